/*
 * Loads pages of recreation news for a RecreationNewsView and reports clicks on news links to the
 * server, both on the IO scheduler with results on the main thread. A null news result and a
 * request error both end in showNewsFailed. The view never hears about click reports: a response
 * only reaches logUploadSuccess and errors are dropped.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DeviceSettingView;
import contract2.GlucoseApi;
import contract2.RecreationNewsView;

import app.health.data.NewsApiImpl;

public class RecreationNewsPresenter extends BasePresenter<RecreationNewsView, GlucoseApi>
        implements DeviceSettingView {

    public RecreationNewsPresenter(RecreationNewsView view) {
        super(view);
    }

    @Override
    protected GlucoseApi createApi() {
        return new NewsApiImpl(context);
    }

    @Override
    public void reportNewsClick(String url) {
        addSubscription(api.postNewsClick(url)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> logUploadSuccess(response), RecreationNewsPresenter::ignoreUploadError2));
    }

    @Override
    public void loadNews(int offset, int size) {
        // offset and size pass straight to queryNews, so the caller tracks the paging position.
        addSubscription(api.queryNews(offset, size)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleNewsResult, this::handleNewsError));
    }

    /**
     * A null result counts as a failure even though the request itself completed.
     */
    private void handleNewsResult(RecreationNews news) {
        if (news != null) {
            if (view != null) {
                view.showNews(news);
            }
        } else {
            if (view != null) {
                view.showNewsFailed();
            }
        }
    }

    private void handleNewsError(Throwable error) {
        if (view != null) {
            view.showNewsFailed();
        }
    }

    private static void logUploadSuccess(String response) {
        // The message is built but not written anywhere.
        new StringBuilder().append("点击上传成功:").append(response);
    }

    private static void ignoreUploadError2(Throwable error) {

    }

}
