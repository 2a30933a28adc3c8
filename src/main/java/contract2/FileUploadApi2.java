package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;

/**
 * dialfaceId is a boxed Long in both calls, so a null argument compiles.
 */
public interface FileUploadApi2 extends HealthDataApi {
    Flowable<BaseEntity> uploadFileRecord(String token, String originImageUrl, String thumbnailImageUrl, Long dialfaceId, int newDialCenter);
    Flowable<BaseEntity> uploadFileWithId(String token, File file, Long dialfaceId);
}
