package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Statistics queries. getIntegralStore takes pageNum, pageSize, point and isCollect in that
 * order. getIntegralHomePage adds an isAsc flag.
 */
public interface DataStatisticsApi extends RxModel {
    Flowable<BaseEntity> getIntegralMineCard(int pageNum, int pageSize, int category, int type);
    Flowable<BaseEntity> receiveMissionPoints(int taskNo);
    Flowable<BaseEntity> exchangeIntegral(long time);
    Flowable<BaseEntity> getIntegralTabs();
    Flowable<BaseEntity> getIntegralHomePage(int pageNum, int pageSize, boolean isAsc);
    Flowable<BaseEntity> getIntegralStore(int pageNum, int pageSize, int point, int isCollect);
    Flowable<BaseEntity> getIntegralLog(int pageNum, int pageSize);
}
