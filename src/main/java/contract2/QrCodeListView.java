package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import java.util.List;

public interface QrCodeListView extends BluetoothStatusView {
    void onResponseQRCodeData(List<QRCodeData> qrCodeDataList);

    void onResponseQRCodeEmptyData();

    default void onSyncSuccess() {
    }

    default void onSyncError() {
    }
}
