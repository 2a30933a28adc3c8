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

    // The callbacks CoursePresenter3 implement under these names.
    default void showCourseCountError() {
    }

    default void showCourseCount(int value) {
    }

    default void showMusicRecordFailed() {
    }

    default void showMusicRecordSaved() {
    }

    default void showGpsError() {
    }

    default void showGpsData(TemporarilyGpsBean temporarilyGpsBean) {
    }

    default void showWarmUp(WarmUpDetail warmUpDetail) {
    }

    default void showWarmUpError() {
    }

    default void showCourseData(CourseData courseData) {
    }

    default void showCourseError() {
    }

    default void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
    }

    default void showSleepMusicError() {
    }

    default void showSportDetailResult(SportDetailData sportDetailData) {
    }

    default void showSportDetailError() {
    }
}
