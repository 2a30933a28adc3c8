package contract2;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

import mvp.RxModel;

/**
 * Same parseQrCode signature as HealthDataApi; returns the response directly.
 */
public interface QrCodeApi extends RxModel {
    QRCodeResp parseQrCode(String content);
}
