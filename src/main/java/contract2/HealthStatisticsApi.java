package contract2;

import mvp.RxModel;

import java.util.List;
import io.reactivex.Flowable;

/**
 * A single statistics query, keyed by uid, page size and page index.
 */
public interface HealthStatisticsApi extends RxModel {
    Flowable<List> getAiRecords(int uid, int pageSize, int pageIndex);
}
