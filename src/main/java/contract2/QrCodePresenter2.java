package contract2;

public interface QrCodePresenter2 extends HealthDataView {
    void queryFilteredQrCodes(int value, int value1);

    void deleteLocalQrCode(int category, int type);

    void saveQrCodeWithCategory(String text, int value, int value2);
}
