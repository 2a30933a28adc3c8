package contract2;

public interface QrCodePresenter2 extends HealthDataView {
    void queryFilteredQrCodes(int type, int category);

    void deleteLocalQrCode(int category, int type);

    void saveQrCodeWithCategory(String qrCodeText, int type, int category);
}
