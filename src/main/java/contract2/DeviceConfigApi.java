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
    Flowable<List> querySportsOfTypes(int[] sportTypes);

    Flowable<List> querySportsInRange(String startDate, String endDate, int sportType);

    Flowable<List> querySportsOfType(int sportType);

    /** The current user's records of every type from startDate to endDate ("yyyy-MM-dd", both included). */
    Flowable<List<SportDetailData>> querySportData(String startDate, String endDate);

    /**
     * The override must keep a return type compatible with HealthDataApi's getAppConfig.
     */
    @Override
    Flowable<BaseEntity<AppConfigData>> getAppConfig();

    Flowable<List> queryAllSports();

    @Override
    void saveAppConfig(AppConfigData data);

    @Override
    AppConfigData getLocalAppConfig();
}
