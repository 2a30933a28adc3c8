package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

public interface MusicFinishView extends BaseDataView {
    default void onEmptyAction() {
    }

    default void onEmptyAction2() {
    }

    default void onEmptyAction3() {
    }

    default void onEmptyEvent() {
    }

    default void onDataLoaded() {
    }

    default void onGpsUpdate(TemporarilyGpsBean gpsBean) {
    }

    default void onSleepMusicInfo(SleepMusicInfo musicInfo) {
    }

    default void onSaveSportDetailSuccess(SportDetailData data) {
    }

    default void onSaveSportDetailFail() {
    }

    default void onUploadCourseSuccess(int times) {
    }

    default void onUploadCourseFail() {
    }

    default void onWarmUpDetail(WarmUpDetail detail) {
    }

    default void onCourseStart(CourseData data) {
    }

    default boolean isInitTitle() {
        return false;
    }

    default void onCountUpdate(int count) {
    }

    default void onStepCounted() {
    }

    default void updateSportData(TemporarilyGpsBean temporarilyGpsBean) {
    }

    default void onCourseReceived(CourseData courseData) {
    }

    default void onTrackingIdle() {
    }

    default void onPlaybackIdle() {
    }

    default void onReset() {
    }

    default void restartTracking() {
    }

    default void onHeartUpdate() {
    }

    default void onIdleCallback() {
    }

    default void onSportSaveSuccess(SportDetailData data) {
    }

    default void onSaveFailed() {
    }

    default void onCourseLoaded(CourseData data) {
    }

    default void onEmpty() {
    }

    default void onReady() {
    }

    default void onLoadFinished() {
    }

    default void onGpsBean(TemporarilyGpsBean temporarilyGpsBean) {
    }

    default void onFinishedNoop() {
    }

    default void onRequestDone() {
    }

    default void onMusicInfo(SleepMusicInfo info) {
    }

    default void onUploadSuccess(int duration) {
    }

    default void onSaveSuccess(SportDetailData sportDetailData) {
    }

    default void onSleepMusicSelected(SleepMusicInfo sleepMusicInfo) {
    }

    default void onStopCallback() {
    }

    default void restoreState(TemporarilyGpsBean state) {
    }





    default void showGpsError() {
    }

    // What CoursePresenter3 reports, passed on under the names the finish screens implement.
    default void showSportDetailResult(SportDetailData sportDetailData) {
        onSaveSportDetailSuccess(sportDetailData);
        onSaveSuccess(sportDetailData);
        onSportSaveSuccess(sportDetailData);
    }

    default void showSportDetailError() {
        onSaveSportDetailFail();
        onSaveFail();
        onSaveFailed();
    }

    default void showCourseCount(int value) {
        onUploadCourseSuccess(value);
        onUploadSuccess(value);
    }

    default void showCourseCountError() {
        onUploadCourseFail();
        onUploadFail();
    }

    default void showWarmUp(WarmUpDetail warmUpDetail) {
        onWarmUpDetail(warmUpDetail);
    }

    default void showWarmUpError() {
        onLoadFail();
    }

    default void showCourseData(CourseData courseData) {
        onCourseStart(courseData);
        onCourseLoaded(courseData);
    }

    default void showCourseError() {
        onLoadFail();
    }

    default void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
        onSleepMusicInfo(sleepMusicInfo);
        onMusicInfo(sleepMusicInfo);
    }

    default void showSleepMusicError() {
        onLoadFail();
    }

    default void showGpsData(TemporarilyGpsBean temporarilyGpsBean) {
        onGpsUpdate(temporarilyGpsBean);
        onGpsBean(temporarilyGpsBean);
    }

    default void showMusicRecordSaved() {
        onRequestDone();
    }

    default void showMusicRecordFailed() {
        onLoadFinished();
    }
}
