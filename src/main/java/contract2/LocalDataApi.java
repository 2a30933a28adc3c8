package contract2;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Methods returning an entity or List hand back the result directly; Flowable methods deliver it
 * through a stream.
 */
public interface LocalDataApi extends HealthDataApi {
    /**
     * Several StepData methods share one signature, taking and returning a StepData, so only the
     * name selects the behaviour.
     */
    StepData saveStepData(StepData stepData);
    SportDetailData querySportDetailAt(long timestamp);
    /**
     * timeRange is an int while startTime and endTime are longs.
     */
    List queryHealthRange(int timeRange, String dataType, long startTime, long endTime);
    StepData updateStepData2(StepData stepData);
    StepData insertStepData(StepData stepData);
    GlucoseData saveGlucoseData(GlucoseData glucoseData);
    List saveSportDetail(SportDetailData sportDetailData);
    BloodData saveBloodData(BloodData bloodData);
    SleepData saveSleepData(SleepData sleepData);
    /**
     * Returns nothing, so callers cannot see how many records were deleted.
     */
    void deleteRecords(List list, int type, String key);
    TemperatureData saveTemperatureData(TemperatureData temperatureData);
    Flowable queryHealthByRange(String columnName, String gameId, String rangeKey, int limit, int offset);
    SportExtraData saveSportExtra(SportExtraData sportExtraData);
    List loadAllRecords();
    void clearAllRecords();
    OxygenData saveOxygenData(OxygenData oxygenData);
    List saveRecordList(List list);
    Flowable queryRecordByKey(String key);
    Flowable queryRecordPage(String groupId, String type, String key, int limit, int offset);
    Flowable queryRecordRange(String baseName, int pageIndex, int pageSize, int category);
    /**
     * Six positional Strings, including both dates; a swapped pair still compiles.
     */
    Flowable queryRecordsByFilter(String db, String category, String keyword, String startDate, String endDate, String sort);
    void updateRecordList(int type, String gameId, List list);
    StepData replaceStepData(StepData stepData);
    StepData removeStepData(StepData stepData);
    EcgReportData saveEcgReport(EcgReportData ecgReportData);
    /**
     * Takes int times here, unlike the long times of queryHealthRange.
     */
    DeviceAdapterData queryAdapterRecord(int startTime, int endTime);
    List loadRecordsByFlag(boolean offset);
    HeartData saveHeartData(HeartData heartData);
    Flowable verifyAmzMac(String limit, String offset);
    SportDetailData updateSportDetail(SportDetailData sportDetailData);
    Flowable queryRecordLimit(String type, int pageIndex, int pageSize, String targetId);
    StepData updateStepRecord(StepData stepData);
}
