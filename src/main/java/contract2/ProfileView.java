package contract2;

public interface ProfileView extends HealthDataView {
    /**
     * Downloads the firmware file at url; the result comes back through onDownloadSuccess or
     * onDownloadFailed.
     */
    void startDownload(String uniqueCode, String url);
}
