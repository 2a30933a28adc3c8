package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;

import io.reactivex.Flowable;

import java.util.List;

public interface ThemeQueryCallback extends HealthDataApi {
    Flowable<List<QRCodeData>> queryQrCodes(int id);

    /**
     * page precedes id here, the reverse of ThemeQueryApi.queryThemeList.
     */
    Flowable<List<QRCodeData>> queryQrCodesByCategory(int page, int id);
}
