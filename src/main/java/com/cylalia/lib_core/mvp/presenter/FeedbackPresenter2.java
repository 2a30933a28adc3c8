/*
 * Backs the help and feedback screens: it submits feedback, lists past feedback records, loads the
 * items of one feedback, and uploads an image or a log file. Each request runs on the IO scheduler
 * with its result on the main thread. Each request has a result handler and an error handler that
 * lead to a matching pair of GoalView callbacks. A failed response and a thrown error reach the
 * same error callback, and some errors are also logged under the "hq" tag.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.bean.help.FeedbackRecord;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.io.File;
import java.util.List;

import contract2.FeedbackApi;
import contract2.FeedbackView;
import contract2.GoalView;

import app.health.data.FeedbackApiImpl;

public class FeedbackPresenter2 extends BluetoothDataPresenter<FeedbackApi, GoalView> implements FeedbackView {

    public FeedbackPresenter2(GoalView view) {
        super(view);
    }

    @Override
    protected FeedbackApi createApi() {
        // Supplies the FeedbackApi that all five requests below go through.
        return new FeedbackApiImpl(context);
    }


    @Override
    public void addFeedBack2(FeedBack feedBack) {
        addSubscription(api.addFeedBack2(feedBack)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleSubmitResult, this::handleSubmitError));
    }

    @Override
    public void queryFeedbackInfo2(int feedbackId) {
        addSubscription(api.queryFeedbackInfo2(feedbackId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleListResult, this::handleListError));
    }

    @Override
    public void queryFeedback2() {
        addSubscription(api.queryFeedback2()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleRecordsResult, this::handleRecordsError));
    }

    @Override
    public void uploadImage3(File logFile) {
        addSubscription(api.uploadImage3(logFile)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleFileResult, this::handleFileError));
    }

    @Override
    public void uploadLogFile3(File logFile) {
        addSubscription(api.uploadLogFile3(logFile).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadResult, this::handleUploadError));
    }

    private void handleSubmitResult(BaseEntity result) {
        if (result.isSuccess()) {
            if (view != null) {
                view.showSubmitSuccess();
            }
        } else {
            if (view != null) {
                view.showSubmitError();
            }
        }
    }

    private void handleSubmitError(Throwable error) {
        if (view != null) {
            view.showSubmitError();
        }
    }

    /**
     * A success with null data is handled like a failure. Otherwise the list inside the
     * FeedbackRecord, not the record itself, goes to showRecords. The record is logged before the
     * view check, so it is logged even with no view attached.
     */
    private void handleRecordsResult(BaseEntity result) {
        if (result.isSuccess()) {
            FeedbackRecord data = (FeedbackRecord) result.getData();
            if (data != null) {
                LogUtils.log("hq", data.toString());
                if (view != null) {
                    List<FeedbackInfo> feedbackInfo = data.getList();
                    view.showRecords(feedbackInfo);
                }
            } else {
                if (view != null) {
                    view.showRecordsError();
                }
            }
        } else {
            if (view != null) {
                view.showRecordsError();
            }
        }
    }

    /**
     * The error message, which may be null, is logged before the view is told.
     */
    private void handleRecordsError(Throwable error) {
        LogUtils.log("hq", error.getMessage());
        if (view != null) {
            view.showRecordsError();
        }
    }

    /**
     * On success the data is cast to List<FeedBackItem> without a check; null data is passed on as
     * null.
     */
    private void handleListResult(BaseEntity result) {
        if (result.isSuccess()) {
            if (view != null) {
                view.showFeedbackList((List<FeedBackItem>) result.getData());
            }
        } else {
            if (view != null) {
                view.showListError();
            }
        }
    }

    private void handleListError(Throwable error) {
        LogUtils.log("hq", error.getMessage());
        if (view != null) {
            view.showListError();
        }
    }

    /**
     * On success the response data is cast to String and handed to showFileUrl as the uploaded
     * file's location.
     */
    private void handleFileResult(BaseEntity result) {
        if (result.isSuccess()) {
            String path = (String) result.getData();
            view.showFileUrl(path);
        } else {
            if (view != null) {
                view.showFileError();
            }
        }
    }

    private void handleFileError(Throwable error) {
        if (view != null) {
            view.showFileError();
        }
    }

    /**
     * A failed response passes its toString text to showUploadError, while a thrown error passes
     * its message, which can be null.
     */
    private void handleUploadResult(BaseEntity result) {
        if (result.isSuccess()) {
            String url = (String) result.getData();
            view.showUploadSuccess(url);
        } else {
            if (view != null) {
                view.showUploadError(result.toString());
            }
        }
    }

    private void handleUploadError(Throwable error) {
        if (view != null) {
            view.showUploadError(error.getMessage());
        }
    }

}
