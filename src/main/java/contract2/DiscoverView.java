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
    default void showDiscover(DiscoverResponse data) {
    }
    default void showDiscoverList(List items) {
    }
    default void showDetailData(CourseData data) {
    }
    default void showDiscoverIndex(DiscoverIndex data) {
    }
    /**
     * Takes an ArrayList, where showDiscoverList accepts any List.
     */
    default void showDiscoverItems(ArrayList items) {
    }
    default void showHealthInfo(HealthIntroduceInfo data) {
    }
    default void showBreadInfo(DiscoverBreathInfo data) {
    }
    default void showMusicInfo(SleepMusicInfo data) {
    }
    default void onBreathFinish() {
    }
    default void onDiscoverRefresh() {
    }
    default void onHealthRefresh() {
    }
    default void onMusicRefresh() {
    }
    default void onDiscoverDone() {
    }
    default void onHealthDone() {
    }
    default void onDiscoverError() {
    }
    default void onHealthError() {
    }
    default void onMusicError() {
    }
    default void showPlanData(PlanDetail data) {
    }
    default void showAllActions(ActionList data) {
    }
    default void showWarmUpData(WarmUpDetail data) {
    }
    default void onWarmUpFinish() {
    }

    // The callbacks the discover pages (DiscoverFragment, DiscoverHomeFragment, ExercisePlanFragment)
    // implement.
    default void onBreathInfoFail() {
    }

    default void onActionListFail() {
    }

    default void onHealthIntroduceFail() {
    }

    default void onDiscoverListFail() {
    }

    default void onActionListSuccess(ActionList list) {
    }

    default void onDiscoverListSuccess(DiscoverResponse response) {
    }

    default void onDiscoverIndexFail() {
    }

    default void onTabListFail() {
    }

    default void onBreathInfoSuccess(DiscoverBreathInfo infos) {
    }

    default void onHealthIntroduceSuccess(HealthIntroduceInfo infos) {
    }

    default void onSleepMusicSuccess(SleepMusicInfo infos) {
    }

    default void onSleepMusicFail() {
    }

    default void onTabListSuccess(List discoverSportActionAllBeans) {
    }

    default void onPlanDetailFail() {
    }

    default void onDiscoverIndexSuccess(DiscoverIndex infos) {
    }

    default void onPlanDetailSuccess(PlanDetail planDetail) {
    }

    default void onItemListSuccess(ArrayList infos) {
    }

    default void onCourseDataSuccess(CourseData detail) {
    }

    default void onWarmUpDetailSuccess(WarmUpDetail detail) {
    }

    default void onCourseDataFail() {
    }

    default void onWarmUpDetailFail() {
    }
}
