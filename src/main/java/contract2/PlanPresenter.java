/*
 * Plan requests a screen can send, all empty defaults so an implementer overrides only the ones it
 * serves; none of them returns a value. Two names can share one parameter shape, so choosing the
 * wrong request compiles without complaint.
 */
package contract2;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;

public interface PlanPresenter extends HealthDataView {
    default void updatePlanNoticeTime(int planId, long noticeTime) {
    }

    default void queryPlanDetail(int id) {
    }

    default void queryPlans() {
    }

    /**
     * planDayChanged and planCourseChanged share an int, int, boolean shape, so calling the wrong
     * one still compiles.
     */
    default void planDayChanged(int page, int currentId, boolean enabled) {
    }

    default void queryPlanHistory(int id) {
    }

    default void getExtras() {
    }

    default void queryPlanTasks(int id) {
    }

    default void planCourseChanged(int page, int id, boolean flag) {
    }

    default void queryJoinedPlans() {
    }

    default void joinPlan(JoinPlanRequest req) {
    }

    // The callbacks CoursePresenter2 implement under these names.
    default void loadWarmUpDetail(int i, int count, boolean refresh) {
    }

    default void querySleepMusic(int id) {
    }

    default void queryWarmUpList(int themeId) {
    }

    default void queryCourses() {
    }

    /**
     * Same int, int, boolean shape as loadWarmUpDetail.
     */
    default void loadCourse(int id, int count, boolean refresh) {
    }

    // Asked for by PlanDetailActivity.
    default void endPlan(int planId) {
    }
}
