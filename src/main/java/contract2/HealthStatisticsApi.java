package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * A single statistics query, keyed by type, day count and offset.
 */
public interface HealthStatisticsApi extends RxModel {
    Flowable getAiRecords(int type, int days, int offset);
}
