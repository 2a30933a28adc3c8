package contract2;

public interface QrCodeAction extends HealthDataView {
    void saveQrCode(String text, int value, int value2, String text3);

    void createQrCode(String text, int value, int value2, int value3, int value4, String text5);

    void queryQrCodes(int value);

    void deleteQrCode(int value);

    void clearQrCode(int value);

    /** Loads the stored codes of a type, or of every type when type is null. */
    void loadQrCodeList(Integer type);
}
