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
     * The four trailing ints can be swapped and the call still compiles, so keep start, end, step
     * and frame in this order at every call. time is a boxed Long and can be null.
     */
    Flowable<BaseEntity> uploadDialfaceCustom(String json, File file, List list, Long time, int start, int end, int step, int frame);

    /**
     * Takes the same leading parameters as uploadDialfaceCustom, without the list and frame.
     */
    Flowable<BaseEntity> uploadDialfaceFile(String json, File file, Long time, int start, int end, int step);

    Flowable<BaseEntity> queryDialfaceCustomData(String json, int start, int end);
}
