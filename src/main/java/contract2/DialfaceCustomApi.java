package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * Custom dial uploads and the custom dial list; each emits the server's BaseEntity.
 */
public interface DialfaceCustomApi extends WatchFaceApi {
    /**
     * The four trailing ints can be swapped and the call still compiles, so keep devicePlan, number,
     * newDialCenter and dialType in this order at every call. dialTemplateId is a boxed Long and can be null.
     */
    Flowable<BaseEntity> uploadDialfaceCustom(String token, File thumbnail, List images, Long dialTemplateId, int devicePlan, int number, int newDialCenter, int dialType);

    /**
     * Takes the same leading parameters as uploadDialfaceCustom, without the images and dialType.
     */
    Flowable<BaseEntity> uploadDialfaceFile(String token, File file, Long dialTemplateId, int devicePlan, int number, int newDialCenter);

    Flowable<BaseEntity> queryDialfaceCustomData(String token, int devicePlan, int deviceFunction);
}
