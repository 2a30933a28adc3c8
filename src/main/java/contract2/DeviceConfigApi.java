package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.util.List;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface DeviceConfigApi extends HealthDataApi {
    /**
     * The int[] may be empty or null as far as the type goes.
     */
    Flowable<List> queryDeviceConfigs(int[] ids);

    /**
     * size is a String here, while page is an int.
     */
    Flowable<List> queryDeviceConfigPage(String json, String size, int page);

    Flowable<List> queryDeviceConfig(int id);

    /** The current user's records of every type from startDate to endDate ("yyyy-MM-dd", both included). */
    Flowable<List<SportDetailData>> querySportData(String startDate, String endDate);

    /**
     * The override must keep a return type compatible with HealthDataApi's getAppConfig.
     */
    @Override
    Flowable<BaseEntity<AppConfigData>> getAppConfig();

    Flowable<List> queryAllDeviceConfigs();

    @Override
    void saveAppConfig(AppConfigData data);

    @Override
    AppConfigData getLocalAppConfig();
}
