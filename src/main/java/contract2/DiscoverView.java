package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover screen callbacks. Discover, health and music each have refresh and error signals. Only
 * discover and health have a done signal.
 */
public interface DiscoverView extends BaseDataView {
    void showDiscover(DiscoverResponse data);
    void showDiscoverList(List items);
    void showDetailData(CourseData data);
    void showDiscoverIndex(DiscoverIndex data);
    /**
     * Takes an ArrayList, where showDiscoverList accepts any List.
     */
    void showDiscoverItems(ArrayList items);
    void showHealthInfo(HealthIntroduceInfo data);
    void showBreadInfo(DiscoverBreathInfo data);
    void showMusicInfo(SleepMusicInfo data);
    void onBreathFinish();
    void onDiscoverRefresh();
    void onHealthRefresh();
    void onMusicRefresh();
    void onDiscoverDone();
    void onHealthDone();
    void onDiscoverError();
    void onHealthError();
    void onMusicError();
    void showPlanData(PlanDetail data);
    void showAllActions(ActionList data);
    void showWarmUpData(WarmUpDetail data);
    void onWarmUpFinish();
}
