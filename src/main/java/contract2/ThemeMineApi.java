package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeMineApi extends RxModel {
    Flowable<BaseEntity> queryThemeMineDetail(String token);

    /**
     * page precedes size. Both are int, so a swap compiles silently.
     */
    Flowable<BaseEntity> queryThemeMine(String token, int page, int size);
}
