package contract2;

import io.reactivex.Flowable;

public interface ThemeQueryCallback extends HealthDataApi {
    Flowable queryThemeById(int id);

    /**
     * page precedes id here, the reverse of ThemeQueryApi.queryThemeList.
     */
    Flowable queryThemePage(int page, int id);
}
