package contract2;

import mvp.RxModel;

import java.util.List;
import io.reactivex.Flowable;

/**
 * A single statistics query, keyed by type, day count and offset.
 */
public interface HealthStatisticsApi extends RxModel {
    Flowable<List> getAiRecords(int type, int days, int offset);
}
