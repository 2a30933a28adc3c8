/*
 * Uploads an image, a log file and a sport track record through the FileUploadApi model and
 * reports each result to the PlanView given to the constructor. Each upload has its own pair of
 * result and error handlers. Images go to showFileUrl or showFileError, logs to showTextResult or
 * showTextError, and tracks to showSaveSuccess or showUploadError. A failed track upload maps its
 * server code to a localized message.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.FileUploadApi;
import contract2.FileUploadView;
import contract2.PlanView;

import app.health.data.UploadRepository;

import res.StringRes;

import java.io.File;

public class UploadPresenter extends BasePresenter implements FileUploadView {

    public UploadPresenter(PlanView view) {
        super(view);
    }

    @Override
    public void uploadFile(File file) {
        addDisposable(((FileUploadApi) model).uploadImage2(file).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleFileResult(entity),err->handleFileError(err)));
    }

    @Override
    public void uploadText(File file) {
        // Logs use a separate API call and separate handlers from images, though both return a
        // string.
        addDisposable(((FileUploadApi) model).uploadLogFile2(file).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleStringResult(entity),err->handleStringError(err)));
    }

    @Override
    protected FileUploadApi createModel() {
        return new UploadRepository(context);
    }

    @Override
    public void uploadRecord(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location) {
        addDisposable(((FileUploadApi) model).uploadTrack(sportId ,title,coverImage,sportType,filePath,totalMileage, totalTime,location).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleSaveResult(entity),err->handleSaveError(err)));
    }

    private void handleSaveResult(BaseEntity entity) {
        if(entity.isSuccess()){
            ((PlanView)view).showSaveSuccess();
        }else{
            // Codes 40005 to 40009 each select their own message, and any other failure code keeps
            // the default retry text. Example: code 40007 shows app_upload_error3, and code 50000
            // shows string_default_retry.
            int code = entity.getCode();
            String message = AppUtils.getString2(StringRes.string_default_retry);
            if (code == 40005) {
                message = AppUtils.getString2(StringRes.app_upload_error1);
            } else if (code == 40006) {
                message = AppUtils.getString2(StringRes.app_upload_error2);
            } else if (code == 40007) {
                message = AppUtils.getString2(StringRes.app_upload_error3);
            } else if (code == 40008) {
                message = AppUtils.getString2(StringRes.app_upload_error4);
            } else if (code == 40009) {
                message = AppUtils.getString2(StringRes.app_upload_error5);
            }
            if (view != null) {
                ((PlanView) view).showUploadError(message);
            }
        }
    }

    /**
     * A thrown error shows the exception's message as it is, not a mapped string.
     */
    private void handleSaveError(Throwable e) {
        if (view != null) {
            ((PlanView) view).showUploadError(e.getMessage());
        }
    }

    private void handleFileError(Throwable err) {
        if(view!=null){
            ((PlanView)view).showFileError(err.getMessage());
        }
    }

    private void handleStringError(Throwable err) {
        if(view!=null){
            ((PlanView)view).showTextError(err.getMessage());
        }
    }

    /**
     * A failed log upload passes the whole entity's toString to the view, not just its message.
     */
    private void handleStringResult(BaseEntity<String> entity) {
        if(entity.isSuccess()){
            String result = entity.getData();
            ((PlanView)view).showTextResult(result);
        }else{
            if(view!=null){
                ((PlanView)view).showTextError(entity.toString());
            }
        }
    }

    /**
     * The data string of a successful image upload is passed on as the file URL.
     */
    private void handleFileResult(BaseEntity<String> entity) {
        if(entity.isSuccess()){
            String url = entity.getData();
            ((PlanView)view).showFileUrl(url);
        }else{
            if(view!=null){
                ((PlanView)view).showFileError(entity.toString());
            }
        }
    }
}
