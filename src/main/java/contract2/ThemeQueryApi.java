package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface ThemeQueryApi extends RxModel {
    Flowable queryThemeDetail(String json);

    /**
     * id comes before page. Both are int, so a swapped call compiles silently.
     */
    Flowable queryThemeList(String json, int id, int page);
}
