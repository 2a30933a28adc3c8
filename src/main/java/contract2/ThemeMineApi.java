package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeMineApi extends RxModel {
    Flowable<BaseEntity> queryThemeMineDetail(String json);

    /**
     * id precedes page. Both are int, so a swap compiles silently.
     */
    Flowable<BaseEntity> queryThemeMine(String json, int id, int page);
}
