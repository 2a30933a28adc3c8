/*
 * Data access for health and sport records. Most save, update, insert, replace and remove methods
 * take a bean and return one of the same type directly; saveSportDetail instead returns a List.
 * The weather, game, token and filtered-record queries return untyped Flowables.
 */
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

public interface LocalDataApi extends HealthDataApi {
    StepData saveStepData(StepData stepData);
    SportDetailData querySportDetailAt(long sportTimes);
    /**
     * sportState is an int while from and to are longs.
     */
    List querySportExtras(int sportState, String uid, long from, long to);
    StepData updateStepData2(StepData stepData);
    StepData insertStepData(StepData stepData);
    GlucoseData saveGlucoseData(GlucoseData glucoseData);
    List saveSportDetail(SportDetailData sportDetailData);
    BloodData saveBloodData(BloodData bloodData);
    SleepData saveSleepData(SleepData sleepData);
    /**
     * Takes the list first, then mid and mac; replaceAlarmClocks takes mid and mac first, so the
     * two orders differ.
     */
    void replaceDeviceAlarmClocks(List alarmData, int mid, String mac);
    TemperatureData saveTemperatureData(TemperatureData temperatureData);
    /**
     * queryOpenWeather and queryDayWeather share one parameter list: appid, location, unit, then
     * number and devicePlan as ints.
     */
    Flowable queryOpenWeather(String appid, String location, String unit, int number, int devicePlan);
    SportExtraData saveSportExtra(SportExtraData sportExtraData);
    List loadSportsWithSportId();
    void clearTodaySteps();
    OxygenData saveOxygenData(OxygenData oxygenData);
    List mergeSportDetails(List list);
    Flowable refreshStravaToken(String key);
    Flowable queryDayWeather(String appid, String location, String unit, int number, int devicePlan);
    /**
     * The three trailing ints, gameId, hasQr and channelId, are positional and not checked against
     * each other.
     */
    Flowable queryGameInfo(String token, int gameId, int hasQr, int channelId);
    /**
     * All six filter arguments are Strings, including both dates and sort, so order is the only
     * guard.
     */
    Flowable queryRecordsByFilter(String db, String category, String keyword, String startDate, String endDate, String sort);
    /**
     * mid and mac come before the list here, the reverse of replaceDeviceAlarmClocks.
     */
    void replaceAlarmClocks(int mid, String mac, List clockList);
    StepData replaceStepData(StepData stepData);
    StepData removeStepData(StepData stepData);
    EcgReportData saveEcgReport(EcgReportData ecgReportData);
    /**
     * Takes the user's mid, then the model number.
     */
    DeviceAdapterData queryAdapterRecord(int mid, int modelNumber);
    List loadSportsByStravaUpload(boolean flag);
    HeartData saveHeartData(HeartData heartData);
    /**
     * limit and offset are Strings here, not ints.
     */
    Flowable verifyAmzMac(String limit, String offset);
    SportDetailData updateSportDetail(SportDetailData sportDetailData);
    /**
     * pageIndex and pageSize are ints placed between two Strings, type and targetId.
     */
    Flowable queryRecordLimit(String type, int pageIndex, int pageSize, String targetId);
    StepData updateStepRecord(StepData stepData);
}
