package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface DialfaceCreateApi extends RxModel {
    /**
     * Three adjacent longs. Argument order is not checked by type.
     */
    Flowable createDialface(String json1, long start, long end, long l1, String type, String json2);

    /**
     * All three parameters are Strings, so any swap compiles.
     */
    Flowable queryDialfaceByKey(String json, String page, String size);
}
