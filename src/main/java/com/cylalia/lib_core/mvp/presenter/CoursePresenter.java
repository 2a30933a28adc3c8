/*
 * Turns course-screen requests into asynchronous calls on a course model and routes each answer
 * back to the view. Each public method builds one query on the model from createModel and applies
 * RxSchedulers.ioToMainTransformer so that results are delivered on the main thread. It then hands
 * the subscription to addDisposable from the base presenter. Every request has a pair of private
 * handlers. The success handler checks that the answer is non-null and reports success before
 * casting its data to the type the view expects, and the error handler shows the matching failure
 * state. Each handler checks the view field for null before calling it.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.http.bean.CourseHistoryPlan;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import contract2.CourseApi;
import contract2.CoursePresenterContract;
import contract2.CourseView;

import app.health.data.CourseApiImpl;

/**
 * View, model and context come from BluetoothDataPresenter; here view is cast to CourseView and
 * model to CourseApi at each use, so the view given to the constructor and the object from
 * createModel must have those types or the casts throw ClassCastException.
 */
public class CoursePresenter extends BluetoothDataPresenter implements CoursePresenterContract {
    public CoursePresenter(CourseView view) {
        super(view);
    }

    @Override
    protected CourseApi createModel() {
        // The model is a CourseApiImpl built on the inherited context; every request method below
        // reads it back through a CourseApi cast.
        return new CourseApiImpl(context);
    }

    @Override
    public void loadCourseResult() {
        // The query emits a BaseEntity, which may still describe a failed request, to the first
        // lambda; the second lambda receives any error the stream signals instead.
        addDisposable(((CourseApi) model)
                .queryCourseResult()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseResultLoaded(entity), e -> onCourseResultError(e)));
    }

    @Override
    public void loadWarmUp(int type) {
        addDisposable(((CourseApi) model)
                .queryWarmUp(type)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWarmUpLoaded(entity), e -> onWarmUpError(e)));
    }

    @Override
    public void loadCourseData(int type) {
        addDisposable(((CourseApi) model)
                .queryCourseData(type)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseDataLoaded(entity), e -> onCourseDataError(e)));
    }

    @Override
    public void saveWarmUp(int type) {
        addDisposable(((CourseApi) model)
                .saveWarmUp(type)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWarmUpSaved(entity), e -> onWarmUpSaveError(e)));
    }

    @Override
    public void saveAction(AddCoursePlanRequest request) {
        addDisposable(((CourseApi) model)
                .saveAction(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onActionSaved(entity), e -> onActionSaveError(e)));
    }

    @Override
    public void loadCourseList(int type, long startTime, long endTime) {
        // startTime and endTime go to the model unchanged, so their unit and whether the range is
        // inclusive are set by queryCoursesInRange.
        addDisposable(((CourseApi) model)
                .queryCoursesInRange(type, startTime, endTime)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseListLoaded(entity), e -> onCourseListError(e)));
    }

    @Override
    public void addPlan(AddCoursePlanRequest request) {
        // addPlan and saveAction take the same AddCoursePlanRequest type but call different model
        // methods and report through different view callbacks.
        addDisposable(((CourseApi) model)
                .addPlan(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanAdded(entity), e -> onPlanAddError(e)));
    }

    @Override
    public void loadCourseHistory() {
        addDisposable(((CourseApi) model)
                .queryCourseHistory()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseHistoryLoaded(entity), e -> onCourseHistoryError(e)));
    }

    @Override
    public void loadFilteredCourses(CourseFilter filter) {
        // Filtering and searching both take a CourseFilter: this path calls queryFilteredCourses
        // and ends in showFilteredCourses with CourseData, while searchCourses calls
        // queryCourseList and ends in showSearchResult with CourseSearchResult.
        addDisposable(((CourseApi) model)
                .queryFilteredCourses(filter)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseDataUpdated(entity), e -> onCourseDataUpdateError(e)));
    }

    @Override
    public void loadActions(ActionRequest request) {
        addDisposable(((CourseApi) model)
                .queryActionDetail(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onActionsLoaded(entity), e -> onActionsError(e)));
    }

    @Override
    public void searchCourses(CourseFilter filter) {
        addDisposable(((CourseApi) model)
                .queryCourseList(filter)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onCourseSearchLoaded(entity), e -> onCourseSearchError(e)));
    }

    /**
     * A null answer or one whose isSuccess is false takes the same failure call as a stream error,
     * so the view gets one failure signal per request; the data cast assumes the answer to this
     * request carries an ActionList.
     */
    private void onActionsLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showActions((ActionList) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showActionsFailed();
            }
        }
    }

    private void onActionsError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showActionsFailed();
        }
    }

    private void onCourseDataLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showCourseData((CourseData) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showCourseDataFailed();
            }
        }
    }

    private void onCourseDataError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showCourseDataFailed();
        }
    }

    private void onCourseSearchLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showSearchResult((CourseSearchResult) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showSearchFailed();
            }
        }
    }

    private void onCourseSearchError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showSearchFailed();
        }
    }

    /**
     * The data is passed on as a raw List, so its element type is whatever the model placed in the
     * entity.
     */
    private void onCourseListLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showCourseList((List) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showCourseListFailed();
            }
        }
    }

    private void onCourseListError(Throwable e) {
        // Only this handler and the plan, action-save and warm-up-save error handlers log the
        // message; the other error handlers just update the view.
        LogUtils.log("hq", e.getMessage());
        if (view != null) {
            ((CourseView) view).showCourseListFailed();
        }
    }

    private void onCourseResultLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showCourseResult((CourseResult) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showCourseResultFailed();
            }
        }
    }

    private void onCourseResultError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showCourseResultFailed();
        }
    }

    /**
     * The view receives only the list inside CourseHistoryPlan, not the wrapper itself.
     */
    private void onCourseHistoryLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showCourseHistory(((CourseHistoryPlan) entity.getData()).getList());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showCourseHistoryFailed();
            }
        }
    }

    private void onCourseHistoryError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showCourseHistoryFailed();
        }
    }

    /**
     * Adding a plan carries no data back; success and failure are the only outcomes the view sees.
     */
    private void onPlanAdded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showPlanAdded();
            }
        } else {
            if (view != null) {
                ((CourseView) view).showPlanAddFailed();
            }
        }
    }

    private void onPlanAddError(Throwable e) {
        LogUtils.log("hq", "throwable = " + e.getMessage());
        if (view != null) {
            ((CourseView) view).showPlanAddFailed();
        }
    }

    /**
     * Handles answers from loadFilteredCourses; the data is CourseData, the same type
     * loadCourseData shows, but it goes to showFilteredCourses.
     */
    private void onCourseDataUpdated(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showFilteredCourses((CourseData) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showFilteredCoursesFailed();
            }
        }
    }

    private void onCourseDataUpdateError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showFilteredCoursesFailed();
        }
    }

    private void onActionSaved(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showActionSaved();
            }
        } else {
            if (view != null) {
                ((CourseView) view).showActionSaveFailed();
            }
        }
    }

    private void onActionSaveError(Throwable e) {
        LogUtils.log("hq", "throwable = " + e.getMessage());
        if (view != null) {
            ((CourseView) view).showActionSaveFailed();
        }
    }

    /**
     * Saving a warm-up returns no data the view uses; it only learns success or failure.
     */
    private void onWarmUpSaved(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showWarmUpSaved();
            }
        } else {
            if (view != null) {
                ((CourseView) view).showWarmUpSaveFailed();
            }
        }
    }

    private void onWarmUpSaveError(Throwable e) {
        LogUtils.log("hq", "throwable = " + e.getMessage());
        if (view != null) {
            ((CourseView) view).showWarmUpSaveFailed();
        }
    }

    /**
     * The data is cast to WarmUpDetail; the type passed to loadWarmUp is not carried along, so the
     * view cannot tell which request this answers if several are in flight.
     */
    private void onWarmUpLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((CourseView) view).showWarmUp((WarmUpDetail) entity.getData());
            }
        } else {
            if (view != null) {
                ((CourseView) view).showWarmUpFailed();
            }
        }
    }

    private void onWarmUpError(Throwable e) {
        if (view != null) {
            ((CourseView) view).showWarmUpFailed();
        }
    }
}
