package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import java.util.List;

/**
 * Shows one QR code record, or that there is none.
 */
public interface QrCodeView2 extends BaseDataView {
    void showQrCode(QRCodeData qrCodeData);
    void showNoQrCode();

    // The callbacks QRCodeDetailActivity implement under these names.
    default void onSyncError() {
    }

    default void onSyncSuccess() {
    }

    default void onQrCodeSaved(QRCodeData qrCodeData) {
    }

    default void onQrCodeCleared() {
    }

    default void onQrCodeClearFailed() {
    }

    default void onQrCodeSaveFailed() {
    }

    default void onResponseQRCodeData(List list) {
    }

    default void onResponseQRCodeEmptyData() {
    }
}
