package contract2;

/**
 * Failure detail reaches the view only as the message string in onFirmwareError.
 */
public interface FirmwareView extends BaseDataView {
    void onFirmwareStart();

    void onFirmwareError(String msg);
}
