/*
 * Serves the discover section. Each public load method asks the DiscoverService model, made in
 * createModel from the inherited context, for one kind of content, moves the Flowable from io to
 * the main thread and registers the subscription with addDisposable. Each request has a pair of
 * handlers. The response handler shows the data only when the response is non-null and
 * isSuccess(), and otherwise calls the matching error method on the DiscoverView; the throwable
 * handler calls that same error method. Every handler checks view for null before casting it, so a
 * reply that arrives with no view attached is dropped.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;

import contract2.CourseActionApi;
import contract2.DiscoverApi2;
import contract2.DiscoverView;

import app.health.data.DiscoverService;

public class DiscoverPresenter extends BasePresenter<DiscoverView, DiscoverApi2> implements CourseActionApi {

    public DiscoverPresenter(DiscoverView discoverView) {
        super(discoverView);
    }

    /**
     * loadHomeIndex and loadIndexPage both end in showIndex or showIndexError. They query
     * different model endpoints: queryDiscoverAll here and queryDiscoverIndex2 in loadIndexPage.
     */
    @Override
    public void loadHomeIndex() {
        addDisposable(model.queryDiscoverAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleIndexResponse, this::handleIndexError));
    }

    /**
     * Example: a null response, or one whose isSuccess() is false, goes to showIndexError. Only a
     * success calls showIndex, and its getData() is passed on unchecked.
     */
    private void handleIndexResponse(BaseEntity<DiscoverIndex> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showIndex(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showIndexError();
            }
        }
    }

    /**
     * Only the two index error handlers log the throwable message, under the "hq" tag, before
     * reporting the error.
     */
    private void handleIndexError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            ((DiscoverView)view).showIndexError();
        }
    }

    /**
     * Sends the caller's DiscoverRequest to the model as given. The whole DiscoverResponse payload
     * is passed to showDiscover.
     */
    @Override
    public void loadDiscover(DiscoverRequest request) {
        addDisposable(model.queryDiscoverByRequest(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDiscoverResponse, this::handleDiscoverError));
    }

    private void handleDiscoverResponse(BaseEntity<DiscoverResponse> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showDiscover(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showDiscoverError();
            }
        }
    }

    private void handleDiscoverError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showDiscoverError();
        }
    }

    /**
     * The id goes straight to queryBreathInfo. An unsuccessful reply and a thrown error both show
     * the breath-info error.
     */
    @Override
    public void loadBreathInfo(int id) {
        addDisposable(model.queryBreathInfo(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleBreathInfoResponse, this::handleBreathInfoError));
    }

    private void handleBreathInfoResponse(BaseEntity<DiscoverBreathInfo> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showBreathInfo(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showBreathInfoError();
            }
        }
    }

    private void handleBreathInfoError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showBreathInfoError();
        }
    }

    /**
     * Fetches the action range for one discover item and tab type. On success only the list inside
     * DiscoverTabBean reaches the view.
     */
    @Override
    public void loadDiscoverTabs(int discoverId, int type) {
        addDisposable(model.queryActionRange(discoverId, type)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDiscoverTabResponse, this::handleDiscoverTabError));
    }

    /**
     * Failures here are reported with showArticleListError, the same call the article list uses.
     * The view therefore cannot tell a tab failure from an article-list failure by the callback
     * alone.
     */
    private void handleDiscoverTabResponse(BaseEntity<DiscoverTabBean> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showDiscoverTabs(response.getData().getList());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showArticleListError();
            }
        }
    }

    private void handleDiscoverTabError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showArticleListError();
        }
    }

    /**
     * Supplies the DiscoverService that every load method in this class calls through model.
     */
    @Override
    protected DiscoverApi2 createModel() {
        return new DiscoverService(context);
    }

    /**
     * Same handling as loadHomeIndex, but it uses the second index endpoint.
     */
    @Override
    public void loadIndexPage() {
        addDisposable(model.queryDiscoverIndex2()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleIndexPageResponse, this::handleIndexPageError));
    }

    private void handleIndexPageResponse(BaseEntity<DiscoverIndex> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showIndex(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showIndexError();
            }
        }
    }

    private void handleIndexPageError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            ((DiscoverView)view).showIndexError();
        }
    }

    /**
     * Sleep-music details are looked up by id and shown through showSleepMusic, or
     * showSleepMusicError on any failure.
     */
    @Override
    public void loadSleepMusic(int id) {
        addDisposable(model.querySleepMusicInfo(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleSleepMusicResponse, this::handleSleepMusicError));
    }

    private void handleSleepMusicResponse(BaseEntity<SleepMusicInfo> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showSleepMusic(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showSleepMusicError();
            }
        }
    }

    private void handleSleepMusicError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showSleepMusicError();
        }
    }

    /**
     * Health-introduction details are looked up by id and use the same success check as the other
     * handlers.
     */
    @Override
    public void loadHealthIntroduce(int id) {
        addDisposable(model.queryHealthIntroduceInfo(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleHealthIntroduceResponse, this::handleHealthIntroduceError));
    }

    private void handleHealthIntroduceResponse(BaseEntity<HealthIntroduceInfo> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showHealthIntroduce(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showHealthIntroduceError();
            }
        }
    }

    private void handleHealthIntroduceError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showHealthIntroduceError();
        }
    }

    /**
     * Course details are looked up by id, and the CourseData payload goes to showCourse.
     */
    @Override
    public void loadCourse(int id) {
        addDisposable(model.queryCourseInfo(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleCourseResponse, this::handleCourseError));
    }

    private void handleCourseResponse(BaseEntity<CourseData> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showCourse(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showCourseError();
            }
        }
    }

    private void handleCourseError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showCourseError();
        }
    }

    /**
     * queryTab yields an untyped BaseEntity, so its payload is cast to ArrayList before it reaches
     * showArticleList.
     */
    @Override
    public void loadArticleList() {
        addDisposable(model.queryTab()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleArticleListResponse, this::handleArticleListError));
    }

    /**
     * The payload must be an ArrayList, because it is cast without checking before it is passed
     * on.
     */
    private void handleArticleListResponse(BaseEntity response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showArticleList((ArrayList) response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showArticleListError();
            }
        }
    }

    private void handleArticleListError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showArticleListError();
        }
    }

    @Override
    public void loadActionList(ActionRequest request) {
        // The ActionRequest is sent through queryActionList, and the ActionList in the reply is
        // shown.
        addDisposable(model.queryActionList(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleActionListResponse, this::handleActionListError));
    }

    /**
     * An unsuccessful ActionList reply and a thrown error both end in showActionListError.
     */
    private void handleActionListResponse(BaseEntity<ActionList> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showActionList(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showActionListError();
            }
        }
    }

    private void handleActionListError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showActionListError();
        }
    }

    /**
     * 热身
     */
    @Override
    public void loadWarmUpDetail(int actionId) {
        // The warm-up action is looked up by actionId through queryAction, and the WarmUpDetail
        // goes to showWarmUp.
        addDisposable(model.queryAction(actionId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleWarmUpResponse, this::handleWarmUpError));
    }

    private void handleWarmUpResponse(BaseEntity<WarmUpDetail> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showWarmUp(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showWarmUpError();
            }
        }
    }

    private void handleWarmUpError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showWarmUpError();
        }
    }

    /**
     * Plan details are looked up by the discover item's id; no separate plan id is passed.
     */
    @Override
    public void loadPlanDetail(int discoverId) {
        addDisposable(model.queryPlanInfo(discoverId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePlanDetailResponse, this::handlePlanDetailError));
    }

    private void handlePlanDetailResponse(BaseEntity<PlanDetail> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((DiscoverView)view).showPlanDetail(response.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView)view).showPlanDetailError();
            }
        }
    }

    /**
     * A thrown error ends the same way as an unsuccessful reply, in showPlanDetailError.
     */
    private void handlePlanDetailError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView)view).showPlanDetailError();
        }
    }
}
