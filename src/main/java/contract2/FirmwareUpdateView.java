package contract2;

public interface FirmwareUpdateView extends BaseDataView {
    void onDownloadError();

    void onDownloadSuccess(String filePath);

    void onDownloadResume();
}
