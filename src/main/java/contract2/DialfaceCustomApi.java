package contract2;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * Every method returns a raw Flowable, so subscribers get untyped items and must cast them. A
 * wrong cast fails only at runtime.
 */
public interface DialfaceCustomApi extends WatchFaceApi {
    /**
     * The four trailing ints can be swapped and the call still compiles, so keep start, end, step
     * and frame in this order at every call. time is a boxed Long and can be null.
     */
    Flowable uploadDialfaceCustom(String json, File file, List list, Long time, int start, int end, int step, int frame);

    /**
     * Takes the same leading parameters as uploadDialfaceCustom, without the list and frame.
     */
    Flowable uploadDialfaceFile(String json, File file, Long time, int start, int end, int step);

    Flowable queryDialfaceCustomData(String json, int start, int end);
}
