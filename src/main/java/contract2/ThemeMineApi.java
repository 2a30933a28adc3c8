package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeMineApi extends RxModel {
    Flowable queryThemeMineDetail(String json);

    /**
     * id precedes page. Both are int, so a swap compiles silently.
     */
    Flowable queryThemeMine(String json, int id, int page);
}
