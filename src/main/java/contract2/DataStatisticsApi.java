package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Statistics queries. getIntegralStore takes type, start, end and offset in that order.
 * getIntegralHomePage adds a refresh flag.
 */
public interface DataStatisticsApi extends RxModel {
    Flowable getIntegralMineCard(int type, int days, int offset, int count);
    Flowable receiveMissionPoints(int type);
    Flowable exchangeIntegral(long time);
    Flowable getIntegralTabs();
    Flowable getIntegralHomePage(int type, int offset, boolean refresh);
    Flowable getIntegralStore(int type, int start, int end, int offset);
    Flowable getIntegralLog(int pageNum, int pageSize);
}
