/*
 * Connects the PlanApi course, plan, warm-up, sleep-music and extras requests to PlanView2
 * callbacks. Each public method runs one PlanApi call through RxSchedulers.ioToMainTransformer,
 * registers it with addDisposable, and sends the BaseEntity to a paired loaded/error handler. A
 * loaded handler calls the view's success method only when the entity is non-null and isSuccess
 * returns true. Otherwise it calls the same failure method that the matching error handler uses.
 * Every view call is skipped once the view field is null.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import contract2.PlanApi;
import contract2.PlanPresenter;
import contract2.PlanView2;

import data.PlanApiImpl;

public class CoursePresenter2 extends BluetoothDataPresenter implements PlanPresenter {
    public CoursePresenter2(PlanView2 view) {
        super(view);
    }

    /**
     * count and refresh are not used here; they come from loadCourse unchanged and are passed to
     * showCourse beside the CourseData.
     */
    private void onCourseLoaded(int count, boolean refresh, BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showCourse((CourseData) baseEntity.getData(), count, refresh);
        } else if (view != null) ((PlanView2) view).showCourseFailed();
    }

    private void onCourseError(Throwable th) {
        if (view != null) ((PlanView2) view).showCourseFailed();
    }

    /**
     * The payload is passed on as a raw List, and its element type is not checked here.
     */
    private void onCoursesLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showCourses((List) baseEntity.getData());
        } else if (view != null) ((PlanView2) view).showCoursesFailed();
    }

    /**
     * onCoursesError, onPlanDetailError and onFeedbackError log the message under the hq tag
     * before reporting failure; the other error handlers do not log.
     */
    private void onCoursesError(Throwable th) {
        LogUtils.debug("hq", th.getMessage());
        if (view != null) ((PlanView2) view).showCoursesFailed();
    }

    private void onPlanDetailLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showPlanDetail((PlanDetail) baseEntity.getData());
        } else if (view != null) ((PlanView2) view).showPlanDetailFailed();
    }

    private void onPlanDetailError(Throwable th) {
        LogUtils.debug("hq", th.getMessage());
        if (view != null) ((PlanView2) view).showPlanDetailFailed();
    }

    /**
     * Receives queryPlans results, whose payload is cast to HistoryPlan.
     */
    private void onHistoryPlanLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showHistoryPlan((HistoryPlan) baseEntity.getData());
        } else if (view != null) ((PlanView2) view).showHistoryPlanFailed();
    }

    private void onHistoryPlanError(Throwable th) {
        if (view != null) ((PlanView2) view).showHistoryPlanFailed();
    }

    private void onSleepMusicLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showSleepMusic((SleepMusicInfo) baseEntity.getData());
        } else if (view != null) ((PlanView2) view).showSleepMusicFailed();
    }

    private void onSleepMusicError(Throwable th) {
        if (view != null) ((PlanView2) view).showSleepMusicFailed();
    }

    /**
     * Used by updatePlanNoticeTime; only the success flag is read, never the payload.
     */
    private void onJoinPlanLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showJoinSuccess();
        } else if (view != null) ((PlanView2) view).showJoinFailed();
    }

    private void onJoinPlanError(Throwable th) {
        if (view != null) ((PlanView2) view).showJoinFailed();
    }

    /**
     * The payload is discarded because showWarmUpList takes no argument, so only success or
     * failure reaches the view.
     */
    private void onWarmUpListLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showWarmUpList();
        } else if (view != null) ((PlanView2) view).showWarmUpListFailed();
    }

    private void onWarmUpListError(Throwable th) {
        if (view != null) ((PlanView2) view).showWarmUpListFailed();
    }

    private void onExtrasLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showExtras((List) baseEntity.getData());
        } else if (view != null) ((PlanView2) view).showExtrasFailed();
    }

    private void onExtrasError(Throwable th) {
        if (view != null) ((PlanView2) view).showExtrasFailed();
    }

    /**
     * Handles joinPlan results. Failure is reported before getData is called, so the payload is
     * only read from a successful entity.
     */
    private void onFeedbackLoaded(BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showFeedbackFailed();
            return;
        }
        Object data = baseEntity.getData();
        LogUtils.debug("hq", "obj = " + data.toString());
        // Non-numeric payloads are reported as 1
        if (data instanceof Double) {
            // intValue truncates toward zero, so a payload of 3.0 shows 3 and 2.7 shows 2.
            if (view != null) ((PlanView2) view).showFeedback(((Double) data).intValue());
        } else if (view != null) ((PlanView2) view).showFeedback(1);
    }

    private void onFeedbackError(Throwable th) {
        LogUtils.debug("hq", "throwable = " + th.getMessage());
        if (view != null) ((PlanView2) view).showFeedbackFailed();
    }

    /**
     * Handles endPlan results; any successful entity counts as the plan having ended.
     */
    private void onEndPlanLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).onPlanEnded();
        } else if (view != null) ((PlanView2) view).onEndPlanFailed();
    }

    private void onEndPlanError(Throwable th) {
        if (view != null) ((PlanView2) view).onEndPlanFailed();
    }

    /**
     * Works like onCourseLoaded: count and refresh travel from loadWarmUpDetail to
     * showWarmUpDetail untouched.
     */
    private void onWarmUpDetailLoaded(int count, boolean refresh, BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) ((PlanView2) view).showWarmUpDetail((WarmUpDetail) baseEntity.getData(), count, refresh);
        } else if (view != null) ((PlanView2) view).showWarmUpDetailFailed();
    }

    private void onWarmUpDetailError(Throwable th) {
        if (view != null) ((PlanView2) view).showWarmUpDetailFailed();
    }

    @Override
    public void loadWarmUpDetail(int i, int count, boolean refresh) {
        // Only i is sent to the API; count and refresh are captured by the lambda for the view
        // call.
        addDisposable(((PlanApi) this.api).queryWarmUpDetail(i).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onWarmUpDetailLoaded(count, refresh, baseEntity),
                th -> onWarmUpDetailError(th)
        ));
    }

    /**
     * This update reports through the join-plan handlers, so the view sees showJoinSuccess or
     * showJoinFailed.
     */
    @Override
    public void updatePlanNoticeTime(int planId, long noticeTime) {
        addDisposable(((PlanApi) this.api)
                .updatePlanNoticeTime(planId, noticeTime)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onJoinPlanLoaded(baseEntity),
                th -> onJoinPlanError(th)
        ));
    }

    @Override
    public void queryPlanDetail(int id) {
        addDisposable(((PlanApi) this.api)
                .queryPlanDetail(id)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onPlanDetailLoaded(baseEntity),
                th -> onPlanDetailError(th)
        ));
    }

    @Override
    public void queryPlans() {
        // Results go to showHistoryPlan or showHistoryPlanFailed.
        addDisposable(((PlanApi) this.api)
                .queryPlans()
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onHistoryPlanLoaded(baseEntity),
                th -> onHistoryPlanError(th)
        ));
    }

    @Override
    public void querySleepMusic(int id) {
        addDisposable(((PlanApi) this.api).querySleepMusic(id)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onSleepMusicLoaded(baseEntity),
                th -> onSleepMusicError(th)
        ));
    }

    @Override
    public void getExtras() {
        addDisposable(((PlanApi) this.api)
                .getExtras()
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onExtrasLoaded(baseEntity),
                th -> onExtrasError(th)
        ));
    }

    @Override
    public void queryWarmUpList(int themeId) {
        addDisposable(((PlanApi) this.api).queryWarmUpList(themeId)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onWarmUpListLoaded(baseEntity),
                th -> onWarmUpListError(th)
        ));
    }

    @Override
    public void queryCourses() {
        addDisposable(((PlanApi) this.api).queryCourses()
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onCoursesLoaded(baseEntity),
                th -> onCoursesError(th)
        ));
    }

    @Override
    public void joinPlan(JoinPlanRequest joinPlanRequest) {
        // The join result is reported through the feedback handlers, so the view sees showFeedback
        // with an int or showFeedbackFailed, not showJoinSuccess.
        addDisposable(((PlanApi) this.api).joinPlan(joinPlanRequest)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onFeedbackLoaded(baseEntity),
                th -> onFeedbackError(th)
        ));
    }

    @Override
    public void endPlan(int planId) {
        addDisposable(((PlanApi) this.api).endPlan(planId)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onEndPlanLoaded(baseEntity),
                th -> onEndPlanError(th)
        ));
    }

    @Override
    protected PlanApi createApi() {
        // Builds a PlanApiImpl from the presenter's context; the public methods cast this.api to
        // PlanApi.
        return new PlanApiImpl(context);
    }

    @Override
    public void loadCourse(int id, int count, boolean refresh) {
        // Only id is sent to the API; count and refresh are kept in the lambda and reach
        // showCourse with the result.
        addDisposable(((PlanApi) this.api).queryCourse(id)
                .compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onCourseLoaded(count, refresh, baseEntity),
                th -> onCourseError(th)
        ));
    }
}
