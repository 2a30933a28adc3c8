package contract2;

import com.cylalia.lib_core.http.bean.JoinPlanRequest;

import io.reactivex.Flowable;

/**
 * Same method names and parameters as PlanPresenter but returning Flowable. PlanPresenter's void
 * versions clash with these, so one class cannot implement both.
 */
public interface PlanApi extends HealthDataApi {
    /**
     * The int page comes first, then the long time.
     */
    Flowable queryPlanByTime(int page, long time);

    Flowable queryPlanDetail(int id);

    Flowable queryPlans();

    Flowable queryPlanHistory(int id);

    Flowable queryPlanCourses(int id);

    Flowable getExtras();

    Flowable queryPlanStatus(int id);

    Flowable queryPlanTasks(int id);

    Flowable queryJoinedPlans();

    Flowable joinPlan(JoinPlanRequest req);
}
