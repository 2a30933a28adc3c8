/*
 * Callbacks that course screens receive, each a default method so a screen overrides only the
 * events it handles. Most bodies are empty. The show* methods near the end take one presenter
 * result and call several screen names in a fixed order, so a screen reached by any one of those
 * names gets the result. A screen that overrides two names in the same fan-out is called twice for
 * one result. Success and failure are separate calls, and no failure carries an error detail.
 */
package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;

import java.util.List;

public interface CourseView extends BaseDataView {
    /**
     * Like most methods here, this one has an empty body: a screen that does not override it
     * ignores the event, and nothing is returned to the caller.
     */
    default void onCourseStart() {
    }

    default void onCourseStop() {
    }

    default void onCourseEmpty() {
    }

    default void onCourseDetail(CourseData data) {
    }

    /**
     * A raw List: its element type is not checked at compile time, so a screen casts each item to
     * whatever its presenter put in.
     */
    default void onCourseListLoaded(List list) {
    }

    default void onCourseUpdated(CourseData data) {
    }

    default void onCourseSaved() {
    }

    default void onCourseError() {
    }

    default void onCourseSearchResult(CourseSearchResult result) {
    }

    default void onCourseSearchEmpty() {
    }

    default void onCourseRefresh() {
    }

    default void onCourseResult(CourseResult result) {
    }

    default void onCourseCleared() {
    }

    default void onWarmUpDetail(WarmUpDetail detail) {
    }

    default void onWarmUpEmpty() {
    }

    default void onWarmUpStart() {
    }

    default void onWarmUpEnd() {
    }

    default void onActionList(ActionList list) {
    }

    default void onActionEmpty() {
    }

    default void onActionStart() {
    }

    /**
     * onActionsLoaded takes a raw List while onActionList takes an ActionList, so they are
     * separate hooks that a screen overrides independently.
     */
    default void onActionsLoaded(List list) {
    }

    default void onActionEnd() {
    }

    // The callbacks CourseLiveActivity, CourseFragment, ActionChooseActivity, FreeTrainSetActivity, CoursePlanSetActivity, CoursePlanInfoActivity, CoursePlanSetActivity2, AllCourseActivity, CourseHistoryInfoActivity implement under these names.
    default void onSaveDone() {
    }

    default void onSearchResult(CourseSearchResult result) {
    }

    default void onResultLoaded(CourseResult data) {
    }

    default void onWarmUpLoaded(WarmUpDetail data) {
    }

    default void onSuccess3() {
    }

    default void onHideLoading() {
    }

    default void onEmpty() {
    }

    default void onError4() {
    }

    default void onEnd() {
    }

    default void onLoading() {
    }

    default void onActionListLoaded(ActionList actionList) {
    }

    default void onUserListLoaded(List list) {
    }

    default void onCourseSelected(CourseData data) {
    }

    /**
     * onCourseLoaded, onCourseDataLoaded and onCourseData all take a CourseData, but
     * showCourseData below reaches only onCourseData of these three.
     */
    default void onCourseLoaded(CourseData course) {
    }

    default void onRequestDone() {
    }

    default void onComplete() {
    }

    default void onCancel() {
    }

    default void onRequestStarted() {
    }

    default void onPlanListLoaded(List list) {
    }

    default void onPlanCleared() {
    }

    default void onPlanRefreshed() {
    }

    default void onPlanReset() {
    }

    default void onModifySuccess() {
    }

    default void onModifyFail() {
    }

    default void onSetPlanSuccess() {
    }

    default void onSetPlanFail() {
    }

    default void onLoadingStarted() {
    }

    default void onLoadingFinished() {
    }

    /**
     * This no-argument overload is separate from onWarmUpLoaded(WarmUpDetail), so overriding one
     * does not catch calls made to the other.
     */
    default void onWarmUpLoaded() {
    }

    default void onSearchEmpty() {
    }

    default void onCourseDataUpdated(CourseData courseData) {
    }

    default void onCourseData(CourseData data) {
    }

    default void onCourseLoadFailed() {
    }

    default void onListLoaded(List list) {
    }

    default void onClientReady() {
    }

    default void onDeviceMtuChanged() {
    }

    default void onLoadFinished() {
    }

    default void onLoadStarted() {
    }

    default void onCourseDataLoaded(CourseData courseData) {
    }

    default void onEmptyCourses() {
    }

    default void onPlanSetSuccess() {
    }

    default void onSetPlanFailed() {
    }

    default void onAddPlanFailed() {
    }

    default void onSessionExpired() {
    }

    default void onDataRefreshed() {
    }

    default void onCoachesLoaded(List coaches) {
    }

    default void onDetailEmpty() {
    }

    default void onCourseResultEmpty() {
    }

    default void onActionListEmpty() {
    }

    default void onSaveStart() {
    }

    default void onClearAll() {
    }

    default void onReset() {
    }

    default void onTrainingEnd() {
    }

    default void onFilterSubmitted(CourseData content) {
    }

    default void onCourseTypesLoaded(List types) {
    }

    default void onRequestFailed() {
    }

    default void onDismiss() {
    }

    default void onCourseJoined() {
    }

    default void onCourseJoinFailed() {
    }

    default void onCourseQuit() {
    }

    default void onCourseQuitFailed() {
    }

    default void onCourseCollected() {
    }

    default void onCourseCollectFailed() {
    }

    default void onCourseUncollected() {
    }

    default void onCourseUncollectFailed() {
    }

    default void onRecordUploaded() {
    }

    default void onRecordUploadFailed() {
    }

    default void onWarmUpFailed() {
    }

    default void onActionListFailed() {
    }

    default void showEmptyState() {
    }


    default void showCourseInfo(CourseData courseData) {
    }

    default void onSearchFailed() {
    }

    default void onEndPlanSuccess() {
    }

    default void onPlanCourseLoaded(CourseData courseData) {
    }

    default void onCourseDataFailed() {
    }

    default void onEndPlanFailed() {
    }

    default void onCourseResultFailed() {
    }

    default void onPlanCourseFailed() {
    }

    default void onPlanCreated() {
    }

    default void onPlanCreateFailed() {
    }

    default void onPlanListFailed() {
    }

    default void onCourseListFailed() {
    }

    default void onCourseDataFail() {
    }

    default void onCourseDetailFail() {
    }

    default void onPlanListFail() {
    }

    default void onPlanList(List list) {
    }

    default void onSearchFail() {
    }

    default void onCourseResultFail() {
    }

    default void onActionListFail() {
    }

    default void onWarmUpDetailFail() {
    }

    default void onPlanItemsFail() {
    }

    default void onPlanJoined() {
    }

    default void onPlanJoinFail() {
    }

    default void onPlanQuit() {
    }

    default void onPlanItemsLoaded(List planItems) {
    }

    default void showNoPlanData() {
    }

    default void onTypeListLoaded(List list) {
    }

    default void onWarmUpDetailLoaded(WarmUpDetail warmUpDetail) {
    }

    default void onCourseSearchFailed() {
    }

    default void onCourseSearchLoaded(CourseSearchResult result) {
    }

    default void onCourseResultLoaded(CourseResult courseResult) {
    }

    default void onCourseDetailLoaded(CourseData courseData) {
    }

    default void onWarmUpDetailFailed() {
    }

    default void onTypeListFailed() {
    }

    default void onCourseDetailFailed() {
    }

    default void onCourseList(List data) {
    }

    default void clearCourses() {
    }

    default void onRequestError() {
    }

    default void onStartLoading() {
    }

    default void onDataReady() {
    }

    default void onHideError() {
    }

    default void onRefresh() {
    }

    default void onPlanSaved() {
    }

    default void onPlanDeleted() {
    }

















    default void showWarmUpSaved() {
    }

    default void showWarmUpSaveFailed() {
    }

    // What CoursePresenter reports, passed on under the names the course screens implement;
    // a name a screen does not implement stays empty.
    default void showCourseData(CourseData courseData) {
        // The same CourseData goes to three names in this order. A screen implements whichever one
        // it uses, and a screen implementing more than one sees the data more than once.
        onCourseData(courseData);
        onPlanCourseLoaded(courseData);
        showCourseInfo(courseData);
    }

    default void showCourseDataFailed() {
        // A failed load reaches both the detail failure name and the plan-course failure name,
        // with nothing said about the cause.
        onCourseDataFailed();
        onPlanCourseFailed();
    }

    default void showCourseResult(CourseResult courseResult) {
        // Reaches only onCourseResult, so a screen must override that name, not onResultLoaded or
        // onCourseResultLoaded, to see the result.
        onCourseResult(courseResult);
    }

    default void showCourseResultFailed() {
        // The result-specific failure runs first, then the general onRequestError.
        onCourseResultFailed();
        onRequestError();
    }

    default void showWarmUp(WarmUpDetail warmUpDetail) {
        // Reaches only onWarmUpDetail, so overriding onWarmUpLoaded or onWarmUpDetailLoaded does
        // not catch this result.
        onWarmUpDetail(warmUpDetail);
    }

    default void showWarmUpFailed() {
        onWarmUpFailed();
    }

    default void showActions(ActionList actionList) {
        // The same ActionList goes to onActionList and then to onActionListLoaded.
        onActionList(actionList);
        onActionListLoaded(actionList);
    }

    default void showActionsFailed() {
        onActionListFailed();
    }

    default void showSearchResult(CourseSearchResult courseSearchResult) {
        // Both search-result names receive the same object, with onSearchResult called first.
        onSearchResult(courseSearchResult);
        onCourseSearchResult(courseSearchResult);
    }

    default void showSearchFailed() {
        // Both spellings of search failure are called, so overriding either one sees the failure.
        onSearchFailed();
        onCourseSearchFailed();
    }

    default void showCourseHistory(List list) {
        // Course history arrives as a raw List and is passed only to onPlanListLoaded.
        onPlanListLoaded(list);
    }

    default void showCourseHistoryFailed() {
        // This failure goes only to onPlanListFailed.
        onPlanListFailed();
    }

    default void showCourseList(List list) {
        // One list instance feeds three names, so any change one callback makes to it is seen by
        // the callbacks that run after it.
        onPlanItemsLoaded(list);
        onCourseListLoaded(list);
        onCourseList(list);
    }

    default void showCourseListFailed() {
        // showNoPlanData runs before onCourseListFailed, so the empty state is set before the
        // failure hook runs.
        showNoPlanData();
        onCourseListFailed();
    }

    default void showPlanAdded() {
        // Adding a plan reports success under three names, called one after another.
        onSetPlanSuccess();
        onPlanSetSuccess();
        onPlanCreated();
    }

    default void showPlanAddFailed() {
        // Four failure names are called in order, so a screen overriding any one of them sees the
        // failure.
        onSetPlanFail();
        onSetPlanFailed();
        onAddPlanFailed();
        onPlanCreateFailed();
    }

    default void showActionSaved() {
        // A saved action is reported as a modify success, and a failed save as a modify failure.
        onModifySuccess();
    }

    default void showActionSaveFailed() {
        onModifyFail();
    }

    default void showFilteredCourses(CourseData courseData) {
        // The filter result is a single CourseData, handed on unchanged to onFilterSubmitted.
        onFilterSubmitted(courseData);
    }

    default void showFilteredCoursesFailed() {
        // A failed filter query becomes the generic onRequestFailed.
        onRequestFailed();
    }
}
