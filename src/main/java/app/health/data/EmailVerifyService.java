package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.DialfaceCreateApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class EmailVerifyService extends BaseApiRepository implements DialfaceCreateApi {
    public EmailVerifyService(Context context) {
        super(context);
    }

    @Override
    public Flowable createDialface(String token, long appId, long deviceId, long userId, String filePath, String fileUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys don't follow the parameter names: appId→"merchantId", deviceId→"shopId",
            // filePath→"macAddress", fileUrl→"email".
            jsonObject.put("merchantId", appId);
            jsonObject.put("shopId", deviceId);
            jsonObject.put("userId", userId);
            jsonObject.put("macAddress", filePath);
            jsonObject.put("email", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , jsonObject.toString());
        // No scheduler change applies before compose, so the request is built on the calling
        // thread.
        return getApi().getAmzEmailCode(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceByKey(String token, String email, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed; the request is still sent.
            jsonObject.put("email", email);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , jsonObject.toString());
        return getApi().verifyAmzEmailCode(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
