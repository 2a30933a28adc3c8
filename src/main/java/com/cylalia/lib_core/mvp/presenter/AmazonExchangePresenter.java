/*
 * Submits an Amazon fast-exchange request and uploads a file, each through the AmazonExchangeApi
 * that the inherited api field is cast to, with the current user token from UserOperationManager.
 * Both requests run through RxSchedulers.ioToMainTransformer and are registered with
 * addDisposable. Their outcomes become ContentStateView calls: showSubmitDone or showSubmitFailed
 * for the exchange, and onImageUploaded or onImageUploadFailed for the upload.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.io.File;

import contract2.AmazonExchangeApi;
import contract2.AmazonExchangeCallback;
import contract2.ContentStateView;

import data.AmazonExchangeApiImpl;

/**
 * Presenter implementation for amazon-exchange contracts.
 */
public class AmazonExchangePresenter extends BasePresenter implements AmazonExchangeCallback {
    public AmazonExchangePresenter(ContentStateView view) {
        super(view);
    }

    @Override
    public void submitExchange(AmazonFastExchangeReq req) {
        String token = UserOperationManager.get().getToken();
        AmazonExchangeApi service = (AmazonExchangeApi) api;
        // Registering with addDisposable ties the subscription to the presenter; both a
        // non-success entity and a thrown error end in showSubmitFailed.
        addDisposable(service.submitExchange(token, req)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onExchangeResult(entity),
                        en -> onExchangeError(en)));
    }

    private void notifySubmitFailed() {
        if (view != null) {
            ((ContentStateView) view).showSubmitFailed();
        }
    }

    /**
     * Only an entity whose isSuccess is true reaches showSubmitDone; every other path goes through
     * notifySubmitFailed, which does nothing when no view is attached.
     */
    private void onExchangeResult(BaseEntity entity) {
        if (entity.isSuccess()) {
            if (view != null) {
                ((ContentStateView) view).showSubmitDone();
            } else {
                notifySubmitFailed();
            }
        } else {
            notifySubmitFailed();
        }
    }

    private void onExchangeError(Throwable throwable) {
        notifySubmitFailed();
    }

    @Override
    public void uploadExchangeFile(File file) {
        String token = UserOperationManager.get().getToken();
        AmazonExchangeApi service = (AmazonExchangeApi) api;
        addDisposable(service.uploadExchangeFile(token, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onUploadResult(entity), en -> onUploadError(en)));
    }

    private void onUploadResult(BaseEntity<String> entity) {
        if (entity.isSuccess()) {
            // On success the entity's data string is handed to onImageUploaded as it is, including
            // when it is null.
            String data = entity.getData();
            ((ContentStateView) view).onImageUploaded(data);
        } else {
            if (view != null) {
                ((ContentStateView) view).onImageUploadFailed();
            }
        }
    }

    private void onUploadError(Throwable throwable) {
        if (view != null) {
            ((ContentStateView) view).onImageUploadFailed();
        }
    }

    @Override
    protected AmazonExchangeApi createApi() {
        return new AmazonExchangeApiImpl(context);
    }
}
