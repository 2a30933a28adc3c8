/*
 * Handles membership and paid-content orders plus one local lookup. Most network methods read the
 * token from UserOperationManager; queryDialfacePageList and queryDialfacePay2 take it as a
 * parameter. They build a JSON or Gson body where needed and return getApi() results composed with
 * RxSchedulers.ioToMainTransformer(). queryDeviceAdapter instead reads device feature records from
 * the local database synchronously, returning the newest stored row or a default built from the
 * device plan.
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

import contract2.VipPayApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VipOrderApiImpl extends HealthRepository implements VipPayApi {

    public VipOrderApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryPayPrice(int platform, int type) {
        return getApi().queryVip(UserOperationManager.get().getToken(), platform, type).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Orders rows newest first: the arguments to Long.compare are swapped, so for update times
     * "100" and "200" the result is positive and "200" sorts ahead. updateTime must hold a decimal
     * number; anything else makes Long.parseLong throw NumberFormatException, which aborts the
     * sort.
     */
    private static int compareByUpdateTime(DeviceAdapterData o1, DeviceAdapterData o2) {
        long updateTime1 = Long.parseLong(o1.getUpdateTime());
        long updateTime2 = Long.parseLong(o2.getUpdateTime());

        return Long.compare(updateTime2, updateTime1);
    }

    /**
     * Returns the stored adapter with the largest update time for this devicePlan and type; only
     * when the query finds no rows does it build a default record.
     */
    @Override
    public DeviceAdapterData queryDeviceAdapter(int devicePlan, int type) {

        List<DeviceAdapterData> deviceAdapterData = getDatabase().deviceAdapterDao().query(devicePlan, type);

        // Sorting first makes index 0 the newest row, which is the one returned below.
        Collections.sort(deviceAdapterData, (o1, o2) -> compareByUpdateTime(o1, o2));

        if (deviceAdapterData != null && deviceAdapterData.size() > 0) {
            return deviceAdapterData.get(0);
        }

        // The default record starts from initDeviceAdapterData, and the switch then sets features
        // to true by plan.
        DeviceAdapterData data = new DeviceAdapterData();
        data.initDeviceAdapterData();

        // Plans 1, 3 and 7 enable eight features, and plans 2 and 6 enable only music and heart.
        // Any other plan keeps what initDeviceAdapterData set; e.g. devicePlan 6 yields music and
        // heart true.
        switch (devicePlan) {
            case 1:
            case 7:
            case 3:
                data.setAlarm(true);
                data.setSedentaryReminder(true);
                data.setMusic(true);
                data.setWristScreen(true);
                data.setHeart(true);
                data.setNotDisturbMode(true);
                data.setDrinkingWaterReminder(true);
                data.setHeartCheck(true);
                break;
            case 2:
            case 6:
                data.setMusic(true);
                data.setHeart(true);
                break;
        }
        // The default record always carries the requested plan, whichever branch ran.
        data.setDevicePlan(devicePlan);
        return data;
    }
    /**
     * Sends {"type": type} to queryNewVipConfig. A JSONException is rethrown as RuntimeException
     * here, so it surfaces at call time instead of a partial body being sent as the other builders
     * do.
     */
    @Override
    public Flowable queryOrderStatus(int type) {
        // Create a JSON object
        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("type", type);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Convert the JSON object to a string
        String jsonBodyString = requestBodyJson.toString();
        // Create RequestBody
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), jsonBodyString);

        // Use the API to send the request
        return getApi()
                .queryNewVipConfig(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Gson serializes the VipOrderRequest and the body goes to addOrderWx; createVipRenewOrder
     * builds the same body type but posts to addOrder.
     */
    @Override
    public Flowable createVipOrder(VipOrderRequest orderRequest) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(orderRequest));
        return getApi().addOrderWx(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The body holds only outTradeNo and goes to syncState; queryPayHistory adds payType and uses
     * syncStateNew instead.
     */
    @Override
    public Flowable queryPayResult(String tradeNo) {

        JSONObject obj=new JSONObject ();
        try {
            obj.put("outTradeNo",tradeNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json =obj.toString ();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().syncState (UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryPayHistory(String tradeNo, int type) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("outTradeNo", tradeNo);
            obj.put("payType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Use obj.toString() directly for JSON serialization
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        return getApi().syncStateNew(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same Gson body and endpoint as GameApiImpl.addOrderNew3.
     */
    @Override
    public Flowable createClassOrder(PayClassOrderRequest requestBody) {
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(requestBody));
        return getApi().addOrderNew(UserOperationManager.get().getToken(), requestBody1).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceList(int page, int pageSize, Integer startDate, Integer endDate) {
        // page, pageSize and the optional startDate and endDate are passed along with two fixed
        // arguments of 1; null dates are passed through as null.
        return getApi().queryTicket(UserOperationManager.get().getToken(), page, pageSize, 1, 1, startDate, endDate).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePageList(String token, Integer startDate, Integer endDate, int page, int pageSize) {
        return getApi().queryGameOrder(token, endDate, startDate, page, pageSize).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable createVipRenewOrder(VipOrderRequest requestBody) {
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(requestBody));
        return getApi().addOrder(UserOperationManager.get().getToken(), requestBody1).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay2(String token,int devicePlat,int from,int amount,int spec) {
        return getApi().queryDialfacePay2(token,devicePlat,from,amount,spec).compose(RxSchedulers.ioToMainTransformer());
    }

}
