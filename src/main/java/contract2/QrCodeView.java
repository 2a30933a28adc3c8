package contract2;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

import mvp.BaseView;

/**
 * showQrCode receives the QRCodeResp. onQrCodeError carries no detail.
 */
public interface QrCodeView extends BaseView {
    void onQrCodeError();
    void showQrCode(QRCodeResp data);
}
