/*
 * Serves device, notification, weather and config data from two sources: the local database from
 * getDatabase() and the remote API from getApiService(). Local methods run directly on the calling
 * thread and return plain values. Each remote method returns a Flowable composed with
 * RxSchedulers.ioToMainTransformer(). Calls tied to a user read the token or uid from
 * UserOperationManager at call time. App config is kept as one local row: saveAppConfig replaces
 * every row, and getLocalAppConfig returns a row only when exactly one exists.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DeviceDataApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataRepository extends HealthRepository implements DeviceDataApi {
    public AppDataRepository(Context context) {
        super(context);
    }

    @Override
    public void saveNotifyRecord(AppNotifyRecord record) {
        getDatabase().appNotifyRecordDao().insert(record);
    }

    @Override
    public DeviceAdapterData queryDeviceAdapter(int planId, int deviceFunction) {
        List<DeviceAdapterData> deviceAdapterData = getDatabase().deviceAdapterDao().query(planId, deviceFunction);
        // Sorts newest first by updateTime parsed as a long, so rows with "200" and "150" order as
        // 200, 150 and get(0) is the latest; each updateTime must be a numeric string, since
        // Long.parseLong throws otherwise.
        Collections.sort(deviceAdapterData, (dialfaceData, t1) -> Long.compare(Long.parseLong(t1.getUpdateTime()), Long.parseLong(dialfaceData.getUpdateTime())));
        if (deviceAdapterData != null && deviceAdapterData.size() > 0) {
            return deviceAdapterData.get(0);
        } else {
            // With no stored row, a default is built in memory and returned without being saved.
            DeviceAdapterData deviceAdapterData1 = new DeviceAdapterData();
            deviceAdapterData1.initDeviceAdapterData();
            // Plans 1, 3 and 7 turn on eight features, plans 2 and 6 only music and heart, and any
            // other plan keeps the values from initDeviceAdapterData.
            if (planId == 1 || planId == 3 || planId == 7) {
                deviceAdapterData1.setAlarm(true);
                deviceAdapterData1.setSedentaryReminder(true);
                deviceAdapterData1.setMusic(true);
                deviceAdapterData1.setWristScreen(true);
                deviceAdapterData1.setHeart(true);
                deviceAdapterData1.setNotDisturbMode(true);
                deviceAdapterData1.setDrinkingWaterReminder(true);
                deviceAdapterData1.setHeartCheck(true);
            } else if (planId == 2 || planId == 6) {
                deviceAdapterData1.setMusic(true);
                deviceAdapterData1.setHeart(true);
            }
            // The default carries the requested plan, so callers can tell which plan it was built
            // for.
            deviceAdapterData1.setDevicePlan(planId);
            return deviceAdapterData1;
        }
    }

    @Override
    public Flowable queryVipTotal(int number, int devicePlan) {
        // The token is read when the method is called, so a Flowable built before login or logout
        // keeps the old value.
        return getApiService().queryVip(UserOperationManager.get().getToken(), number, devicePlan).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryReplay() {
        return getApiService().queryReplay(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryNotify(Integer beginIndex, Integer endIndex) {
        return getApiService().queryNotify(UserOperationManager.get().getToken(), beginIndex, endIndex).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public List queryNotifyRecords(long beginTime) {
        // Scoped to the current user's uid and beginTime; unlike the sorted lists elsewhere, this
        // one is returned in the DAO's order.
        List<AppNotifyRecord> allAppRecord = getDatabase().appNotifyRecordDao().query(UserOperationManager.get().getUid(), beginTime);
        return allAppRecord;
    }

    @Override
    public Flowable getAppConfig() {
        return getApiService().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryWeather(String name, String location, String unit, int number, int devicePlan) {
        // The name argument is not part of the body; it is passed to the weather endpoint
        // separately.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", location);
            jsonObject.put("unit", unit);
            jsonObject.put("number", number);
            jsonObject.put("devicePlan", devicePlan);
        } catch (JSONException e) {
            // A failed put is only printed, and the partly filled object is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // A cachedNumber of 7 selects getDayWeather, while any other value, null included, selects
        // getDayWeather1; the null check must come first because the comparison with 7 unboxes the
        // value and would throw on null.
        if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber == 7) {
            return getApiService().getDayWeather(name, body).compose(RxSchedulers.ioToMainTransformer());
        }
        return getApiService().getDayWeather1(name, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public EcgReportData saveEcgReport(EcgReportData reportData) {
        // insert returns the generated row id, which is copied back so the returned object can be
        // found or updated later.
        long insert = getDatabase().ecgReportDao().insert(reportData);
        reportData.setId(insert);
        return reportData;
    }

    @Override
    public void saveAppConfig(AppConfigData appConfigData) {
        // Deleting first leaves at most one config row, which getLocalAppConfig relies on.
        getDatabase().appConfigDao().deleteAll();
        getDatabase().appConfigDao().insert(appConfigData);
    }

    @Override
    public AppConfigData getLocalAppConfig() {
        List<AppConfigData> allAppConfig = getDatabase().appConfigDao().getAll();
        // No rows, or more than one, both give null.
        if (allAppConfig != null && allAppConfig.size() == 1) {
            return allAppConfig.get(0);
        }
        return null;
    }


}
