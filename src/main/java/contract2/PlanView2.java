package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import java.util.List;

/**
 * Many no-argument callbacks. An implementer must provide every one.
 */
public interface PlanView2 extends BaseDataView {
    void onPlanStart();

    void onPlanStop();

    void onPlanEmpty();

    void onHistoryPlan(HistoryPlan plan);

    void onPlanLoading();

    /**
     * page and flag follow the same order as in onWarmUpPlayed.
     */
    void onPlanCourse(CourseData data, int page, boolean flag);

    void onPlanRefresh();

    void onPlanIndex(int index);

    void onPlanSaved();

    void onWarmUpPlayed(WarmUpDetail detail, int page, boolean flag);

    void onPlanSleepMusic(SleepMusicInfo info);

    void onPlanDetail(PlanDetail detail);

    void onPlanError();

    /**
     * onPlanListLoaded and onPlanItemsLoaded both take raw Lists.
     */
    void onPlanListLoaded(List list);

    void onPlanDone();

    void onPlanCancel();

    void onPlanEnd();

    void onPlanReset();

    void onPlanItemsLoaded(List list);

    void onPlanClosed();
}
