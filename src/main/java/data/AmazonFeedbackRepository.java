package data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BaseApiRepository;

import contract2.AmazonFeedbackApi;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Amazon feedback calls: a photo goes up as an image upload (its URL comes back), then the
 * feedback form is posted as JSON.
 */
public class AmazonFeedbackRepository extends BaseApiRepository implements AmazonFeedbackApi {

    public AmazonFeedbackRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity> uploadFeedbackFile(String token, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return getApi().uploadImage(token, params, part).map(entity -> (BaseEntity) entity)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable<BaseEntity> submitFeedback(String token, AmazonFeedbackReq amazonFeedbackReq) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(amazonFeedbackReq));
        return getApi().amzFeedback(token, body).map(entity -> (BaseEntity) entity)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
