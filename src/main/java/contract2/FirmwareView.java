package contract2;

/**
 * A download reports the saved file's path, or a failure with no detail.
 */
public interface FirmwareView extends BaseDataView {
    void onDownloadFailed();

    void onDownloadSuccess(String path);
}
