package data;

import android.content.Context;

import com.google.gson.JsonObject;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import app.health.data.DiscoverService;
import contract2.PlanApi;

/**
 * The plan screens' requests: join a plan, the current and past plans, a plan's detail, extras
 * and reminder time. Warm-up, course and sleep-music lookups are the discover calls. Every call
 * sends the current token.
 */
public class PlanApiImpl extends DiscoverService implements PlanApi {
    public PlanApiImpl(Context context) {
        super(context);
    }

    /**
     * Moves the daily reminder of plan planId to noticeTime.
     */
    @Override
    public Flowable updatePlanNoticeTime(int planId, long noticeTime) {
        JsonObject body = new JsonObject();
        body.addProperty("planId", planId);
        body.addProperty("noticeTime", noticeTime);
        return getApi().updatePlanNoticeTime(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryPlanDetail(int planId) {
        JsonObject body = new JsonObject();
        body.addProperty("planId", planId);
        return getApi().queryPlanDetail(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryPlans() {
        return getApi().queryPlanHistory(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryWarmUpDetail(int actionId) {
        return queryAction(actionId);
    }

    @Override
    public Flowable queryCourse(int courseId) {
        return queryCourseInfo(courseId);
    }

    @Override
    public Flowable getExtras() {
        return getApi().queryPlanExtras(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable querySleepMusic(int id) {
        return querySleepMusicInfo(id);
    }

    @Override
    public Flowable queryWarmUpList(int themeId) {
        JsonObject body = new JsonObject();
        body.addProperty("themeId", themeId);
        return getApi().queryWarmUpList(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryCourses() {
        return getApi().queryCourses(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The server answers with a number, which the plan screens show.
     */
    @Override
    public Flowable joinPlan(JoinPlanRequest request) {
        return getApi().joinPlan(UserOperationManager.get().getToken(), json(request)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable endPlan(int planId) {
        JsonObject body = new JsonObject();
        body.addProperty("planId", planId);
        return getApi().endPlan(UserOperationManager.get().getToken(), json(body)).compose(RxSchedulers.ioToMainTransformer());
    }
}
