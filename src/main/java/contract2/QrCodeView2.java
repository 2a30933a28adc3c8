package contract2;

import com.cylalia.lib_core.bean.dao.QRCodeData;

/**
 * Shows one QR code record and triggers a refresh of it.
 */
public interface QrCodeView2 extends BaseDataView {
    void showQrCode(QRCodeData qrCodeData);
    void refreshQrCode();
}
