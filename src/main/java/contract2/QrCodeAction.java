package contract2;

public interface QrCodeAction extends HealthDataView {
    void saveQrCode(String qrCodeText, int type, int mid, String remark);

    void createQrCode(String text, int value, int value2, int value3, int value4, String text5);

    void queryQrCodes(int type);

    void deleteQrCode(int type);

    void clearQrCode(int value);

    /** Loads the stored codes of a type, or of every type when type is null. */
    void loadQrCodeList(Integer type);
}
