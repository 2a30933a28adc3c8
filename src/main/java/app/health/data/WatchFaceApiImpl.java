/*
 * Drives watch-face purchase and installation: it creates payment orders through payTicketCreate,
 * payWXCreate and payAliCreate, and checks payment state by trade number. It also reports
 * theme-skin and dial installs, queries the dial catalogue for the connected watch, and records a
 * watch face in the local database. Most request bodies are JSONObjects whose keys differ from the
 * parameter names, so the mapping at each put is what the server receives. Results from getApi()
 * are composed with RxSchedulers.ioToMainTransformer(); insertWatchFace is the one call that
 * touches getDatabase() and runs synchronously.
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BaseApiRepository;

import app.account.BluetoothStateHolder;

import io.reactivex.Flowable;

import contract2.DialfacePayApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchFaceApiImpl extends BaseApiRepository implements DialfacePayApi {

    public WatchFaceApiImpl(Context context) {
        super(context);
    }

    /**
     * Parameters are renamed on the way out: devicePlat goes to "devicePlan", from to "number",
     * amount to "watchFaceId", spec to "amount" and shareCode to "macAddress". "source" is fixed
     * to "Android" and "outTradeNo" is sent as an empty string.
     */
    @Override
    public Flowable queryPayInfo(String token, int devicePlat, int from, long amount,
                                                 long spec, String shareCode) {
        JSONObject obj = new JSONObject();
        // A JSONException here is only printed; the body is still posted with the keys added
        // before the failure.
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("amount", spec);
            obj.put("macAddress", shareCode);
            obj.put("source", "Android");
            obj.put("outTradeNo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
       return getApi().payTicketCreate(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Looks up one payment by outTradeNo through paySyncState with the caller's token; a null
     * tradeNo drops the key and an empty object is sent.
     */
    @Override
    public Flowable queryPayStatus(String token, String tradeNo) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("outTradeNo", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().paySyncState (token,body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Reports a theme-skin install as {"themeSkinId": id}, taking the token from
     * UserOperationManager instead of a parameter.
     */
    @Override
    public Flowable themeSkinInstallUpload2(int themeSkinId) {
     JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("themeSkinId", themeSkinId); // 直接添加整数类型的值
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        return getApi().themeSkinInstallUpload(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Identical body and endpoint to GameApiImpl.syncStateNew3 and
     * VipOrderApiImpl.queryPayHistory: outTradeNo plus payType, sent to syncStateNew.
     */
    @Override
    public Flowable syncStateNew2(String tradeNo, int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("outTradeNo", tradeNo);
            obj.put("payType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create the RequestBody directly without Gson
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());

        return getApi().syncStateNew(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same Gson body and addOrderNew endpoint as GameApiImpl.addOrderNew3 and
     * VipOrderApiImpl.createClassOrder.
     */
    @Override
    public Flowable addOrderNew2(PayClassOrderRequest requestBody) {
        RequestBody req= RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(requestBody));
        return getApi().addOrderNew(UserOperationManager.get().getToken(), req).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same key mapping as queryPayInfo, but outTradeNo carries the caller's tradeNo and the body
     * goes to payWXCreate rather than payTicketCreate.
     */
    @Override
    public Flowable payWXCreateWithTradeNo(String token, int devicePlat, int from, long amount,
                                                           long spec, String shareCode, String tradeNo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("amount", spec);
            obj.put("macAddress", shareCode);
            obj.put("source", "Android");
            obj.put("outTradeNo", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = obj.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().payWXCreate(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Builds the dial-catalogue query from state held elsewhere. The token comes from the stored
     * server user info, the firmware code from shared preferences, and the watch type from
     * BluetoothStateHolder.
     */
    @Override
    public Flowable queryDialface2(int type) {

        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // With no stored user info the token stays an empty string and the request is still made.
        String token ="";
        if(userInfo!=null){token = userInfo.getToken();}
        // The firmware code is stored as a string with "0" as its default, then parsed by
        // Integer.parseInt; a stored value that is not a decimal integer throws
        // NumberFormatException before any request is made.
        String sDeviceFirmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");

        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        return getApi().queryDialface(type,token,watchType,Integer.parseInt(sDeviceFirmwareCode)).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Mutates the caller's WatchFaceData: it sets mid, devicePlan and number from the arguments
     * and flag to 1. It then inserts the record on the calling thread before returning
     * Flowable.just(true). The insert happens when this method is called, not on subscription; the
     * Flowable only carries true, and an exception from insert propagates out of this method
     * instead.
     */
    @Override
    public Flowable insertWatchFace(int id, int devicePlan, int number, WatchFaceData data) {
        data.setMid(id);
        data.setDevicePlan(devicePlan);
        data.setNumber(number);
        data.setFlag(1);
        getDatabase().watchFaceDao().insert(data);
        return Flowable.just(true);
    }

    /**
     * Reports a finished dial install: shareCode is sent as "watchFaceNo" and amount as
     * "watchFaceId". The app version and current language are added from AppConfig2 and
     * NumberUtils at call time.
     */
    @Override
    public Flowable dialInstallSucceedUpload2(String token, int devicePlat, int from, long amount, String shareCode) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("watchFaceNo", shareCode);
            obj.put("source", "Android");
            obj.put("version", AppConfig2.appVersionName);
            obj.put("lang", NumberUtils.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().dialInstallSucceedUpload (token,body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay2(String token, int devicePlat, int from, int amount, int spec) {
        return getApi().queryDialfacePay2(token,devicePlat,from,amount,spec).compose(RxSchedulers.ioToMainTransformer());
    }
/**
 * Differs from payWXCreate2 by the extra fixed "from" value "gp" and by posting to payAliCreate;
 * no outTradeNo is sent.
 */
@Override
    public Flowable payAliCreate2 (String token, int devicePlat, int from, long amount, long spec, String shareCode){

        JSONObject obj = new JSONObject();
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("from", "gp");
            obj.put("amount", spec);
            obj.put("macAddress", shareCode);
            obj.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        return getApi().payAliCreate(token,body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Builds payAliCreate2's body plus the caller's outTradeNo, posted to the same payAliCreate
     * endpoint.
     */
    @Override
    public Flowable payAliCreateWithTradeNo(String token, int devicePlat, int from, long amount,
                                                            long spec, String shareCode, String tradeNo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("from", "gp");
            obj.put("amount", spec);
            obj.put("macAddress", shareCode);
            obj.put("source", "Android");
            obj.put("outTradeNo", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().payAliCreate(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same keys as queryPayInfo minus outTradeNo, posted to payWXCreate; payWXCreateWithTradeNo is
     * this body plus a trade number.
     */
    @Override
    public Flowable payWXCreate2 (String token, int devicePlat, int from, long amount, long spec, String shareCode){

        JSONObject obj = new JSONObject();
        try {
            obj.put("devicePlan", devicePlat);
            obj.put("number", from);
            obj.put("watchFaceId", amount);
            obj.put("amount", spec);
            obj.put("macAddress", shareCode);
            obj.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        return getApi().payWXCreate(token,body).compose(RxSchedulers.ioToMainTransformer());
    }
}
