package contract2;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

import mvp.BaseView;

/**
 * onQrCodeResult receives the parsed QRCodeResp. onQrCodeNotSupported carries no detail.
 */
public interface QrCodeView extends BaseView {
    void onQrCodeNotSupported();
    void onQrCodeResult(QRCodeResp data);
}
