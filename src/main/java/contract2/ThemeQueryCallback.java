package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;

import io.reactivex.Flowable;

import java.util.List;

public interface ThemeQueryCallback extends HealthDataApi {
    Flowable<List<QRCodeData>> queryQrCodes(int categoryType);

    /**
     * type precedes categoryType; both are int, so a swapped call still compiles.
     */
    Flowable<List<QRCodeData>> queryQrCodesByCategory(int type, int categoryType);
}
