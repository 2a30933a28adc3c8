package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeQueryApi extends RxModel {
    Flowable<BaseEntity> queryPlayingBanner(String key);

    /**
     * type comes before page. Both are int, so a swapped call compiles silently.
     */
    Flowable<BaseEntity> queryPlayingList(String url, int type, int page);
}
