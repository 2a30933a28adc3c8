/*
 * Callbacks that plan and course screens receive, all default methods so a screen overrides only
 * the events it handles; nearly every body is empty. The methods near the end receive a single
 * presenter result and fan it out to several screen names in order. Each screen therefore sees the
 * result under the name it implements, and a screen overriding two names in one fan-out is called
 * twice. Several hooks take a CourseData or WarmUpDetail followed by an int and a boolean, passed
 * through as given.
 */
package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

import java.util.List;

public interface PlanView2 extends BaseDataView {
    default void onPlanStart() {
    }

    default void onPlanStop() {
    }

    default void onPlanEmpty() {
    }

    default void onHistoryPlan(HistoryPlan plan) {
    }

    default void onPlanLoading() {
    }

    /**
     * Many hooks here take a data object, then an int and a boolean. The fan-outs below hand those
     * two values on unchanged, so their meaning is set by the caller.
     */
    default void onPlanCourse(CourseData data, int page, boolean flag) {
    }

    default void onPlanRefresh() {
    }

    default void onPlanIndex(int index) {
    }

    /**
     * onPlanSaved is a separate hook from onSaveSuccess, and the join success below reaches only
     * onSaveSuccess.
     */
    default void onPlanSaved() {
    }

    default void onWarmUpPlayed(WarmUpDetail detail, int page, boolean flag) {
    }

    default void onPlanSleepMusic(SleepMusicInfo info) {
    }

    default void onPlanDetail(PlanDetail detail) {
    }

    default void onPlanError() {
    }

    /**
     * Raw List parameters are unchecked at compile time, so a screen casts each element to the
     * type its presenter put in.
     */
    default void onPlanListLoaded(List list) {
    }

    default void onPlanDone() {
    }

    default void onPlanCancel() {
    }

    default void onPlanEnd() {
    }

    default void onPlanReset() {
    }

    default void onPlanItemsLoaded(List list) {
    }

    default void onPlanClosed() {
    }

    // The callbacks PlanFragment, PlanClockActivity, CourseInfoActivity, PlanDetailActivity, PlanInfoActivity, FreeTrainActivity, PlanHistoryInfoActivity implement under these names.
    default void onEmpty() {
    }

    default void onHideLoading() {
    }

    default void onLoadError() {
    }

    default void onNetworkDone() {
    }

    default void onRefresh() {
    }

    default void onIdle() {
    }

    default void onListLoaded(List list) {
    }

    default void onPlanLoaded(PlanDetail planDetail) {
    }

    default void onHistoryLoaded(HistoryPlan historyPlan) {
    }

    default void onRecordsLoaded(List list) {
    }

    default void onFavoriteToggled(int isFavorite) {
    }

    default void onSaveFailed() {
    }

    /**
     * showCourse below also reaches onCourseLoaded, passing the same int and boolean it was given.
     */
    default void onCourseLoaded(CourseData course, int planId, boolean needSync) {
    }

    default void onAutoPlayEnd() {
    }

    default void onActionClicked(WarmUpDetail warmUpDetail, int type, boolean isVip) {
    }

    default void onMusicLoaded(SleepMusicInfo musicInfo) {
    }

    default void onTrainStarted() {
    }

    default void onCourseSaved() {
    }

    default void onPlanListFailed() {
    }

    default void onCourseDataFailed() {
    }

    default void onWarmUpDetailFailed() {
    }

    default void onPlanListSuccess(List list) {
    }

    default void onWarmUpDetailSuccess(WarmUpDetail warmUpDetail, int planItemNum, boolean isLockedCourse) {
    }

    default void onHistoryPlanSuccess(HistoryPlan historyPlan) {
    }

    default void onCourseListSuccess(List list) {
    }

    default void onHistoryPlanFailed() {
    }

    default void onPlanDetailSuccess(PlanDetail detailResponse) {
    }

    default void onCourseListFailed() {
    }

    default void onJoinPlanSuccess() {
    }

    default void onJoinPlanFailed() {
    }

    default void onCourseDataSuccess(CourseData courseData, int planItemNum, boolean isLockedCourse) {
    }

    default void onQuitPlanSuccess() {
    }

    default void onQuitPlanFailed() {
    }

    default void onPlanStatusSuccess(int ci) {
    }

    default void onPlanStatusFailed() {
    }

    default void onSleepMusicInfoFailed() {
    }

    default void onPlanDetailFailed() {
    }

    default void onSleepMusicInfoSuccess(SleepMusicInfo sleepMusicInfo) {
    }

    default void onActionDetailSuccess(WarmUpDetail o, int pos, boolean startNow) {
    }

    default void onMusicListSuccess(List list) {
    }

    default void onSleepMusicSuccess(SleepMusicInfo o) {
    }

    default void onMusicListFailed() {
    }

    default void onPlanStateChanged() {
    }

    default void onPlanQuitFailed() {
    }

    default void onActionDetailFailed() {
    }

    default void onPlanJoined() {
    }

    default void onSleepMusicFailed() {
    }

    default void onPlanQuit() {
    }

    /**
     * onPlanDayChanged, onDayChanged and showDayIndex each take one int and none calls another, so
     * a screen must override the one its presenter uses.
     */
    default void onPlanDayChanged(int pos) {
    }

    default void onPlanJoinFailed() {
    }

    default void onPlanDetailLoaded(PlanDetail planDetail) {
    }

    default void onMusicListLoaded() {
    }

    default void onContentListLoaded(List list) {
    }

    default void onPlanEnded() {
    }

    default void onCourseDataLoaded() {
    }

    default void onOperationFailed() {
    }

    default void onDeleteSucceeded() {
    }

    default void onHistoryPlanLoaded(HistoryPlan historyPlan) {
    }

    default void onPlanRefreshed() {
    }

    default void onDayChanged(int dayOfPlan) {
    }

    default void onPlanUpdated() {
    }

    default void onOperationFinished() {
    }

    default void onPlanCancelled() {
    }

    default void onEndPlanFailed() {
    }

    default void startWarmUp(WarmUpDetail warmUpDetail, int buttonType, boolean locked) {
    }

    default void startCourse(CourseData courseData, int buttonType, boolean locked) {
    }

    default void startSleepMusic(SleepMusicInfo sleepMusicInfo) {
    }

    default void onDataChanged() {
    }

    default void onDismiss() {
    }

    /**
     * showWarmUpDetail reaches this hook with the same int and boolean it was given.
     */
    default void onWarmUpLoaded(WarmUpDetail warmUpDetail, int planId, boolean needSync) {
    }

    default void onMusicInfoLoaded(SleepMusicInfo sleepMusicInfo) {
    }

    default void onPlanWeeksLoaded(List planWeeks) {
    }

    default void onStartTraining() {
    }

    /**
     * This is the target of showFeedback, which passes its int value here.
     */
    default void onProgressUpdate(int progress) {
    }

    default void onFinishTraining() {
    }

    default void onLoadFinish() {
    }

    default void onCancel() {
    }

    default void onCourseUpdated(CourseData data, int status, boolean is_bluetooth) {
    }

    /**
     * showPlanList and showPlanDetail are plain hooks, and no fan-out in this interface calls
     * them.
     */
    default void showPlanList(List list) {
    }

    default void showPlanDetail(PlanDetail detail) {
    }

    default void onSyncStarted() {
    }

    default void onSyncFinished() {
    }

    default void onDeviceDisconnected() {
    }

    default void onPlanLoadFailed() {
    }

    default void showLoading2() {
    }

    default void hideLoading2() {
    }

    default void showHistoryPlans(List plans) {
    }


    /**
     * showCourseData(CourseData, int, boolean) is a separate hook from showCourse, so calling one
     * does not run the other.
     */
    default void showCourseData(CourseData data, int startCode, boolean isCanceled) {
    }


    default void onTrainingStarted() {
    }


    default void showDayIndex(int index) {
    }

    default void onPlanStarted() {
    }

    default void onPlanDeleted() {
    }

    default void onDataReady() {
    }

    default void onReset() {
    }

    default void onAdviceChanged() {
    }

    default void onNetworkChanged() {
    }

    default void onCurrentPlanLoaded(List list) {
    }

    default void onSleepMusicLoaded(SleepMusicInfo info) {
    }

    default void onRecordSaved() {
    }

    default void onHistoryCleared() {
    }

    default void onEmptyAction() {
    }

    default void onFetchFailed() {
    }

    default void onLoadFailed() {
    }

    default void onCurrentPlanFailed() {
    }

    default void onRequestFailed() {
    }

    default void onPlanExtrasLoaded(List list) {
    }



    default void showCourses(List list) {
    }

    default void showCoursesFailed() {
    }

    default void showPlanDetailFailed() {
    }





    default void showWarmUpList() {
    }

    default void showWarmUpListFailed() {
    }



    /**
     * showFeedbackFailed has an empty body, unlike showFeedback, which forwards its value.
     */
    default void showFeedbackFailed() {
    }

    default void showFeedback(int value) {
        // The int feedback value is handed to onProgressUpdate as the progress.
        onProgressUpdate(value);
    }

    // What CoursePresenter2 reports, passed on under the names the plan screens implement;
    // a name a screen does not implement stays empty.
    default void showCourse(CourseData courseData, int value, boolean flag) {
        // The same three arguments go to three names in this order, with startCourse first.
        startCourse(courseData, value, flag);
        onCourseDataSuccess(courseData, value, flag);
        onCourseLoaded(courseData, value, flag);
    }

    default void showCourseFailed() {
        // A course failure reaches onCourseDataFailed, then the generic onRequestFailed.
        onCourseDataFailed();
        onRequestFailed();
    }

    default void showWarmUpDetail(WarmUpDetail warmUpDetail, int value, boolean flag) {
        // Five names receive the same warm-up arguments in this order, so a screen implementing
        // two of them sees the detail twice.
        startWarmUp(warmUpDetail, value, flag);
        onWarmUpDetailSuccess(warmUpDetail, value, flag);
        onActionDetailSuccess(warmUpDetail, value, flag);
        onWarmUpLoaded(warmUpDetail, value, flag);
        onActionClicked(warmUpDetail, value, flag);
    }

    default void showWarmUpDetailFailed() {
        // Both failure spellings are called, with the detail failure first.
        onWarmUpDetailFailed();
        onActionDetailFailed();
    }

    default void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
        // Three names get the same SleepMusicInfo, with startSleepMusic called first.
        startSleepMusic(sleepMusicInfo);
        onSleepMusicLoaded(sleepMusicInfo);
        onMusicLoaded(sleepMusicInfo);
    }

    default void showSleepMusicFailed() {
        // A sleep-music failure reaches only onFetchFailed, not onSleepMusicFailed or
        // onSleepMusicInfoFailed.
        onFetchFailed();
    }

    default void showHistoryPlan(HistoryPlan historyPlan) {
        // The history goes to onHistoryPlanSuccess and then onHistoryPlan; onHistoryLoaded and
        // onHistoryPlanLoaded are not called from here.
        onHistoryPlanSuccess(historyPlan);
        onHistoryPlan(historyPlan);
    }

    default void showHistoryPlanFailed() {
        // A history failure is reported both as its own failure and as the current plan failing.
        onHistoryPlanFailed();
        onCurrentPlanFailed();
    }

    default void showJoinSuccess() {
        // A join success reaches onSaveSuccess, which a supertype declares, rather than
        // onJoinPlanSuccess.
        onSaveSuccess();
    }

    default void showJoinFailed() {
        // A failed join is reported as onSaveFailed.
        onSaveFailed();
    }

    default void showExtras(List list) {
        // Extras arrive as a raw List and go to onPlanExtrasLoaded only.
        onPlanExtrasLoaded(list);
    }

    default void showExtrasFailed() {
        // A failed extras load maps to the generic onLoadFailed.
        onLoadFailed();
    }

    // The callbacks CourseInfoActivity implement under these names.
    default void onError3() {
    }

    default void onDataSaved() {
    }
}
