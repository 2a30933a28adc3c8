package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import java.util.List;

public interface QrCodeListView extends BluetoothStatusView {
    void onResponseQRCodeData(List<QRCodeData> qrCodeDataList);

    void onResponseQRCodeEmptyData();

    /** The presenter's stored-code list (queryByType, loadRecords) reaches the screen here. */
    @Override
    default void onQRCodeListLoaded(List list) {
        onResponseQRCodeData(list);
    }

    @Override
    default void onEmptyList() {
        onResponseQRCodeEmptyData();
    }

    default void onSyncSuccess() {
    }

    default void onSyncError() {
    }
}
