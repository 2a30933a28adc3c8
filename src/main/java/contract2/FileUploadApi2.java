package contract2;

import io.reactivex.Flowable;

import java.io.File;

/**
 * fileId is a boxed Long in both calls, so a null argument compiles.
 */
public interface FileUploadApi2 extends HealthDataApi {
    Flowable uploadFileRecord(String userId, String datetime, String serverName, Long fileId, int timeout);
    Flowable uploadFileWithId(String userId, File file, Long fileId);
}
