package contract2;

import java.io.File;

/**
 * The uploads carry a boxed Long dialId; the download takes the dial's URL.
 */
public interface FileUploadView2 extends HealthDataView {
    void uploadDialFile(File dial, Long dialId);
    void uploadDialRecord(String originImageUrl, String thumbnailImageUrl, Long dialId);
    void downloadDial(String url);
}
