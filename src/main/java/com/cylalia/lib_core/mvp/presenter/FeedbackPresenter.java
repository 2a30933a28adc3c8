package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.io.File;

import data.AmazonFeedbackRepository;

import contract2.AmazonFeedbackApi;
import contract2.AmazonFeedbackView;
import contract2.ListStateView;

/**
 * 反馈提交与文件上传
 */
public class FeedbackPresenter extends BasePresenter<ListStateView, AmazonFeedbackApi> implements AmazonFeedbackView {
    public FeedbackPresenter(ListStateView listStateView) {
        super(listStateView);
    }

    // -------------------------
    // 1. 公共错误/空数据处理
    // -------------------------
    private void handleFailure() {
        if (view != null) {
            view.showSubmitFailed();
        }
    }

    // -------------------------
    // 2. 提交反馈回调
    // -------------------------
    private void onFeedbackResult(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            view.showSubmitDone();
        } else {
            handleFailure();
        }
    }

    /**
     * A transport error is handled exactly like an unsuccessful response: the view gets showSubmitFailed
     * either way.
     */
    private void onFeedbackError(Throwable x) {
        handleFailure();
    }

    // -------------------------
    // 3. 上传文件回调
    // -------------------------
    private void onUploadResult(BaseEntity baseEntity) {
        // In RxJava 2, an exception thrown here, such as a failed String cast of getData(), is
        // routed to the error consumer. It therefore ends in onUploadError and onImageUploadFailed.
        if (baseEntity.isSuccess()) {
            String s = (String) baseEntity.getData();
            if (view != null) {
                view.onImageUploaded(s);
            }
        } else {
            // An unsuccessful response and a failed request both end in onImageUploadFailed, so the view
            // cannot tell them apart.
            if (view != null) {
                view.onImageUploadFailed();
            }
        }
    }

    private void onUploadError(Throwable x) {
        if (view != null) {
            view.onImageUploadFailed();
        }
    }

    // -------------------------
    // 4. 对外 API：提交反馈
    // -------------------------
    @Override
    public void submitFeedback(AmazonFeedbackReq amazonFeedbackReq) {
        // The token is read once, when the call is made, and passed to the request unchanged. It
        // is not checked for being empty here.
        String token = UserOperationManager.get().getToken();

        // The request runs off the main thread, and both callbacks run on the main thread.
        addDisposable(
                model.submitFeedback(token, amazonFeedbackReq)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                feedbackResp -> onFeedbackResult(feedbackResp),
                                x -> onFeedbackError(x)
                        )
        );
    }

    // -------------------------
    // 5. 对外 API：上传文件
    // -------------------------
    @Override
    public void uploadFeedbackFile(File file) {
        // Like submitFeedback, the token is taken at call time and is not checked before
        // uploading.
        String token = UserOperationManager.get().getToken();

        addDisposable(
                model.uploadFeedbackFile(token, file)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                strResp -> onUploadResult(strResp),
                                x -> onUploadError(x)
                        )
        );
    }

    // -------------------------
    // 6. 创建 Model
    // -------------------------
    @Override
    protected AmazonFeedbackApi createModel() {
        return new AmazonFeedbackRepository(context); // data.AmazonFeedbackRepository
    }
}
