/*
 * Device-side data calls that mix synchronous results with Flowable server queries. Notify records
 * are stored and read back by a begin time, and adapter and ECG data are returned directly.
 * Notices, weather, VIP totals and replays come back through Flowables of untyped BaseEntity. The
 * three overrides restate HealthDataApi's app-config methods.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.util.List;

public interface DeviceDataApi extends HealthDataApi {
    void saveNotifyRecord(AppNotifyRecord record);

    DeviceAdapterData queryDeviceAdapter(int planId, int deviceFunction);

    Flowable<BaseEntity> queryNotify(Integer beginIndex, Integer endIndex);

    List queryNotifyRecords(long beginTime);

    /**
     * An overriding return type must match or narrow the inherited one.
     */
    @Override
    Flowable<BaseEntity<AppConfigData>> getAppConfig();

    /**
     * Three Strings are followed by two ints, so swapping name and location still compiles.
     */
    Flowable<BaseEntity> queryWeather(String name, String location, String unit, int number, int devicePlan);

    EcgReportData saveEcgReport(EcgReportData data);

    @Override
    void saveAppConfig(AppConfigData data);

    @Override
    AppConfigData getLocalAppConfig();

    /**
     * number and devicePlan are both int, so a swapped call still compiles.
     */
    Flowable<BaseEntity> queryVipTotal(int number, int devicePlan);

    Flowable<BaseEntity> queryReplay();
}
