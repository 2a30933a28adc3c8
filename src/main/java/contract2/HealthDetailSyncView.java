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
 * Requests for the health detail pages. Day loads take a date and a count; week, month and year
 * loads take a start date, an end date and a count.
 */
public interface HealthDetailSyncView extends HealthDataView {
    void loadHeartMonth(String startDate, String endDate, int count);
    void loadStepYear(String startDate, String endDate, int count);
    void loadBpWeek(String startDate, String endDate, int count);
    void loadSleepMonth(String startDate, String endDate, int count);
    void loadOxygenMonth(String startDate, String endDate, int count);
    void loadGlucoseMonth(String startDate, String endDate, int count);
    void loadHeartDay(String date, int count);
    void loadHeartYear(String startDate, String endDate, int count);
    void loadSleepDay(String date, int count);
    void loadStepWeek(String startDate, String endDate, int count);
    void loadOxygenDay(String date, int count);
    /**
     * Builders take userId as a String plus an int count, unlike the int userId of the save and
     * notify methods.
     */
    HealthHeartDetailData buildHeartDetail(HeartData heartData, String userId, int sleepCount);
    void loadBpDay(String date, int count);
    /**
     * Takes both the raw record and its built detail. The save flag and the trailing date,
     * deviceId and userId are positional, and a swapped date and deviceId still compiles.
     */
    void saveHeartDetail(HeartData heartData, HealthHeartDetailData healthHeartDetailData, boolean save, String date, String deviceId, int userId);
    void loadSleepWeek(String startDate, String endDate, int count);
    void loadSleepYear(String startDate, String endDate, int count);
    /**
     * Unlike the other builders, this takes a date String rather than a userId.
     */
    HealthOxygenDetailData buildOxygenDetail(OxygenData oxygenData, String date, int count);
    void loadOxygenYear(String startDate, String endDate, int count);
    void loadHeartWeek(String startDate, String endDate, int count);
    HealthStepDetailData buildStepDetail(StepData stepData, String userId, int sleepCount);
    void loadStepDay(String date, int count);
    void loadGlucoseWeek(String startDate, String endDate, int count);
    void loadGlucoseDay(String date, int count);
    void loadStepMonth(String startDate, String endDate, int count);
    void loadGlucoseYear(String startDate, String endDate, int count);
    void loadBpYear(String startDate, String endDate, int count);
    void saveBloodDetail(BloodData bloodData, HealthBloodDetailData healthBloodDetailData, boolean save, String date, String deviceId, int userId);
    void loadOxygenWeek(String startDate, String endDate, int count);
    void saveOxygenDetail(OxygenData oxygenData, HealthOxygenDetailData healthOxygenDetailData, boolean save, String date, String deviceId, int userId);
    HealthBloodDetailData buildBloodDetail(BloodData bloodData, String userId, int sleepCount);
    void saveStepDetail(StepData stepData, HealthStepDetailData healthStepDetailData, boolean save, String date, String deviceId, int userId);
    void loadBpMonth(String startDate, String endDate, int count);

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
