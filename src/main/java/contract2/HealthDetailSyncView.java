package contract2;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;

/**
 * Per-type callbacks for synced health data. Saved notifications take deviceId, date and an int
 * userId; count notifications take only date and count.
 */
public interface HealthDetailSyncView extends HealthDataView {
    void notifyHeartSaved(String deviceId, String date, int userId);
    void notifyBloodSaved(String deviceId, String date, int userId);
    void notifyOxygenSaved(String deviceId, String date, int userId);
    void notifyStepSaved(String deviceId, String date, int userId);
    void notifySleepSaved(String deviceId, String date, int userId);
    void notifyTemperatureSaved(String deviceId, String date, int userId);
    void notifyHeartCount(String date, int count);
    void notifyGlucoseSaved(String deviceId, String date, int userId);
    void notifyBloodCount(String date, int count);
    void notifyReportSaved(String deviceId, String date, int userId);
    void notifyOxygenCount(String date, int count);
    /**
     * Builders take userId as a String plus an int count, unlike the int userId of the save and
     * notify methods.
     */
    HealthHeartDetailData buildHeartDetail(HeartData heartData, String userId, int sleepCount);
    void notifyStepCount(String date, int count);
    /**
     * Takes both the raw record and its built detail. The save flag and the trailing date,
     * deviceId and userId are positional, and a swapped date and deviceId still compiles.
     */
    void saveHeartDetail(HeartData heartData, HealthHeartDetailData healthHeartDetailData, boolean save, String date, String deviceId, int userId);
    void notifyEcgSaved(String deviceId, String date, int userId);
    void notifyWeightSaved(String deviceId, String date, int userId);
    /**
     * Unlike the other builders, this takes a date String rather than a userId.
     */
    HealthOxygenDetailData buildOxygenDetail(OxygenData oxygenData, String date, int count);
    void notifyMenstrualSaved(String deviceId, String date, int userId);
    void notifySportSaved(String deviceId, String date, int userId);
    HealthStepDetailData buildStepDetail(StepData stepData, String userId, int sleepCount);
    void notifySleepCount(String date, int count);
    void notifyDialSaved(String deviceId, String date, int userId);
    void notifyDialCount(String date, int count);
    void notifyAmzSaved(String deviceId, String date, int userId);
    void notifyCourseSaved(String deviceId, String date, int userId);
    void notifyRecordSaved(String deviceId, String date, int userId);
    void saveBloodDetail(BloodData bloodData, HealthBloodDetailData healthBloodDetailData, boolean save, String date, String deviceId, int userId);
    void notifyDeviceSaved(String deviceId, String date, int userId);
    void saveOxygenDetail(OxygenData oxygenData, HealthOxygenDetailData healthOxygenDetailData, boolean save, String date, String deviceId, int userId);
    HealthBloodDetailData buildBloodDetail(BloodData bloodData, String userId, int sleepCount);
    void saveStepDetail(StepData stepData, HealthStepDetailData healthStepDetailData, boolean save, String date, String deviceId, int userId);
    void notifyLocationSaved(String deviceId, String date, int userId);

    /** Prepares the presenter before a page asks for its data. */
    void init();

    /** Prepares the glucose pages before they ask for their data. */
    void loadGlucoseData();

    /** The blood-oxygen day page of date; count is read back by the page. */
    void requestDayData(String date, int count);

    /** The blood-oxygen week page from startDate to endDate. */
    void requestWeekData(String startDate, String endDate, int count);

    /** The blood-oxygen month page from startDate to endDate. */
    void requestMonthData(String startDate, String endDate, int count);

    /** The blood-oxygen year page from startDate to endDate. */
    void requestYearData(String startDate, String endDate, int count);
}
