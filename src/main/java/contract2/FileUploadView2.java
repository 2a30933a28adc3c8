package contract2;

import java.io.File;

/**
 * Success callbacks carry a boxed Long fileId; errors arrive as a message string.
 */
public interface FileUploadView2 extends HealthDataView {
    void onFileUploaded(File file, Long fileId);
    void onUploadResult(String userId, String datetime, Long fileId);
    void onUploadError(String msg);
}
