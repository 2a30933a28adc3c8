package app.health.data;

import android.content.Context;

import com.google.gson.JsonObject;
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.CourseApi;

/**
 * The course screens' requests. Warm-up, course and action lookups are the discover calls; the
 * course plan calls post to their own endpoints. Every call sends the current token.
 */
public class CourseApiImpl extends DiscoverService implements CourseApi {
    public CourseApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryFilteredCourses(CourseFilter filter) {
        return getApi().queryCourseFilter(UserOperationManager.get().getToken(), json(filter)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryCourseResult() {
        return getApi().queryCourseIndex(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The request carries the plan id of the plan being changed.
     */
    @Override
    public Flowable addPlan(AddCoursePlanRequest request) {
        return getApi().updateCoursePlan(UserOperationManager.get().getToken(), json(request)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryCourseHistory() {
        return getApi().queryCoursePlanHistory(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sets up a new course plan from the chosen type, difficulty, coach, duration and weekdays.
     */
    @Override
    public Flowable saveAction(AddCoursePlanRequest request) {
        return getApi().addCoursePlan(UserOperationManager.get().getToken(), json(request)).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The days of plan planId between startTime and endTime.
     */
    @Override
    public Flowable queryCoursesInRange(int planId, long startTime, long endTime) {
        JsonObject body = new JsonObject();
        body.addProperty("planId", planId);
        body.addProperty("startTimestamp", startTime);
        body.addProperty("endTimestamp", endTime);
        return getApi().queryCoursePlanDays(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryCourseData(int courseId) {
        return queryCourseInfo(courseId);
    }

    @Override
    public Flowable queryWarmUp(int actionId) {
        return queryAction(actionId);
    }

    @Override
    public Flowable saveWarmUp(int actionId) {
        JsonObject body = new JsonObject();
        body.addProperty("actionId", actionId);
        return getApi().saveWarmUp(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryActionDetail(ActionRequest request) {
        return queryActionList(request);
    }

    @Override
    public Flowable queryCourseList(CourseFilter filter) {
        return getApi().queryCourseList(UserOperationManager.get().getToken(), json(filter)).compose(RxSchedulers.ioToMainTransformer());
    }
}
