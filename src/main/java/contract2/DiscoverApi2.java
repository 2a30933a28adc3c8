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
 * Most action queries take one int; submitAction sends an ActionRequest.
 */
public interface DiscoverApi2 extends HealthDataApi {
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverAll();
    Flowable<BaseEntity<DiscoverResponse>> queryDiscoverByRequest(DiscoverRequest discoverRequest);
    Flowable<BaseEntity<DiscoverBreathInfo>> queryBreathInfo(int id);
    Flowable<BaseEntity<DiscoverTabBean>> queryActionRange(int start, int size);
    Flowable<BaseEntity<SleepMusicInfo>> queryActionById(int id);
    Flowable<BaseEntity<WarmUpDetail>> queryActionType(int type);
    Flowable<BaseEntity<PlanDetail>> queryActionCount(int page);
    Flowable<BaseEntity<HealthIntroduceInfo>> queryActionStatus(int time);
    Flowable<BaseEntity> queryActionList2();
    Flowable<BaseEntity<ActionList>> submitAction(ActionRequest actionRequest);
    Flowable<BaseEntity<CourseData>> queryActionTime(int time2);
    Flowable<BaseEntity<DiscoverIndex>> queryActionEmpty();
}
