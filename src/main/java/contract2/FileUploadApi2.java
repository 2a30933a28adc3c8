package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;

/**
 * fileId is a boxed Long in both calls, so a null argument compiles.
 */
public interface FileUploadApi2 extends HealthDataApi {
    Flowable<BaseEntity> uploadFileRecord(String userId, String datetime, String serverName, Long fileId, int timeout);
    Flowable<BaseEntity> uploadFileWithId(String userId, File file, Long fileId);
}
