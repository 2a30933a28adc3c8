/*
 * Callback contract for the discover, course, breath, sleep-music, health-introduce, warm-up and
 * plan screens. The presenter reports each result through one of the show* methods at the bottom,
 * and each of those is a default that calls every alias callback for that result in turn. A screen
 * therefore overrides whichever alias it uses, and the rest stay empty. Because the aliases run in
 * sequence, a screen that overrides two aliases of one result handles that result twice. The error
 * reporters fan out the same way to the matching failure aliases.
 */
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
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;

public interface DiscoverView extends BaseDataView {
    /**
     * Takes a raw List; the list callbacks here take either List or ArrayList, and that choice
     * decides which overload a call reaches.
     */
    default void showDiscoverList(List items) {
    }
    default void showDetailData(CourseData data) {
    }
    default void showDiscoverIndex(DiscoverIndex data) {
    }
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

    /**
     * Reached from showDiscoverTabs with a raw List.
     */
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

    // The callbacks NoiseFragment, DiscoverHome3Fragment, DiscoverHome2Fragment, DiscoverHomeActivity, ActionFragment, BreathFragment, MeditationFragment implement under these names.
    default void onTabListLoaded(List datas) {
    }

    default void onDiscoverResponse(DiscoverResponse response) {
    }

    default void onCourseDataLoaded(CourseData courseData) {
    }

    default void onItemsLoaded(ArrayList list) {
    }

    default void onBreathInfoLoaded(DiscoverBreathInfo data) {
    }

    default void onDiscoverIndexLoaded(DiscoverIndex discoverIndex) {
    }

    default void onDiscoverResponseFailed() {
    }

    default void onTabListFailed() {
    }

    default void onPlanDetailLoaded(PlanDetail planDetail) {
    }

    default void onWarmUpDetailFailed() {
    }

    default void onHealthIntroduceLoaded(HealthIntroduceInfo info) {
    }

    default void onActionListFailed() {
    }

    default void onHealthIntroduceFailed() {
    }

    default void onCourseDataFailed() {
    }

    default void onDiscoverIndexFailed() {
    }

    default void onBreathInfoFailed() {
    }

    default void onWarmUpDetailLoaded(WarmUpDetail detail) {
    }

    default void onActionListLoaded(ActionList list) {
    }

    default void onSleepMusicInfoFailed() {
    }

    default void onPlanDetailFailed() {
    }

    default void onSleepMusicInfoLoaded(SleepMusicInfo sleepMusicInfo) {
    }

    /**
     * clearList, dismissLoading and the onEmpty* callbacks below are not reached by any fan-out
     * method, so a presenter has to call them directly.
     */
    default void clearList() {
    }

    default void dismissLoading() {
    }

    default void onSleepMusic(SleepMusicInfo data) {
    }

    default void onDiscoverIndex(DiscoverIndex home) {
    }

    default void onEmptyIndex() {
    }

    default void onEmptyCourse() {
    }

    default void onEmptyPlan() {
    }

    default void onEmptyAction() {
    }

    default void onEmptyResult() {
    }

    default void onWarmUpList(List list) {
    }

    default void onWarmUpListLoaded(ArrayList list) {
    }

    default void onHealthIntroduce(HealthIntroduceInfo introduce) {
    }

    default void onActionSelected(WarmUpDetail action) {
    }

    default void onActionPageLoaded(ActionList data) {
    }

    default void onEmptySleep() {
    }

    default void onCourseData(CourseData courseData) {
    }

    default void onBreathInfo(DiscoverBreathInfo breathInfos) {
    }

    default void onPlanDetail(PlanDetail planDetail) {
    }

    default void onHealthIntroduceInfo(HealthIntroduceInfo healthInfo) {
    }

    default void onDiscoverTabs(List<DiscoverTabInfo> infoList) {
    }

    default void onDiscoverTabsFailed() {
    }

    default void onWarmUpDetail(WarmUpDetail detail) {
    }

    default void onSleepMusicInfo(SleepMusicInfo sleepMusic) {
    }

    default void onSleepMusicFailed() {
    }

    default void onActionList(ActionList actionActionList) {
    }

    default void onDataList(ArrayList list) {
    }

    default void onDataListFailed() {
    }

    default void updateList(List list) {
    }

    default void onRequestDone() {
    }

    default void onRequestError() {
    }

    default void onEmpty() {
    }

    default void onSaveDone() {
    }

    default void onShowError() {
    }

    default void onLoadFinished() {
    }

    /**
     * Overloaded with onListLoaded(List); showArticleList, whose argument is an ArrayList, reaches
     * this form because Java picks the most specific overload.
     */
    default void onListLoaded(ArrayList list) {
    }

    default void onCourseList(List data) {
    }

    default void onCourseListFailed() {
    }

    default void onAreaList(ArrayList area) {
    }

    /**
     * A callback with a setter-style name; showArticleList passes it the same ArrayList as its
     * other aliases.
     */
    default void setDiscoverTabs(ArrayList discoverTabs) {
    }

    default void onPlanLoadDone() {
    }

    default void showPlanQueryFail() {
    }


    default void onPlanEmpty() {
    }

    /**
     * Reached only when the argument's static type is List rather than ArrayList; no fan-out
     * method here calls it.
     */
    default void onListLoaded(List list) {
    }


    default void showIntroduceFail() {
    }


    default void onBreathLoadFail() {
    }

    default void onBreathEmpty() {
    }


    default void onSleepLoadFail() {
    }

    default void showCourseInfo(CourseData courseData) {
    }

    default void onCourseLoadFail() {
    }

    default void showWarmUpAction(WarmUpDetail actionWarmUp) {
    }

    default void onIndexLoaded(DiscoverIndex data) {
    }

    default void onResponseLoaded(DiscoverResponse response) {
    }

    default void onTabListLoaded(ArrayList tabList) {
    }

    default void onMusicLoaded(SleepMusicInfo data) {
    }

    default void onCourseLoaded(CourseData courseData) {
    }

    default void onLoadFailed() {
    }

    default void onRecordsLoaded(List records) {
    }

    default void onOperationDone() {
    }

    default void onWarmUpLoaded(WarmUpDetail result) {
    }

    default void onPlanQueryFailed() {
    }

    default void onHealthQueryDone() {
    }

    default void onIntroduceLoaded(HealthIntroduceInfo result) {
    }

    default void onIntroduceFailed() {
    }

    // What DiscoverPresenter reports. Each report is passed on under the names the discover pages
    // implement; the names a page does not implement stay empty.
    default void showIndex(DiscoverIndex data) {
        // Aliases run top to bottom on the caller's thread; a screen overriding two of them, say
        // onDiscoverIndex and onIndexLoaded, handles one index twice.
        showDiscoverIndex(data);
        onDiscoverIndexSuccess(data);
        onDiscoverIndexLoaded(data);
        onDiscoverIndex(data);
        onIndexLoaded(data);
    }

    /**
     * Only the two failure aliases are called; onEmptyIndex is separate and is not reached from
     * here.
     */
    default void showIndexError() {
        onDiscoverIndexFail();
        onDiscoverIndexFailed();
    }

    default void showDiscover(DiscoverResponse data) {
        onDiscoverListSuccess(data);
        onDiscoverResponse(data);
        onResponseLoaded(data);
    }

    /**
     * Also calls onDiscoverError from the first group, so that name hears discover failures too.
     */
    default void showDiscoverError() {
        onDiscoverError();
        onDiscoverListFail();
        onDiscoverResponseFailed();
    }

    /**
     * The first alias is showBreadInfo from the first group; the rest are the success and loaded
     * forms.
     */
    default void showBreathInfo(DiscoverBreathInfo breath) {
        showBreadInfo(breath);
        onBreathInfoSuccess(breath);
        onBreathInfoLoaded(breath);
        onBreathInfo(breath);
    }

    /**
     * onBreathEmpty is not among the aliases, so this path never reaches it.
     */
    default void showBreathInfoError() {
        onBreathInfoFail();
        onBreathInfoFailed();
        onBreathLoadFail();
    }

    /**
     * list has the static type List, so onTabListLoaded resolves to its List overload; updateList
     * receives the same list last.
     */
    default void showDiscoverTabs(List list) {
        onTabListSuccess(list);
        onTabListLoaded(list);
        onDiscoverTabs(list);
        updateList(list);
    }

    /**
     * Fans out to the tab failure aliases plus onDataListFailed and onRequestError, so a screen
     * overriding onTabListFailed hears this failure as a tab failure.
     */
    default void showArticleListError() {
        onTabListFail();
        onTabListFailed();
        onDiscoverTabsFailed();
        onDataListFailed();
        onRequestError();
    }

    /**
     * Nine aliases receive the same ArrayList, including setDiscoverTabs. Because the static type
     * is ArrayList, onTabListLoaded and onListLoaded resolve to their ArrayList overloads, so a
     * screen that overrides only onTabListLoaded(List) hears tabs from showDiscoverTabs but not
     * this list.
     */
    default void showArticleList(ArrayList list) {
        showDiscoverItems(list);
        onItemListSuccess(list);
        onItemsLoaded(list);
        onDataList(list);
        onListLoaded(list);
        setDiscoverTabs(list);
        onTabListLoaded(list);
        onAreaList(list);
        onWarmUpListLoaded(list);
    }

    /**
     * Six aliases, each passed the same SleepMusicInfo in turn.
     */
    default void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
        showMusicInfo(sleepMusicInfo);
        onSleepMusicSuccess(sleepMusicInfo);
        onSleepMusicInfoLoaded(sleepMusicInfo);
        onSleepMusic(sleepMusicInfo);
        onSleepMusicInfo(sleepMusicInfo);
        onMusicLoaded(sleepMusicInfo);
    }

    /**
     * Includes onMusicError and onSleepLoadFail, so those general-looking names also fire on
     * sleep-music failures.
     */
    default void showSleepMusicError() {
        onMusicError();
        onSleepMusicFail();
        onSleepMusicInfoFailed();
        onSleepMusicFailed();
        onSleepLoadFail();
    }

    default void showHealthIntroduce(HealthIntroduceInfo info) {
        showHealthInfo(info);
        onHealthIntroduceSuccess(info);
        onHealthIntroduceLoaded(info);
        onHealthIntroduce(info);
        onHealthIntroduceInfo(info);
        onIntroduceLoaded(info);
    }

    /**
     * Includes onHealthError and showIntroduceFail among the five aliases.
     */
    default void showHealthIntroduceError() {
        onHealthError();
        onHealthIntroduceFail();
        onHealthIntroduceFailed();
        showIntroduceFail();
        onIntroduceFailed();
    }

    /**
     * Six aliases receive the same CourseData, from showDetailData through onCourseLoaded.
     */
    default void showCourse(CourseData data) {
        showDetailData(data);
        onCourseDataSuccess(data);
        onCourseDataLoaded(data);
        onCourseData(data);
        showCourseInfo(data);
        onCourseLoaded(data);
    }

    /**
     * onEmptyCourse and onCourseListFailed are not among the three aliases called.
     */
    default void showCourseError() {
        onCourseDataFail();
        onCourseDataFailed();
        onCourseLoadFail();
    }

    /**
     * onActionPageLoaded also fires here, with the same ActionList as the other aliases.
     */
    default void showActionList(ActionList list) {
        showAllActions(list);
        onActionListSuccess(list);
        onActionListLoaded(list);
        onActionList(list);
        onActionPageLoaded(list);
    }

    default void showActionListError() {
        onActionListFail();
        onActionListFailed();
    }

    /**
     * onActionSelected is among the seven aliases, so a screen overriding it runs that code for
     * every warm-up detail this method reports.
     */
    default void showWarmUp(WarmUpDetail detail) {
        showWarmUpData(detail);
        onWarmUpDetailSuccess(detail);
        onWarmUpDetailLoaded(detail);
        onWarmUpDetail(detail);
        showWarmUpAction(detail);
        onWarmUpLoaded(detail);
        onActionSelected(detail);
    }

    /**
     * Calls only the two warm-up failure aliases.
     */
    default void showWarmUpError() {
        onWarmUpDetailFail();
        onWarmUpDetailFailed();
    }

    /**
     * Four aliases; onPlanLoadDone and onPlanEmpty are not called from here.
     */
    default void showPlanDetail(PlanDetail plan) {
        showPlanData(plan);
        onPlanDetailSuccess(plan);
        onPlanDetailLoaded(plan);
        onPlanDetail(plan);
    }

    /**
     * Four failure aliases, including showPlanQueryFail and onPlanQueryFailed.
     */
    default void showPlanDetailError() {
        onPlanDetailFail();
        onPlanDetailFailed();
        showPlanQueryFail();
        onPlanQueryFailed();
    }
}
