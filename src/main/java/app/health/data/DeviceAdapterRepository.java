/*
 * Fetches device adapter lists from the server and resolves the adapter for a device plan and
 * number from the local database. When the database holds no matching row, it builds a default in
 * memory whose enabled features depend on the plan. Remote pages go through getApiService() and
 * are composed with RxSchedulers.ioToMainTransformer(), while the local lookup returns a value
 * directly.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DeviceAdapterApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

public class DeviceAdapterRepository extends HealthRepository implements DeviceAdapterApi {

    public DeviceAdapterRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryAdapter(String token, int page, int pageSize) {
        // The caller supplies the token, and queryDialfaceNew always gets a trailing argument of 1
        // here.
        return getApiService().queryDialfaceNew(token, page, pageSize, 1).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public DeviceAdapterData queryAdapterData(int devicePlan, int number) {
        List<DeviceAdapterData> deviceAdapterDataByPlan = getDatabase().deviceAdapterDao().query(devicePlan, number);
        // Newest first by updateTime parsed as a long, so stored rows of "300" and "100" order as
        // 300, 100 and the first is returned; a non-numeric updateTime makes Long.parseLong throw.
        Collections.sort(deviceAdapterDataByPlan, (dialfaceData, t1) -> Long.compare(Long.parseLong(t1.getUpdateTime()), Long.parseLong(dialfaceData.getUpdateTime())));
        if (deviceAdapterDataByPlan != null && deviceAdapterDataByPlan.size() > 0) {
            return deviceAdapterDataByPlan.get(0);
        } else {
            // The fallback is never saved, so each call with no stored row builds a fresh one.
            DeviceAdapterData deviceAdapterData = new DeviceAdapterData();
            deviceAdapterData.initDeviceAdapterData();
            // Plans 1, 3 and 7 enable eight features, plans 2 and 6 enable music and heart, and
            // other plans keep the initDeviceAdapterData values.
            if (devicePlan == 1 || devicePlan == 3 || devicePlan == 7) {
                deviceAdapterData.setAlarm(true);
                deviceAdapterData.setSedentaryReminder(true);
                deviceAdapterData.setMusic(true);
                deviceAdapterData.setWristScreen(true);
                deviceAdapterData.setHeart(true);
                deviceAdapterData.setNotDisturbMode(true);
                deviceAdapterData.setDrinkingWaterReminder(true);
                deviceAdapterData.setHeartCheck(true);
            } else if (devicePlan == 2 || devicePlan == 6) {
                deviceAdapterData.setMusic(true);
                deviceAdapterData.setHeart(true);
            }
            // The requested plan is set last, after the flags.
            deviceAdapterData.setDevicePlan(devicePlan);
            return deviceAdapterData;
        }
    }
}
