package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Statistics queries. getStatisticsRange takes type, start, end and offset in that order.
 * getStatisticsWithFlag adds a refresh flag.
 */
public interface DataStatisticsApi extends RxModel {
    Flowable getStatistics(int type, int days, int offset, int count);
    Flowable getStatisticsByType(int type);
    Flowable getStatisticsByTime(long time);
    Flowable getAllStatistics();
    Flowable getStatisticsWithFlag(int type, int offset, boolean refresh);
    Flowable getStatisticsRange(int type, int start, int end, int offset);
    Flowable getStatisticsPage(int pageNum, int pageSize);
}
