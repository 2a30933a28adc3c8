/*
 * Plan and course queries over HealthDataApi, each emitting an untyped BaseEntity, so subscribers
 * cast the payload. Most take one int id; joinPlan takes a request object, and
 * updatePlanNoticeTime pairs an id with a long time.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;

import io.reactivex.Flowable;

public interface PlanApi extends HealthDataApi {
    /**
     * The int plan id comes first, then the long notice time.
     */
    Flowable<BaseEntity> updatePlanNoticeTime(int planId, long noticeTime);

    Flowable<BaseEntity> queryPlanDetail(int planId);

    Flowable<BaseEntity> queryPlans();

    Flowable<BaseEntity> queryWarmUpDetail(int actionId);

    Flowable<BaseEntity> queryCourse(int courseId);

    Flowable<BaseEntity> getExtras();

    Flowable<BaseEntity> querySleepMusic(int id);

    Flowable<BaseEntity> queryWarmUpList(int themeId);

    Flowable<BaseEntity> queryCourses();

    Flowable<BaseEntity> joinPlan(JoinPlanRequest req);

    Flowable<BaseEntity> endPlan(int planId);
}
