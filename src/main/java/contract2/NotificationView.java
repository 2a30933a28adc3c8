package contract2;

import presenter.BasePresenter2;

/**
 * Parses the text of a scanned QR code; the result goes to the QrCodeView.
 */
public interface NotificationView extends BasePresenter2 {
    void checkQRCode(String content);
}
