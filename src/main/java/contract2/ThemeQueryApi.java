package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeQueryApi extends RxModel {
    Flowable<BaseEntity> queryThemeDetail(String json);

    /**
     * id comes before page. Both are int, so a swapped call compiles silently.
     */
    Flowable<BaseEntity> queryThemeList(String json, int id, int page);
}
