package contract2;

import io.reactivex.Flowable;

import java.util.List;

public interface GlucoseQueryApi extends HealthDataApi {
    Flowable queryGlucosePage(int page, int pageSize);
    Flowable queryGlucoseByKey(String key, int timeStart, int timeEnd);
    /**
     * Saves a page of items with no return value or stream to observe.
     */
    void saveGlucoseList(int page, int pageSize, List glucoseItems);
}
