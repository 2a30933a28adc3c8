package contract2;

import io.reactivex.Flowable;

import mvp.RxModel;

public interface QueryApi extends RxModel {
    /**
     * startTime is a String while endTime and interval are longs.
     */
    Flowable queryRangeData(String startTime, long endTime, long interval, String values);
}
