package contract2;

public interface FirmwareDownloadView extends BaseDataView {
    void onDownloadComplete(String text);

    void onDownloadError();
}
