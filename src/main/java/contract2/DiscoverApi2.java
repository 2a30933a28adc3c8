/*
 * Server queries behind the discover pages, each wrapped in a BaseEntity; queryTab alone leaves
 * its payload type open.
 */
package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import io.reactivex.Flowable;

/**
 * Most action queries take one int; queryActionList sends an ActionRequest.
 */
public interface DiscoverApi2 extends HealthDataApi {
    /**
     * queryDiscoverAll and queryDiscoverIndex2 both take no arguments and both yield a
     * DiscoverIndex.
     */
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverAll();
    /**
     * Unlike the id-based queries, the filter travels in a DiscoverRequest and the answer comes
     * back as a DiscoverResponse.
     */
    Flowable<BaseEntity<DiscoverResponse>> queryDiscoverByRequest(DiscoverRequest discoverRequest);
    Flowable<BaseEntity<DiscoverBreathInfo>> queryBreathInfo(int id);
    /**
     * startDate and endDate are ints, not date strings, and both are positional, so swapping them
     * compiles.
     */
    Flowable<BaseEntity<DiscoverTabBean>> queryActionRange(int startDate, int endDate);
    Flowable<BaseEntity<SleepMusicInfo>> querySleepMusicInfo(int id);
    Flowable<BaseEntity<WarmUpDetail>> queryAction(int actionId);
    Flowable<BaseEntity<PlanDetail>> queryPlanInfo(int foundId);
    Flowable<BaseEntity<HealthIntroduceInfo>> queryHealthIntroduceInfo(int id);
    /**
     * The result's payload is an untyped BaseEntity, so callers cast whatever it carries.
     */
    Flowable<BaseEntity> queryTab();
    Flowable<BaseEntity<ActionList>> queryActionList(ActionRequest actionRequest);
    Flowable<BaseEntity<CourseData>> queryCourseInfo(int courseId);
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverIndex2();
}
