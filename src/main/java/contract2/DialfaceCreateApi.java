package contract2;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface DialfaceCreateApi extends RxModel {
    /**
     * Three adjacent longs. Argument order is not checked by type.
     */
    Flowable<BaseEntity> createDialface(String json1, long start, long end, long l1, String type, String json2);

    /**
     * All three parameters are Strings, so any swap compiles.
     */
    Flowable<BaseEntity> queryDialfaceByKey(String json, String page, String size);
}
