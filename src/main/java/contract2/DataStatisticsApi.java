package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Statistics queries. getIntegralStore takes type, start, end and offset in that order.
 * getIntegralHomePage adds a refresh flag.
 */
public interface DataStatisticsApi extends RxModel {
    Flowable<BaseEntity> getIntegralMineCard(int type, int days, int offset, int count);
    Flowable<BaseEntity> receiveMissionPoints(int type);
    Flowable<BaseEntity> exchangeIntegral(long time);
    Flowable<BaseEntity> getIntegralTabs();
    Flowable<BaseEntity> getIntegralHomePage(int type, int offset, boolean refresh);
    Flowable<BaseEntity> getIntegralStore(int type, int start, int end, int offset);
    Flowable<BaseEntity> getIntegralLog(int pageNum, int pageSize);
}
