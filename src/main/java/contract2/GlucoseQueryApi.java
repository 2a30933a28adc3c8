package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface GlucoseQueryApi extends HealthDataApi {
    Flowable<List> queryGlucosePage(int page, int pageSize);
    Flowable<BaseEntity> queryGlucoseByKey(String key, int timeStart, int timeEnd);
    /**
     * Saves a page of items with no return value or stream to observe.
     */
    void saveGlucoseList(int page, int pageSize, List glucoseItems);
}
