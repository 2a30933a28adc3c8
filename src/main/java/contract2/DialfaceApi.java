package contract2;

import io.reactivex.Flowable;

public interface DialfaceApi extends HealthDataApi {
    /**
     * size is a String while deviceType and listType are ints.
     */
    Flowable queryAdapterDialface(String size, int deviceType, int listType);
    Flowable queryDialfaceAll();
}
