package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;

import io.reactivex.Flowable;

public interface DeviceConfigApi extends HealthDataApi {
    /**
     * The int[] may be empty or null as far as the type goes.
     */
    Flowable queryDeviceConfigs(int[] ids);

    /**
     * size is a String here, while page is an int.
     */
    Flowable queryDeviceConfigPage(String json, String size, int page);

    Flowable queryDeviceConfig(int id);

    /**
     * The override must keep a return type compatible with HealthDataApi's refreshDeviceState.
     */
    @Override
    Flowable getAppConfig();

    Flowable queryAllDeviceConfigs();

    @Override
    void saveAppConfig(AppConfigData data);

    @Override
    AppConfigData getLocalAppConfig();
}
