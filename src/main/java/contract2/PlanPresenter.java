package contract2;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;

public interface PlanPresenter extends HealthDataView {
    void queryPlanByTime(int page, long time);

    void queryPlanDetail(int id);

    void queryPlans();

    /**
     * page, then an id, then a flag. planCourseChanged has the same shape, so calling the wrong
     * one still compiles.
     */
    void planDayChanged(int page, int currentId, boolean enabled);

    void queryPlanHistory(int id);

    void getExtras();

    void queryPlanTasks(int id);

    void planCourseChanged(int page, int id, boolean flag);

    void queryJoinedPlans();

    void joinPlan(JoinPlanRequest req);

    // The callbacks CoursePresenter2 implement under these names.
    default void loadWarmUpDetail(int i, int count, boolean refresh) {
    }

    default void querySleepMusic(int id) {
    }

    default void queryWarmUpList(int themeId) {
    }

    default void queryCourses() {
    }

    default void loadCourse(int id, int count, boolean refresh) {
    }
}
