package contract2;

import io.reactivex.Flowable;

public interface ThemeQueryCallback extends HealthDataApi {
    Flowable queryQrCodes(int id);

    /**
     * page precedes id here, the reverse of ThemeQueryApi.queryThemeList.
     */
    Flowable queryQrCodesByCategory(int page, int id);
}
