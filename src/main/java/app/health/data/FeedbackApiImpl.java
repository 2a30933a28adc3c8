/*
 * Talks to the feedback endpoints: it uploads images and log files as multipart parts, posts a new
 * feedback entry as Gson-serialized JSON, and reads the feedback list or one entry by id. Every
 * method reads the token from UserOperationManager at call time rather than taking it as a
 * parameter, and every result is composed with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.FeedbackApi;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackApiImpl extends HealthRepository implements FeedbackApi {

    public FeedbackApiImpl(Context context) {
        super(context);
    }

    /**
     * The file is wrapped as a multipart part under the form name "file" and keeps its own file
     * name; the token travels both as a call argument and inside the map under "token".
     */
    @Override
    public Flowable uploadImage3(File file) {
        //创建RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //创建MultipartBody.Part
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("token", UserOperationManager.get().getToken());

        return getApi().uploadImage(UserOperationManager.get().getToken(), stringObjectHashMap, part).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryFeedback2() {
        // Asks for page 1 with a page size of 1000 in a single request; no further pages are
        // requested by this method.
        return getApi().queryFeedback(UserOperationManager.get().getToken(), 1, 1000).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Builds the same multipart part and token map as uploadImage3 but sends them to
     * uploadLogFile.
     */
    @Override
    public Flowable uploadLogFile3(File file) {
                                //创建RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //创建MultipartBody.Part
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("token", UserOperationManager.get().getToken());

        return getApi().uploadLogFile(UserOperationManager.get().getToken(), stringObjectHashMap, part).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable addFeedBack2(FeedBack feedBack) {
        // The whole FeedBack bean is serialized by Gson, so the JSON keys come from its fields
        // rather than from code here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(feedBack));
        return getApi().addFeedBack(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryFeedbackInfo2(int feedbackId) {
        return getApi().queryFeedbackInfo(UserOperationManager.get().getToken(), feedbackId).compose(RxSchedulers.ioToMainTransformer());
    }
}
