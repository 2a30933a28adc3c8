/*
 * Persists a user's daily health records (steps, glucose, blood pressure, sleep, temperature,
 * oxygen, heart rate, ECG reports), sport workouts and alarm clocks in the local database, and
 * wraps several remote calls that return Flowables. Most save methods share one path: load the
 * stored day row by day timestamp and current user id, load the stored detail rows by detail
 * timestamp, merge the incoming details into them, recompute the day summary, then insert the
 * details and the day row. The day row takes the stored row's id. Its upload flag keeps the stored
 * value only when nothing new or changed arrived; otherwise it is reset to false. Step methods
 * rebuild hourly detail rows from device totals in several different ways, and several methods run
 * their deletes and inserts inside one database transaction.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import contract2.LocalDataApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database access comes from getDatabase() and remote calls from getApiService(), both inherited
 * from HealthRepository. The class keeps no fields of its own, so each method works only on its
 * arguments, the current user and MAC from UserOperationManager, and the stored rows. The
 * synchronized methods share the lock of this instance, so they do not interleave with one another
 * on the same repository object.
 */
public class HealthDataRepository extends HealthRepository implements LocalDataApi {
    public HealthDataRepository(Context context) {
        super(context);
    }


    /**
     * Each comparator below subtracts two long times and casts the difference to int, so a
     * positive result puts o1 after o2. Desc variants subtract o1 from o2, which puts later times
     * first; Asc variants subtract o2 from o1, which puts earlier times first.
     */
    private static int compareSportDetailsOfAllDesc(SportDetailData o1,SportDetailData o2){
        return (int) (o2.getSportTimes()-o1.getSportTimes());
    }

    private static int compareSportDetailsForUploadAsc(SportDetailData o1,SportDetailData o2){
        return (int) (o1.getSportTimes()-o2.getSportTimes());
    }

    private static int compareSportExtrasAsc(SportExtraData o1,SportExtraData o2){
        return (int) (o1.getSportTimes()-o2.getSportTimes());
    }

    private static int compareSportDetailsBySportIdDesc(SportDetailData o1,SportDetailData o2){
        return (int) (o2.getSportTimes()-o1.getSportTimes());
    }

    private static int compareDeviceAdaptersByUpdateDesc(DeviceAdapterData o1,DeviceAdapterData o2){
        // Update times are stored as strings and are parsed to long while sorting, so a null or
        // non-numeric value throws NumberFormatException here. Long.compare with o2 first puts the
        // newest update at index 0.
        return Long.compare(Long.parseLong(o2.getUpdateTime()), Long.parseLong(o1.getUpdateTime()));
    }

    private static int compareBloodDetailsDesc(BloodDetailData o1,BloodDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    private static int compareBloodDetailsAsc(BloodDetailData o1,BloodDetailData o2){
        return (int) (o1.getTimestamp()-o2.getTimestamp());
    }

    private static int compareGlucoseDetailsDesc(GlucoseDetailData o1,GlucoseDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    private static int compareGlucoseDetailsAsc(GlucoseDetailData o1,GlucoseDetailData o2){
        return (int) (o1.getTimestamp()-o2.getTimestamp());
    }

    private static int compareHeartDetailsDesc(HeartDetailData o1,HeartDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    private static int compareHeartDetailsAsc(HeartDetailData o1,HeartDetailData o2){
        return (int) (o1.getTimestamp()-o2.getTimestamp());
    }

    private static int compareOxygenDetailsDesc(OxygenDetailData o1,OxygenDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    private static int compareOxygenDetailsAsc(OxygenDetailData o1,OxygenDetailData o2){
        return (int) (o1.getTimestamp()-o2.getTimestamp());
    }

    /**
     * These three are used by saveSportDetail, mergeSportDetails and updateSportDetail
     * respectively, and each orders records newest sport time first.
     */
    private static int compareSportDetailsForSave(SportDetailData o1,SportDetailData o2){
        return (int) (o2.getSportTimes()-o1.getSportTimes());
    }

    private static int compareSportDetailsForMerge(SportDetailData o1,SportDetailData o2){
        return (int) (o2.getSportTimes()-o1.getSportTimes());
    }

    private static int compareSportDetailsForUpdate(SportDetailData o1,SportDetailData o2){
        return (int) (o2.getSportTimes()-o1.getSportTimes());
    }

    /**
     * compareTemperatureDetailsByTimeDesc sorts the stored rows before merging, and
     * compareTemperatureDetailsForSave sorts the merged list before insert. Both put the newest
     * reading first, whereas glucose, blood, oxygen and heart details are saved oldest first.
     */
    private static int compareTemperatureDetailsByTimeDesc(TemperatureDetailData o1,TemperatureDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    private static int compareTemperatureDetailsForSave(TemperatureDetailData o1,TemperatureDetailData o2){
        return (int) (o2.getTimestamp()-o1.getTimestamp());
    }

    /**
     * Orders hourly step rows oldest first. replaceStepData and updateStepRecord apply it to the
     * merged rows before writing them.
     */
    private static int compareStepDetailsAsc(StepDetailData o1,StepDetailData o2){
        return (int) (o1.getTimestamp()-o2.getTimestamp());
    }


    /**
     * Saves the day's step summary without touching hourly rows. When a stored row exists for the
     * same day and user, the incoming object takes that row's id, and its upload flag is settled
     * by comparing total steps.
     */
    @Override
    public StepData saveStepData(StepData stepData) {
        //查询当天的数据
        List<StepData> stepDataDao = getDatabase().stepDao().query(stepData.getTimestamp(), UserOperationManager.get().getUid());
        // Only the first stored row returned for the day is consulted; any further rows for the
        // same day and user are neither compared nor removed.
        if (stepDataDao != null && stepDataDao.size() > 0) {
            //修改
            StepData stepdataTemp = stepDataDao.get(0);
            // Example: a stored row has 5000 steps and is marked uploaded. An incoming 5000 keeps
            // the flag true, while an incoming 5200 resets it to false so the day is sent again.
            if (stepData.getTotalStep() != stepdataTemp.getTotalStep() ) {
                stepData.setUpload(false);
            }else {
                stepData.setUpload(stepdataTemp.getUpload());
            }
            stepData.setId(stepdataTemp.getId());
        }
        // Only stepDao is written here, so any hourly details that the caller set on stepData are
        // not stored by this method.
        getDatabase().stepDao().insert(stepData);
        return stepData;
    }

    /**
     * Returns the stored record for the current user whose sport id matches the argument, or null
     * when none is found. When several records match, the one with the latest sport time is
     * returned.
     */
    @Override
    public synchronized SportDetailData querySportDetailAt(long sportTimes) {
        List<SportDetailData> sportDetailData = getDatabase().sportDetailDao().querySportId(UserOperationManager.get().getUid(), sportTimes);
        if (null == sportDetailData || sportDetailData.isEmpty()){
            return null;
        }else {
            if(sportDetailData.size()>1){
                //根据运动时间降序
                Collections.sort(sportDetailData,(o1,o2)->{
                    return compareSportDetailsBySportIdDesc(o1,o2);
                });
            }
            return sportDetailData.get(0);
        }

    }

    /**
     * Returns the stored extras for uid in sportState between from and to. The DAO list is sorted
     * in place, oldest sport time first.
     */
    @Override
    public List querySportExtras(int sportState, String uid, long from, long to) {
        List<SportExtraData> data = getDatabase().sportExtraDao().query(from, to, sportState,uid);

        //排序
        Collections.sort(data,(o1,o2)->{
            return compareSportExtrasAsc(o1,o2);
        });
        return data;
    }

    /**
     * Adds incoming hourly values onto the stored rows for the same detail timestamp instead of
     * overwriting them. Incoming rows with no stored counterpart are appended, and the full list
     * is written and attached to stepData. Example: a stored 10:00 row with 300 steps and an
     * incoming 10:00 row with 50 steps become 350.
     */
    @Override
    public StepData updateStepData2(StepData stepData) {
        List<StepDetailData> stepDetailsDao = getDatabase().stepDetailDao().query(stepData.getStepDetailTimestamp());

        // The labelled continue moves to the next incoming row as soon as a stored row with the
        // same timestamp has absorbed it, so only unmatched rows reach the add below.
        action1:for (StepDetailData stepDetail : stepData.getStepDetails()) {
            // A null query result is replaced by an empty list, in which case every incoming row
            // is appended as new.
            if (stepDetailsDao == null) {
                stepDetailsDao = new ArrayList<>();
            }
            for (StepDetailData detailTemp : stepDetailsDao) {
                if (stepDetail.getTimestamp() == detailTemp.getTimestamp()) {
                    //修改
                    detailTemp.setRealStep(detailTemp.getRealStep()+stepDetail.getRealStep());
                    detailTemp.setRealCalorie(detailTemp.getRealCalorie()+stepDetail.getRealCalorie());
                    detailTemp.setRealDistance(detailTemp.getRealDistance()+stepDetail.getRealDistance());
                    continue action1;
                }
            }
            //新增
            stepDetailsDao.add(stepDetail);
        }
        // All rows are written back, changed and unchanged alike. The day summary row is neither
        // recomputed nor saved here.
        getDatabase().stepDetailDao().insertAll(stepDetailsDao);
        stepData.setStepDetails(stepDetailsDao);
        return stepData;
    }

    /**
     * Turns a running device day total into hourly rows. The amount not yet covered by the stored
     * hourly rows is credited to the current clock hour. The hourly rows are written first, then
     * the day row carrying them.
     */
    @Override
    public StepData insertStepData(StepData stepData) {
        //1.查询当天的数据
        List<StepData> stepDataDao = getDatabase().stepDao().query(stepData.getTimestamp(), UserOperationManager.get().getUid());
        // These stored hourly rows are the base that the current hour's share of the device total
        // is derived from below.
        List<StepDetailData> stepDetailDataDao = getDatabase().stepDetailDao().queryDateTimeIsNotNull(stepData.getStepDetailTimestamp());
        if (stepDataDao != null && stepDataDao.size() > 0) {
            //修改
            StepData stepdataTemp = stepDataDao.get(0);
            // Upload stays true only when the same MAC reports the same total and the stored row
            // was already uploaded. Example: a stored, uploaded 4000-step row followed by an
            // incoming 4000 from the same MAC keeps true; an incoming 4100 resets it to false.
            if (stepdataTemp.getMacAddress().equals(stepData.getMacAddress()) && stepdataTemp.getTotalStep() == stepData.getTotalStep() && stepdataTemp.isUpload()) {
                stepData.setUpload(true);
            }else {
                stepData.setUpload(false);
            }
            stepData.setId(stepdataTemp.getId());
        }

        //插入本地
        if (stepDetailDataDao != null && stepDetailDataDao.size() > 0) {
            int updatePosition = -1;
            int dailySteps = 0;
            double dailyDistances = 0;
            double dailyCalorys = 0;


            // The start of the current hour is rebuilt as a yyyy-MM-dd HH:00:00 string.
            // Locale.ENGLISH keeps the zero-padded digits ASCII whatever the device locale. The
            // resulting timestamp is the key that stored hourly rows are matched against.
            long current = DateUtils.currentTimeMillis();
            int year = DateUtils.getYear(current/1000);
            int month  = DateUtils.getMonth(current/1000);
            int day = DateUtils.getDay(current/1000);
            int hour = DateUtils.getHour(current/1000);
            String strh = year + "-" + String.format(Locale.ENGLISH,"%02d",month) + "-" + String.format(Locale.ENGLISH,"%02d",day)
                    + " " + String.format(Locale.ENGLISH,"%02d",hour) + ":00:00";
            long currentHourTimestamp = DateUtils.dateTimeToTimestamp(strh);

            //累加出来一天的数据
            for (int i = 0; i < stepDetailDataDao.size(); i++) {
                StepDetailData stepDetailData = stepDetailDataDao.get(i);
                // Records the index of the stored row for the current hour, if there is one. Every
                // row, including that one, still counts toward the day sums.
                if (stepDetailData.getTimestamp() == currentHourTimestamp) {
                    updatePosition = i;
                }
                //累加计算历史数据，只做一天内的，跨天的数据会有问题的，不做跨天
                dailySteps +=  stepDetailData.getRealStep();
                dailyDistances += stepDetailData.getRealDistance();
                dailyCalorys += stepDetailData.getRealCalorie();
            }

            //实时的总数据-本地存储的每小时的数据和=本小时内需要更新的数据
            int inHourStep = stepData.getTotalStep() - dailySteps;
            double inHourDistance = stepData.getTotalDistance() - dailyDistances;
            double inHourCal = stepData.getTotalCalorie() - dailyCalorys;
            // Only a positive step remainder changes anything. When it is zero or negative (stored
            // rows already at or above the device total), the hourly rows stay as loaded, though
            // they are still written and attached below. Distance and calorie remainders are
            // applied only together with steps.
            if (inHourStep > 0) {
                //计算出每小时的单独数据，此功能在一天内有效
                // 本地未找到更新数据，添加一个
                if (updatePosition > -1) {
                    //该小时以前上传过数据，直接更新
                    StepDetailData stepDetailData = stepDetailDataDao.get(updatePosition);
                    // Adds the remainder to the existing current-hour row; for example, 200 stored
                    // steps plus a 500 remainder give 700. Distance and calorie are rounded to 3
                    // decimals after adding.
                    stepDetailData.setRealStep(stepDetailData.getRealStep() + inHourStep);
                    stepDetailData.setRealDistance(NumberUtils.round(stepDetailData.getRealDistance() + inHourDistance, 3));
                    stepDetailData.setRealCalorie(NumberUtils.round(stepDetailData.getRealCalorie() + inHourCal, 3));
                    LogUtils.log(DataService.class.getSimpleName(), " update" + stepDetailData.toString());
                } else {
                    //本小时还未曾上传过数据，保存到新的集合中返回
                    StepDetailData stepDetailData = new StepDetailData();
                    stepDetailData.setTimestamp(currentHourTimestamp);
                    stepDetailData.setStepDetailTimestamp(stepData.getStepDetailTimestamp());
                    stepDetailData.setDateTimes(strh);
                    stepDetailData.setRealStep(inHourStep);
                    stepDetailData.setRealDistance(NumberUtils.round(inHourDistance, 3));
                    stepDetailData.setRealCalorie(NumberUtils.round(inHourCal, 3));
                    stepDetailData.setHour(hour);
                    LogUtils.log(DataService.class.getSimpleName(), " add new 1" + stepDetailData.toString());
                    stepDetailDataDao.add(stepDetailData);
                }
            }
            stepData.setStepDetails(stepDetailDataDao);
        } else {
            //本地没有每小时数据，以总数据新建当前小时的数据
            stepDetailDataDao = new ArrayList<>();

            long current = DateUtils.currentTimeMillis();
            int year = DateUtils.getYear(current/1000);
            int month  = DateUtils.getMonth(current/1000);
            int day = DateUtils.getDay(current/1000);
            int hour = DateUtils.getHour(current/1000);
            String strh = year + "-" + String.format(Locale.ENGLISH,"%02d",month) + "-" + String.format(Locale.ENGLISH,"%02d",day)
                    + " " + String.format(Locale.ENGLISH,"%02d",hour) + ":00:00";
            long currentHourTimestamp = DateUtils.dateTimeToTimestamp(strh);

            //保存到新的集合中返回
            StepDetailData stepDetailData = new StepDetailData();
            stepDetailData.setTimestamp(currentHourTimestamp);
            stepDetailData.setStepDetailTimestamp(stepData.getStepDetailTimestamp());
            stepDetailData.setDateTimes(strh);
            stepDetailData.setRealStep(stepData.getTotalStep());
            stepDetailData.setRealDistance(NumberUtils.round(stepData.getTotalDistance(), 3));
            stepDetailData.setRealCalorie(NumberUtils.round(stepData.getTotalCalorie(), 3));
            stepDetailData.setHour(hour);
            LogUtils.log(DataService.class.getSimpleName(), " add new 2" + stepDetailData.toString());
            stepDetailDataDao.add(stepDetailData);
            stepData.setStepDetails(stepDetailDataDao);
        }

        // The hourly rows are inserted before the day row. stepData is returned with its details
        // replaced by the full hourly list.
        getDatabase().stepDetailDao().insertAll(stepDetailDataDao);
        //保存到当天数据中
        getDatabase().stepDao().insert(stepData);
        return stepData;
    }

    /**
     * Merges incoming glucose readings into the stored ones by timestamp, recomputes the day's
     * max, min and average, stores the readings oldest first, then saves the day row.
     */
    @Override
    public GlucoseData saveGlucoseData(GlucoseData glucoseData) {
        boolean flag = false;
        List<GlucoseDetailData> glucoseDetailList = glucoseData.getGlucoseDetailDataList();
        //检查今日详细数据是否已经存在
        List<GlucoseData> glucoseDataDao = getDatabase().glucoseDao().query(glucoseData.getTimestamp(), UserOperationManager.get().getUid());
        // The detail rows are keyed by the detail timestamp alone, while the day row is keyed by
        // timestamp and current user. The two keys come from separate getters on the incoming
        // object.
        List<GlucoseDetailData> glucoseDetailDataDao = getDatabase().glucoseDetailDao().query(glucoseData.getGlucoseDetailTimestamp());
        //排序
        Collections.sort(glucoseDetailDataDao, (o1, o2)->{
            return compareGlucoseDetailsDesc(o1,o2);
        });

        // flag records whether any incoming reading had a timestamp not yet stored, which later
        // forces the day row back to not uploaded. A matching reading only overwrites the date
        // text and the value, and does not set flag.
        if (glucoseDetailDataDao != null && glucoseDetailDataDao.size() > 0) {
            //本地存在，增量更新
            action1:for (GlucoseDetailData glucoseDetailList1 : glucoseDetailList) {
                for (GlucoseDetailData glucoseDetailDataTemp : glucoseDetailDataDao) {
                    if (glucoseDetailList1.getTimestamp() == glucoseDetailDataTemp.getTimestamp()) {
                        //更新数据
                        glucoseDetailDataTemp.setDateTimes(glucoseDetailList1.getDateTimes());
                        glucoseDetailDataTemp.setGlucose(glucoseDetailList1.getGlucose());
                        continue action1;
                    }
                }
                //未找到本地数据，添加
                glucoseDetailDataDao.add(glucoseDetailList1);
                flag = true;
            }
            // From here on, the merged stored list is summarised and saved, not the incoming list.
            glucoseDetailList = glucoseDetailDataDao;
        } else {
            // With no stored readings, the incoming list is used as it is and counts as new.
            flag = true;
        }

        //重新计算总的各项值
        if (glucoseDetailList.size() > 0) {
            // The minimum is seeded from the first reading, the maximum starts at 0, and the
            // average uses integer division. Example: readings 5, 6 and 8 give min 5, max 8, total
            // 19 and average 6. The average is written to both avgGlucose and glucose.
            int glucoseMax = 0;
            int glucoseMin = 0;
            int glucoseTotal = 0;
            for(int i=0;i<glucoseDetailList.size();i++){
                int glucoseData1 = glucoseDetailList.get(i).getGlucose();
                if((i==0)||(glucoseMin>glucoseData1)){
                    glucoseMin=glucoseData1;
                }
                if(glucoseMax<glucoseData1){
                    glucoseMax=glucoseData1;
                }
                glucoseTotal+=glucoseData1;
            }
            glucoseData.setMaxGlucose(glucoseMax);
            glucoseData.setMinGlucose(glucoseMin);
            glucoseData.setAvgGlucose(glucoseTotal / glucoseDetailList.size());
            glucoseData.setGlucose(glucoseTotal / glucoseDetailList.size());
            //排序
            Collections.sort(glucoseDetailList, (o1, o2)->{
                return compareGlucoseDetailsAsc(o1,o2);
            });

            //插入本地数据库
            getDatabase().glucoseDetailDao().insertAll(glucoseDetailList);
            //重新赋值
            glucoseData.setGlucoseDetailDataList(glucoseDetailList);
        }

        //存储每日的信息
        if (glucoseDataDao != null && glucoseDataDao.size() > 0) {
            //修改
            GlucoseData glucoseData1 = glucoseDataDao.get(0);
            // The stored upload flag is kept only when no reading was new and max, min and average
            // all equal the stored values. Any difference resets the flag to false.
            if (flag) {
                glucoseData.setUpload(false);
            } else {
                if (glucoseData.getMaxGlucose() == glucoseData1.getMaxGlucose() && glucoseData.getMinGlucose() == glucoseData1.getMinGlucose()
                        && glucoseData.getAvgGlucose() == glucoseData1.getAvgGlucose()) {
                    glucoseData.setUpload(glucoseData1.getUpload());
                }else {
                    glucoseData.setUpload(false);
                }
            }
            glucoseData.setId(glucoseData1.getId());
        }
        // The day row is inserted even when the merged list is empty; in that case its summary
        // fields keep whatever the caller set.
        getDatabase().glucoseDao().insert(glucoseData);
        return glucoseData;
    }

    /**
     * Synchronized. Loads every stored sport record of the current user, replaces the one for the
     * same workout or appends the new record, then writes and returns the whole list newest first.
     */
    @Override
    public synchronized List saveSportDetail(SportDetailData sportDetailData) {
        //检查数据库是否有相同的记录，如果有则以新的记录覆盖。
        List<SportDetailData> sportDetailDatas = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
        List<SportDetailData> sportDetailTemp = new ArrayList<>();
        if (sportDetailDatas != null && sportDetailDatas.size() > 0) {
            boolean exit = false;
            for (int i = 0; i < sportDetailDatas.size(); i++) {
                SportDetailData detailData = sportDetailDatas.get(i);
                // A stored record counts as the same workout when both sport time and sport type
                // match. Only the first match is replaced.
                if (sportDetailData.getSportTimes() == detailData.getSportTimes() && sportDetailData.getSportType() == detailData.getSportType()) {
                    // A different MAC forces not uploaded. With the same MAC, a stored true is
                    // copied across, but a stored false leaves the incoming flag as the caller set
                    // it.
                    if (!detailData.getMac().equals(sportDetailData.getMac())) {//mac地址不相同
                        //此处运动记录的上传设备与本地库中的上传设备不相同，强制将运动记录的上传状态设置为未上报
                        sportDetailData.setUpload(false);
                    } else {
                        if (detailData.isUpload()) {//mac地址相同
                            //运动记录的上传状态与本地库中的状态保持一致
                            sportDetailData.setUpload(true);
                        }
                    }
                    sportDetailData.setId(detailData.getId());
                    exit = true;
                    sportDetailDatas.set(i, sportDetailData);//如果运动时间和运动类型都一样，就直接拿已存在的数据进行更新即可。
                    break;
                }
            }
            // An unmatched record is appended, so the temporary list holds at most this one item.
            if (!exit) {
                sportDetailTemp.add(sportDetailData);
            }
            if(sportDetailTemp.size()>0)sportDetailDatas.addAll(sportDetailTemp);
        } else {
            // A null or empty query result leaves a list holding just the incoming record.
            if (sportDetailDatas == null)
                sportDetailDatas = new ArrayList<>();
            sportDetailDatas.add(sportDetailData);
        }
        //根据运动时间降序排序
        Collections.sort(sportDetailDatas, (o1, o2) -> {
            return compareSportDetailsForSave(o1,o2);
        });

        //插入本地数据库
        getDatabase().sportDetailDao().insertAll(sportDetailDatas);
        // Every stored record of the user is written back, not only the changed one.
        return sportDetailDatas;
    }

    /**
     * Same merge-and-summarise path as saveGlucoseData, applied to blood pressure readings that
     * carry separate diastolic and systolic values.
     */
    @Override
    public BloodData saveBloodData(BloodData bloodData) {
        boolean flag = false;
        List<BloodDetailData> bloodDetailList = bloodData.getBloodDetails();
        //检查今日详细数据是否已经存在
        List<BloodData> bloodDataDao = getDatabase().bloodDao().query(bloodData.getTimestamp(), UserOperationManager.get().getUid());
        List<BloodDetailData> bloodDetailDataDao = getDatabase().bloodDetailDao().query(bloodData.getBloodDetailTimestamp());
        //排序
        Collections.sort(bloodDetailDataDao, (o1, o2) -> {
            return compareBloodDetailsDesc(o1,o2);
        });

        if (bloodDetailDataDao != null && bloodDetailDataDao.size() > 0) {
            //本地存在，增量更新
            action1:for (BloodDetailData bloodData1 : bloodDetailList) {
                for (BloodDetailData bloodDetailTemp : bloodDetailDataDao) {
                    if (bloodData1.getTimestamp() == bloodDetailTemp.getTimestamp()) {
                        //更新数据
                        bloodDetailTemp.setDateTimes(bloodData1.getDateTimes());
                        bloodDetailTemp.setDBP(bloodData1.getDBP());
                        bloodDetailTemp.setSBP(bloodData1.getSBP());
                        continue action1;
                    }
                }
                //未找到本地数据，添加
                bloodDetailDataDao.add(bloodData1);
                flag = true;
            }
            bloodDetailList = bloodDetailDataDao;
        } else {
            flag = true;
        }

        //重新计算总的各项值
        if (bloodDetailList.size() > 0) {
            // Diastolic and systolic values are summarised separately: minimums are seeded from
            // the first reading, maximums start at 0, and averages use integer division. Example:
            // 120/80 and 130/85 give SBP max 130, min 120, avg 125, and DBP max 85, min 80, avg 82
            // (165 / 2).
            int bloodMaxSBP = 0;
            int bloodMinSBP = 0;
            int bloodTotalSBP = 0;

            int bloodMaxDBP = 0;
            int bloodMinDBP = 0;
            int bloodTotalDBP = 0;
            for(int i=0;i<bloodDetailList.size();i++){
                int bloodData1 = bloodDetailList.get(i).getDBP();
                int bloodData2 = bloodDetailList.get(i).getSBP();
                if (i == 0) {
                    bloodMinDBP = bloodData1;
                    bloodMinSBP = bloodData2;
                } else {
                    if (bloodMinDBP > bloodData1) bloodMinDBP = bloodData1;
                    if (bloodMinSBP > bloodData2) bloodMinSBP = bloodData2;
                }
                if (bloodMaxDBP < bloodData1) bloodMaxDBP = bloodData1;
                if (bloodMaxSBP < bloodData2) bloodMaxSBP = bloodData2;
                bloodTotalDBP += bloodData1;
                bloodTotalSBP += bloodData2;
            }
            bloodData.setMaxSBP(bloodMaxSBP);
            bloodData.setMaxDBP(bloodMaxDBP);
            bloodData.setMinDBP(bloodMinDBP);
            bloodData.setMinSBP(bloodMinSBP);
            bloodData.setAvgDBP(bloodTotalDBP / bloodDetailList.size());
            bloodData.setAvgSBP(bloodTotalSBP / bloodDetailList.size());
            //排序
            Collections.sort(bloodDetailList, (o1, o2) -> {
                return compareBloodDetailsAsc(o1,o2);
            });

            //插入本地数据库
            getDatabase().bloodDetailDao().insertAll(bloodDetailList);
            //重新赋值
            bloodData.setBloodDetails(bloodDetailList);
        }

        //存储每日的信息
        if (bloodDataDao != null && bloodDataDao.size() > 0) {
            //修改
            BloodData bloodData1 = bloodDataDao.get(0);
            // The stored upload flag is kept only when no reading was new and all six summary
            // values match the stored day row.
            if (flag) {
                bloodData.setUpload(false);
            } else {
                if (bloodData.getAvgDBP() == bloodData1.getAvgDBP() && bloodData.getAvgSBP() == bloodData1.getAvgSBP()
                        && bloodData.getMaxDBP() == bloodData1.getMaxDBP() && bloodData.getMaxSBP() == bloodData1.getMaxSBP()
                        && bloodData.getMinDBP() == bloodData1.getMinDBP() && bloodData.getMinSBP() == bloodData1.getMinSBP()) {
                    bloodData.setUpload(bloodData1.getUpload());
                }else {
                    bloodData.setUpload(false);
                }
            }
            bloodData.setId(bloodData1.getId());
        }
        getDatabase().bloodDao().insert(bloodData);
        return bloodData;
    }

    @Override
    public SleepData saveSleepData(final SleepData sleepData) {
        // Sleep details for the day are replaced wholesale rather than merged. One transaction
        // covers the delete, both inserts and the upload decision, so they commit together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<SleepDetailData> sleepDetailList = sleepData.getSleepDetails();
                List<SleepData> sleepDataDao = getDatabase().sleepDao().query(sleepData.getTimestamp(), UserOperationManager.get().getUid());
                List<SleepDetailData> sleepDetailDataDao = getDatabase().sleepDetailDao().query(sleepData.getSleepDetailTimestamp());

                //只需要删除原有的数据，根据上传的数据进行添加
                if (sleepDetailDataDao != null && sleepDetailDataDao.size() > 0) {
                    getDatabase().sleepDetailDao().deleteAll(sleepDetailDataDao);
                }
                // The incoming details are inserted even when no stored rows existed.
                getDatabase().sleepDetailDao().insertAll(sleepDetailList);
                //detail处理结束

                //处理睡眠数据
                boolean flag = false;
                if (sleepDataDao != null && sleepDataDao.size() > 0) {
                    //修改
                    SleepData sleepData1 = sleepDataDao.get(0);
                    LogUtils.log(getClass().getSimpleName(), "sleepData = " + sleepData.toString());
                    LogUtils.log(getClass().getSimpleName(), "sleepDataDao = " + sleepData1.toString());
                    // flag means the stored day row came from the same MAC. A different device
                    // resets the upload flag below regardless of the durations.
                    if (sleepData.getMacAddress().equals(sleepData1.getMacAddress())) {
                        flag = true;
                    }
                }
                if (sleepDataDao != null && sleepDataDao.size() > 0) {
                    SleepData sleepData1 = sleepDataDao.get(0);
                    if (flag) {
                        // With the same device, the stored upload flag survives only if the awake,
                        // deep and light durations all equal the stored ones. A change in any of
                        // the three resets the flag to false.
                        if (sleepData.getAwakeDuration() == sleepData1.getAwakeDuration() && sleepData.getDeepSleepDuration() == sleepData1.getDeepSleepDuration() && sleepData.getLightSleepDuration() == sleepData1.getLightSleepDuration()) {
                            sleepData.setUpload(sleepData1.getUpload());
                        }else {
                            sleepData.setUpload(false);
                        }
                    } else {
                        sleepData.setUpload(false);
                    }
                    sleepData.setId(sleepData1.getId());
                }
                getDatabase().sleepDao().insert(sleepData);
            }
        });
        return sleepData;
    }

    @Override
    public void replaceDeviceAlarmClocks(final List alarmData, final int mid, final String mac) {

        // Replaces the clocks stored for this mid and mac with alarmData in one transaction.
        // Clocks stored under the same mid with other MACs are left alone. An empty alarmData
        // leaves no clocks for that pair.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<AlarmClockData> clockDatas = getDatabase().alarmClockDao().query(mid, mac);
                getDatabase().alarmClockDao().deleteAll(clockDatas);
                clockDatas.clear();
                // The list returned by the query is emptied and refilled with alarmData, so the
                // insert receives exactly the new items.
                clockDatas.addAll(alarmData);
                getDatabase().alarmClockDao().insertAll(clockDatas);
            }
        });
    }

    /**
     * Merges body and shell temperature readings into the stored ones by timestamp, recomputes
     * both summaries, stores the readings newest first, then saves the day row.
     */
    @Override
    public TemperatureData saveTemperatureData(TemperatureData td) {
        boolean hasNew = false;
        List<TemperatureDetailData> tempDetailData = td.getTempDetailData();
        //检查今日详细数据是否已经存在
        List<TemperatureData> tempData = getDatabase().temperatureDao().query(td.getTimestamp(), UserOperationManager.get().getUid());
        List<TemperatureDetailData> tempDetail = getDatabase().temperatureDetailDao().query(td.getDetailTimestamp());
        //排序
        Collections.sort(tempDetail, (o1, o2) -> {
            return compareTemperatureDetailsByTimeDesc(o1,o2);
        });

        //更新当前详细数据
        action1:for (TemperatureDetailData temperatureDetail : tempDetailData) {
            for (TemperatureDetailData detail : tempDetail) {
                if (temperatureDetail.getTimestamp() == detail.getTimestamp()) {
                    detail.setDateTimes(temperatureDetail.getDateTimes());
                    // A matched stored reading takes the incoming date text, body temperature and
                    // shell temperature. This counts as an update, not as new data.
                    detail.setBodyTemp(temperatureDetail.getBodyTemp());
                    detail.setShellTemp(temperatureDetail.getShellTemp());
                    continue action1;
                }
            }
            //未找到本地数据，添加
            tempDetail.add(temperatureDetail);
            hasNew = true;
        }
        List<TemperatureDetailData> tempDetailList = tempDetail;

        if (tempDetailList.size() > 0) {
            // Body and shell temperatures are summarised as doubles: minimums are seeded from the
            // first reading, maximums start at 0, and averages are rounded to 2 decimals. Example:
            // body readings 36.5, 36.8 and 36.6 average 36.633 and are stored as 36.63.
            double bodyMin = 0;
            double bodyMax = 0;
            double bodyAvg = 0;
            double shellMin = 0;
            double shellMax = 0;
            double shellAvg = 0;
            for (int i = 0; i < tempDetailList.size(); i++) {
                double bodyTemp = tempDetailList.get(i).getBodyTemp();
                double shellTemp = tempDetailList.get(i).getShellTemp();
                if (i == 0) {
                    bodyMin = bodyTemp;
                    shellMin = shellTemp;
                } else {
                    if (Double.compare(bodyMin, bodyTemp) > 0) bodyMin = bodyTemp;
                    if (Double.compare(shellMin, shellTemp) > 0) shellMin = shellTemp;
                }
                if (Double.compare(bodyMax, bodyTemp) < 0) bodyMax = bodyTemp;
                if (Double.compare(shellMax, shellTemp) < 0) shellMax = shellTemp;
                bodyAvg += bodyTemp;
                shellAvg += shellTemp;
            }
            //算出平均数
            bodyAvg = bodyAvg / tempDetailList.size();
            shellAvg = shellAvg / tempDetailList.size();

            td.setMaxTemp(bodyMax);
            td.setMinTemp(bodyMin);
            td.setAvgTemp(NumberUtils.round(bodyAvg, 2));

            td.setMaxShellTemp(shellMax);
            td.setMinShellTemp(shellMin);
            td.setAvgShellTemp(NumberUtils.round(shellAvg, 2));

            //根据时间降序进行重新排序
            Collections.sort(tempDetailList, (o1, o2) -> {
                return compareTemperatureDetailsForSave(o1,o2);
            });

            //插入本地数据库
            getDatabase().temperatureDetailDao().insertAll(tempDetailList);

            //最后重新为当前对象赋值
            td.setTempDetailData(tempDetailList);
        }


        //存储每日的信息
        if (tempData != null && tempData.size() > 0) {
            //修改
            TemperatureData tempDataTemp = tempData.get(0);
            // Only the body temperature summaries decide whether the stored upload flag is kept;
            // shell values are stored but not compared. The doubles are compared with ==, so the
            // rounded average must match exactly.
            if (hasNew) {
                td.setUpload(false);
            } else {

                if (td.getAvgTemp() == tempDataTemp.getAvgTemp() && td.getMaxTemp() == tempDataTemp.getMaxTemp()
                        && td.getMinTemp() == tempDataTemp.getMinTemp()) {
                    td.setUpload(tempDataTemp.getUpload());
                }else {
                    td.setUpload(false);
                }
            }
            td.setId(tempDataTemp.getId());
        }
        getDatabase().temperatureDao().insert(td);

        return td;
    }

    /**
     * Posts location, unit, number and devicePlan as a UTF-8 JSON body to getOpenWeather, with
     * appid passed alongside. A JSONException is only printed, and the body built so far is still
     * sent. The result uses the same scheduler transformer as the other weather and device
     * queries.
     */
    @Override
    public Flowable queryOpenWeather(String appid, String location, String unit, int number, int devicePlan) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", location);
            jsonObject.put("unit", unit);
            jsonObject.put("number", number);
            jsonObject.put("devicePlan", devicePlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        return getApiService().getOpenWeather(appid,body)
                .compose(RxSchedulers.ioToMainTransformer());
    }


    /**
     * Inserts directly, with no lookup, merge or sort, and returns the same object.
     */
    @Override
    public SportExtraData saveSportExtra(SportExtraData sportExtraData) {
        getDatabase().sportExtraDao().insert(sportExtraData);
        return sportExtraData;
    }



    /**
     * Synchronized. Returns the user's sport records as selected by queryALLHasSportId, newest
     * sport time first, or null when there are none.
     */
    @Override
    public synchronized List loadSportsWithSportId() {
        List<SportDetailData> sportDetailData = getDatabase().sportDetailDao().queryALLHasSportId(UserOperationManager.get().getUid());
        if (null == sportDetailData || sportDetailData.isEmpty()){
            return null;
        }else {
            if(sportDetailData.size()>1){
                //根据运动时间降序排序
                Collections.sort(sportDetailData, (o1, o2) ->{
                    return compareSportDetailsOfAllDesc(o1,o2);
                });

            }
            return sportDetailData;
        }

    }

    @Override
    public void clearTodaySteps() {
        // Deletes today's step data inside one transaction, so the day rows and hourly rows go
        // together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                //当天零点的时间戳
                String todayStr = DateUtils.formatDate(new Date());
                // Today's formatted date is parsed back with the day-only pattern to get the
                // day-start timestamp, which is the key that both deletes below use.
                long todayTimestamp = DateUtils.parseTimestamp((todayStr), "yyyy-MM-dd");
                //查询今天的步数
                List<StepData> stepDatas = getDatabase().stepDao().query(todayTimestamp,UserOperationManager.get().getUid(), UserOperationManager.get().getMac());
                //删除当天的累计步数
                getDatabase().stepDao().deleteAll(stepDatas);

                //查询今日的每小时详细数据
                List<StepDetailData> stepDetailDatas = getDatabase().stepDetailDao().query(todayTimestamp);
                //删除每小时的累计数据
                getDatabase().stepDetailDao().deleteAll(stepDetailDatas);

            }
        });

    }

    /**
     * Same merge-and-summarise path as saveGlucoseData, applied to blood oxygen readings, with the
     * average also written to the oxygen field.
     */
    @Override
    public OxygenData saveOxygenData(OxygenData oxygenData) {
        boolean flag = false;
        List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
        //检查今日详细数据是否已经存在
        List<OxygenData> oxygenDataDao = getDatabase().oxygenDao().query(oxygenData.getTimestamp(), UserOperationManager.get().getUid());
        List<OxygenDetailData> oxygenDetailDataDao = getDatabase().oxygenDetailDao().query(oxygenData.getOxygenDetailTimestamp());
        //排序
        Collections.sort(oxygenDetailDataDao, (o1, o2) -> {
            return compareOxygenDetailsDesc(o1,o2);
        });

        if (oxygenDetailDataDao != null && oxygenDetailDataDao.size() > 0) {
            //本地存在，增量更新
            action1:for (OxygenDetailData oxygenDetailDataList1 : oxygenDetailDataList) {
                for (OxygenDetailData oxygenDetailDataTemp : oxygenDetailDataDao) {
                    if (oxygenDetailDataList1.getTimestamp() == oxygenDetailDataTemp.getTimestamp()) {
                        //更新数据
                        oxygenDetailDataTemp.setDateTimes(oxygenDetailDataList1.getDateTimes());
                        oxygenDetailDataTemp.setOxygen(oxygenDetailDataList1.getOxygen());
                        continue action1;
                    }
                }
                //未找到本地数据，添加
                oxygenDetailDataDao.add(oxygenDetailDataList1);
                // Any appended reading marks the day as changed, so an existing day row is reset
                // to not uploaded below.
                flag = true;
            }
            oxygenDetailDataList = oxygenDetailDataDao;
        } else {
            flag = true;
        }

        //重新计算总的各项值
        if (oxygenDetailDataList.size() > 0) {
            // Example: readings 97, 95 and 98 give min 95, max 98 and average 290 / 3 = 96.
            int oxygenMax = 0;
            int oxygenMin = 0;
            int oxygenTotal = 0;
            for(int i=0;i<oxygenDetailDataList.size();i++){
                int oxygenData1 = oxygenDetailDataList.get(i).getOxygen();
                if((i==0)||(oxygenMin>oxygenData1)){
                    oxygenMin=oxygenData1;
                }
                if(oxygenMax<oxygenData1){
                    oxygenMax=oxygenData1;
                }
                oxygenTotal+=oxygenData1;
            }
            oxygenData.setMaxOxygen(oxygenMax);
            oxygenData.setMinOxygen(oxygenMin);
            oxygenData.setAvgOxygen(oxygenTotal / oxygenDetailDataList.size());
            oxygenData.setOxygen(oxygenTotal / oxygenDetailDataList.size());
            //排序
            Collections.sort(oxygenDetailDataList, (o1, o2) -> {
                return compareOxygenDetailsAsc(o1,o2);
            });

            //插入本地数据库
            getDatabase().oxygenDetailDao().insertAll(oxygenDetailDataList);
            //重新赋值
            oxygenData.setOxygenDetailDataList(oxygenDetailDataList);
        }

        //存储每日的信息
        if (oxygenDataDao != null && oxygenDataDao.size() > 0) {
            //修改
            OxygenData oxygenData1 = oxygenDataDao.get(0);
            if (flag) {
                oxygenData.setUpload(false);
            } else {
                if (oxygenData.getMaxOxygen() == oxygenData1.getMaxOxygen()
                        && oxygenData.getMinOxygen() == oxygenData1.getMinOxygen()
                        && oxygenData.getAvgOxygen() == oxygenData1.getAvgOxygen()) {
                    oxygenData.setUpload(oxygenData1.getUpload());
                }else {
                    oxygenData.setUpload(false);
                }
            }
            oxygenData.setId(oxygenData1.getId());
        }
        getDatabase().oxygenDao().insert(oxygenData);
        return oxygenData;
    }

    /**
     * Batch form of saveSportDetail, but not synchronized. Each incoming item is cast to
     * SportDetailData and matched against the user's stored records by sport time and type. A
     * match gives the item the stored id and an upload flag by the same MAC rule, and the item
     * replaces that record; an unmatched item is queued for appending. The full list is sorted
     * newest first, written and returned.
     */
    @Override
    public List mergeSportDetails(List list) {
        //检查数据库是否有相同的记录，如果有则以新的记录覆盖。
        List<SportDetailData> sportDetailDatas = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
        List<SportDetailData> sportDetailTemp = new ArrayList<>();
        if (sportDetailDatas != null && sportDetailDatas.size() > 0) {
            for (int i=0;i<list.size();i++) {
                SportDetailData data = (SportDetailData) list.get(i);
                boolean exit = false;
                for (int y = 0; y < sportDetailDatas.size(); y++) {
                    SportDetailData detailData = sportDetailDatas.get(y);
                    // Because matches replace entries in sportDetailDatas, a later incoming item
                    // with the same key matches the already replaced item and takes its id.
                    if (data.getSportTimes() == detailData.getSportTimes() && data.getSportType() == detailData.getSportType()) {
                        if (!detailData.getMac().equals(data.getMac())) {//mac地址不相同
                            //此处运动记录的上传设备与本地库中的上传设备不相同，强制将运动记录的上传状态设置为未上报
                            data.setUpload(false);
                        } else {
                            if (detailData.isUpload()) {//mac地址相同
                                //运动记录的上传状态与本地库中的状态保持一致
                                data.setUpload(true);
                            }
                        }
                        data.setId(detailData.getId());
                        exit = true;
                        sportDetailDatas.set(y, data);//如果运动时间和运动类型都一样，就直接拿已存在的数据进行更新即可。
                        break;
                    }
                }
                if (!exit){
                    sportDetailTemp.add(data);
                }
            }

            if(sportDetailTemp.size()>0)sportDetailDatas.addAll(sportDetailTemp);
        } else {
            if (sportDetailDatas == null)
                sportDetailDatas = new ArrayList<>();
            // With nothing stored, all incoming items are added without being matched against each
            // other.
            sportDetailDatas.addAll(list);
        }
        //根据运动时间降序排序
        Collections.sort(sportDetailDatas, (o1, o2) -> {
            return compareSportDetailsForMerge(o1,o2);
        });

        //插入本地数据库
        getDatabase().sportDetailDao().insertAll(sportDetailDatas);
        return sportDetailDatas;
    }

    /**
     * Builds an OAuth refresh request (client id and secret from AppConfig2, grant_type
     * refresh_token, and the given refresh token) and posts it through externalLinks to the token
     * endpoint. No scheduler transformer is applied, so the caller chooses the threads for the
     * returned Flowable.
     */
    @Override
    public Flowable refreshStravaToken(String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", AppConfig2.stravaClientId);
            jsonObject.put("client_secret", AppConfig2.stravaClientSecret);
            jsonObject.put("grant_type", "refresh_token");
            jsonObject.put("refresh_token", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        return getApiService().externalLinks("https://www.strava.com/api/v3/oauth/token",body);
    }

    /**
     * Builds the same JSON body as queryOpenWeather; only the endpoint differs.
     */
    @Override
    public Flowable queryDayWeather(String appid, String location, String unit,int number, int devicePlan) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", location);
            jsonObject.put("unit", unit);
            jsonObject.put("number", number);
            jsonObject.put("devicePlan", devicePlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());

        // AppConfig2.cachedNumber equal to 7 selects getDayWeather, while null or any other value
        // selects getDayWeather1. The null check runs first, so the Integer is never unboxed while
        // null.
        Integer cachedNumber = AppConfig2.cachedNumber;
        if (cachedNumber != null && cachedNumber==7){
            return getApiService().getDayWeather(appid,body)
                    .compose(RxSchedulers.ioToMainTransformer());
        }else {
            return getApiService().getDayWeather1(appid, body)
                    .compose(RxSchedulers.ioToMainTransformer());
        }


    }

    @Override
    public Flowable queryGameInfo(String token, int gameId, int hasQr, int channelId) {
        // Passes token, gameId, hasQr and channelId straight to getGameInfo; no body is built.
        return getApiService().getGameInfo(token, gameId, hasQr, channelId)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryRecordsByFilter(String appid,String mac, String nonce, String number, String sign,String time) {
        // Sends mac, nonce, number, sign and time as a JSON body to requestDeviceAuth, with appid
        // alongside. The sign value is sent exactly as given and is not computed here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("nonce", nonce);
            jsonObject.put("number", number);
            jsonObject.put("sign", sign);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        return getApiService().requestDeviceAuth(appid,body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void replaceAlarmClocks(final int mid, final String mac, final List clockList) {

        // Inside one transaction, replaces every clock stored for mid (looked up through
        // queryToMid) with clockList. A null or empty clockList returns without deleting anything.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (clockList != null && clockList.size() > 0) {
                    List<AlarmClockData> alarmClockDataDao = getDatabase().alarmClockDao().queryToMid(mid);
                    if (alarmClockDataDao.size() > 0) {
                        //更新
                        getDatabase().alarmClockDao().deleteAll(alarmClockDataDao);
                    }
                    getDatabase().alarmClockDao().insertAll(clockList);
                }
            }
        });
    }
    /**
     * 同一设备时按小时用传入的数据覆盖本地每小时数据，
     * 不同设备或本地无当日记录时，以传入的数据替换本地每小时数据
     */
    @Override
    public StepData replaceStepData(final StepData stepData) {

        // One transaction covers the hourly merge, the hourly write and the day row write, so they
        // commit or fail together.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<StepDetailData> transferStepDetails  = stepData.getStepDetails();
                //查询当前天内的所有记录
                List<StepData> stepDataDao = getDatabase().stepDao().query(stepData.getTimestamp(),UserOperationManager.get().getUid());
                //查找当天的每小时数据
                List<StepDetailData> stepDetailsDao = getDatabase().stepDetailDao().query(stepData.getStepDetailTimestamp());

                List<StepDetailData> latestDatas = null;

                if (null != stepDataDao && stepDataDao.size() > 0) {
                    StepData stepData1 = stepDataDao.get(0);
                    //固件绑定的设备是否与上传的设备一致
                    if (stepData.getMacAddress().equals(stepData1.getMacAddress())) {
                        if (null != stepDetailsDao && stepDetailsDao.size() > 0) {
                            action1:for (StepDetailData transferDetail : transferStepDetails) {
                                for (StepDetailData localDetail : stepDetailsDao) {
                                    // Rows are matched by the hour field, not by timestamp, and
                                    // the incoming values overwrite the stored ones rather than
                                    // being added as in updateStepData2. Example: stored hour 9
                                    // with 800 steps and incoming hour 9 with 650 leave 650.
                                    if (transferDetail.getHour() == localDetail.getHour()) {
                                        //覆盖每小时步数
                                        localDetail.setRealStep(transferDetail.getRealStep());
                                        localDetail.setRealCalorie(transferDetail.getRealCalorie());
                                        localDetail.setRealDistance(transferDetail.getRealDistance());
                                        continue action1;
                                    }
                                }
                                // An incoming hour with no stored row is appended before the list
                                // is re-sorted by timestamp.
                                stepDetailsDao.add(transferDetail);
                            }
                            //最终结果根据时间重新排序
                            Collections.sort(stepDetailsDao, (o1, o2) -> {
                                return compareStepDetailsAsc(o1,o2);
                            });
                            latestDatas = stepDetailsDao;
                        }else {
                            // Same device but no stored hourly rows: the incoming rows are written
                            // as they are, without sorting.
                            latestDatas = transferStepDetails;
                        }
                    } else {
                        //此处删除原有的数据，更新现在的数据
                        getDatabase().stepDetailDao().deleteAll(stepDetailsDao);
                        stepDetailsDao.clear();
                        stepDetailsDao.addAll(transferStepDetails);
                        latestDatas = stepDetailsDao;
                    }
                } else {
                    //此处删除原有的数据，更新现在的数据
                    getDatabase().stepDetailDao().deleteAll(stepDetailsDao);
                    stepDetailsDao.clear();
                    stepDetailsDao.addAll(transferStepDetails);
                    latestDatas = stepDetailsDao;
                }

                getDatabase().stepDetailDao().insertAll(latestDatas);

                if (null != stepDataDao && stepDataDao.size() > 0) {
                    StepData stepData1 = stepDataDao.get(0);
                    // Upload is reset when the total steps differ from the stored day row and is
                    // otherwise copied from it. The MAC plays no part in this check.
                    if (stepData.getTotalStep() != stepData1.getTotalStep()) {
                        stepData.setUpload(false);
                    } else {
                        stepData.setUpload(stepData1.getUpload());
                    }
                    stepData.setId(stepData1.getId());
                }
                stepData.setStepDetails(latestDatas);
                getDatabase().stepDao().insert(stepData);
            }
        });



        return stepData;
    }

    /**
     * 清除该日本地的每小时数据，再存储传入的每小时数据
     */
    @Override
    public StepData removeStepData(final StepData stepData) {
        // Runs in one transaction. The day summary row is not touched, and stepData is returned
        // unchanged. An empty incoming list skips the insert, leaving the day with no hourly rows.
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<StepDetailData> targetStepDetails  = stepData.getStepDetails();
                List<StepDetailData> stepDetailsDao = getDatabase().stepDetailDao().query(stepData.getStepDetailTimestamp());
                getDatabase().stepDetailDao().deleteAll(stepDetailsDao);
                if (targetStepDetails.size() > 0) {
                    getDatabase().stepDetailDao().insertAll(targetStepDetails);
                }
            }
        });
        return stepData;
    }

    @Override
    public EcgReportData saveEcgReport(EcgReportData ecgReportData) {
        // A stored report with the same timestamp, mid and MAC gives its id to the incoming
        // report, so a re-sent report is saved onto the stored one. No upload flag is handled.
        List<EcgReportData> ecgReportDataDao = getDatabase().ecgReportDao()
                .query(ecgReportData.getTimestamp(),ecgReportData.getMid(),ecgReportData.getMacAddress());
        if(null != ecgReportDataDao && ecgReportDataDao.size()>0){
            EcgReportData ecgReportDataTemp = ecgReportDataDao.get(0);
            ecgReportData.setId(ecgReportDataTemp.getId());
        }

        getDatabase().ecgReportDao().insert(ecgReportData);
        return ecgReportData;
    }

    @Override
    public DeviceAdapterData queryAdapterRecord(int mid, int modelNumber) {
        // Returns the record for mid and modelNumber with the largest parsed update time, or null
        // when none match.
        List<DeviceAdapterData> adapterData = getDatabase().deviceAdapterDao().query(mid,modelNumber);

        Collections.sort(adapterData, (o1, o2) -> {
            return compareDeviceAdaptersByUpdateDesc(o1,o2);
        });
        if(null == adapterData || adapterData.size()<1){
            return null;
        }else {
            return  adapterData.get(0);
        }

    }

    @Override
    public synchronized List loadSportsByStravaUpload(boolean flag) {
        // Synchronized. Returns the user's sport records whose Strava upload state equals flag,
        // oldest sport time first, or null when none match.
        List<SportDetailData> sportDetailData = getDatabase().sportDetailDao().queryIsUploadStrava(UserOperationManager.get().getUid(),flag);
        if (null == sportDetailData || sportDetailData.isEmpty()){
            return null;
        }else {
            if(sportDetailData.size()>1){
                //根据运动时间升序排列
                Collections.sort(sportDetailData, (o1, o2) -> {
                        return compareSportDetailsForUploadAsc(o1,o2);
                });
            }
            return sportDetailData;
        }

    }

    /**
     * Synchronized. Merges heart readings into the stored ones by timestamp, whether or not any
     * are stored, then recomputes max, min and integer average. The details are written oldest
     * first, then the day row. Unlike the other summaries, it uses the last stored day row and
     * deletes the others.
     */
    @Override
    public synchronized HeartData saveHeartData(HeartData heartData) {
        boolean flag = false;
        List<HeartDetailData> heartDetailDataList = heartData.getHeartDetails();
        //检查今日详细数据是否已经存在
        List<HeartData> heartDataDao = getDatabase().heartDao().query(heartData.getTimestamp(), UserOperationManager.get().getUid());
        List<HeartDetailData> heartDetailDataDao = getDatabase().heartDetailDao().query(heartData.getDetailTimestamp());
        //排序
        Collections.sort(heartDetailDataDao, (o1, o2) -> {
            return compareHeartDetailsDesc(o1,o2);
        });

        //增量更新本地数据
        action1:for (HeartDetailData heartDetailData : heartDetailDataList) {
            for (HeartDetailData heartDetailData1 : heartDetailDataDao) {
                if (heartDetailData.getTimestamp() == heartDetailData1.getTimestamp()) {
                    //更新数据
                    heartDetailData1.setDateTimes(heartDetailData.getDateTimes());
                    // A matched stored reading takes the incoming date text and heart value. This
                    // counts as an update and does not set flag.
                    heartDetailData1.setHeart(heartDetailData.getHeart());
                    continue action1;
                }
            }
            //未找到本地数据，添加
            heartDetailDataDao.add(heartDetailData);
            flag = true;
        }
        heartDetailDataList = heartDetailDataDao;

        //重新计算总的各项值
        if (heartDetailDataList.size() > 0) {
            // Example: readings 60, 70 and 75 give min 60, max 75 and average 205 / 3 = 68. Unlike
            // glucose and oxygen, no separate current-value field is set.
            int heartDataMax = 0;
            int heartDataMin = 0;
            int heartDataTotal = 0;
            for(int i=0;i<heartDetailDataList.size();i++){
                int heart = heartDetailDataList.get(i).getHeart();
                if(i==0 || heartDataMin>heart){
                    heartDataMin = heart;
                }
                if(heartDataMax<heart){
                    heartDataMax = heart;
                }
                heartDataTotal+=heart;
            }
            heartData.setMaxHeart(heartDataMax);
            heartData.setMinHeart(heartDataMin);
            heartData.setAvgHeart(heartDataTotal / heartDetailDataList.size());

            //排序
            Collections.sort(heartDetailDataList, (o1, o2) -> {
                return compareHeartDetailsAsc(o1,o2);
            });

            //插入本地数据库
            getDatabase().heartDetailDao().insertAll(heartDetailDataList);
            //重新赋值
            heartData.setHeartDetails(heartDetailDataList);
        }

        if (heartDataDao != null && heartDataDao.size() > 0) {
            //不为空，存在数据，修改每日信息
            HeartData heartData1 = heartDataDao.get(heartDataDao.size() - 1);
            if (flag) {//详细数据有新增信息，每日信息要重新上传
                heartData.setUpload(false);
            } else {
                if (heartData.getAvgHeart() == heartData1.getAvgHeart()
                        && heartData.getMaxHeart() == heartData1.getMaxHeart()
                        && heartData.getMinHeart() == heartData1.getMinHeart()) {//保持原来的上传状态
                    heartData.setUpload(heartData1.getUpload());
                }else {
                    heartData.setUpload(false);
                }
            }
            heartData.setId(heartData1.getId());
            if (heartDataDao.size() > 1) {
                //大于1的话，只保留最后一条，删除其余数据
                heartDataDao.remove(heartData1);
                //将冗余的数据，逐一删除
                getDatabase().heartDao().deleteAll(heartDataDao);
            }
        }
        getDatabase().heartDao().insert(heartData);
        return heartData;
    }

    /* 验证AmzMac */
    @Override
    public Flowable verifyAmzMac(String appid, String mac) {
        // appid and mac go straight to the API call as arguments; no JSON body is built.
        return getApiService().verifyAmzMac(appid,mac)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Synchronized. Looks up the stored record by sport_id when that is non-zero, otherwise by id
     * when that is non-zero. If both are zero, it returns null without writing anything.
     */
    @Override
    public synchronized SportDetailData updateSportDetail(SportDetailData sportDetailData) {
        long sportId  = sportDetailData.getSport_id();
        Long id = sportDetailData.getId();

        List<SportDetailData> sportDetailDatas;
        if (sportId != 0){
            sportDetailDatas = getDatabase().sportDetailDao().querySportId(UserOperationManager.get().getUid(),sportId);
        }else if(id != 0){
            sportDetailDatas = getDatabase().sportDetailDao().queryId(UserOperationManager.get().getUid(),id);
        }
        else {
            return null;
        }
        if(sportDetailDatas != null && !sportDetailDatas.isEmpty()){
            // When several stored records match, the one with the latest sport time decides.
            if(sportDetailDatas.size()>1){
                //根据运动时间降序排序
                Collections.sort(sportDetailDatas, (o1, o2) -> {
                    return compareSportDetailsForUpdate(o1,o2);
                });
            }

            SportDetailData detailData = sportDetailDatas.get(0);
            // The stored sport_id is copied over. A different MAC resets upload to false, and the
            // same MAC copies the stored flag, true or false.
            sportDetailData.setSport_id(detailData.getSport_id());
            if(!detailData.getMac().equals(sportDetailData.getMac())){
                sportDetailData.setUpload(false);
            }else {
                sportDetailData.setUpload(detailData.isUpload());
            }
        }
        // The incoming record is inserted even when no stored match was found.
        getDatabase().sportDetailDao().insert(sportDetailData);
        return sportDetailData;
    }

    @Override
    public Flowable queryRecordLimit(String appid, int timestamp, int howmanyTheDays, String sn) {
        // The timestamp argument goes under key number and howmanyTheDays under devicePlan,
        // together with sn. The body is posted to snCheck with appid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", timestamp);
            jsonObject.put("devicePlan", howmanyTheDays);
            jsonObject.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        return getApiService().snCheck(appid,body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * 当天的数据：本地总步数多于传入的数据时，差值记为当前小时的详细数据，并以本地的每日记录存储
     * 非当天的数据：本地有而传入数据中没有的小时数据，累加到总数据中并一并存储
     */
    @Override
    public StepData updateStepRecord(final StepData stepData) {

        // A one-element array lets the anonymous Runnable hand back the object it finally saves,
        // which may be the stored day row rather than stepData.
        final StepData[] resultStepDatas = {null};
        getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                StepData stepDataTemp = stepData;
                long nowTimestap = DateUtils.currentTimeMillis();
                int yearNow = DateUtils.getYear(nowTimestap/1000);
                int monthNow  = DateUtils.getMonth(nowTimestap/1000);
                int dayNow = DateUtils.getDay(nowTimestap/1000);
                int hourNow = DateUtils.getHour(nowTimestap/1000);
                //今天零点的时间戳
                long todayTimestamp = DateUtils.dateToTimestamp(yearNow + "-" + monthNow + "-" + dayNow);

                //传递过来的每小时详细数据
                List<StepDetailData> stepDataDetailsRes = stepDataTemp.getStepDetails();

                //查询当天的数据
                List<StepData> stepDataDao = getDatabase().stepDao().query(stepDataTemp.getTimestamp(),UserOperationManager.get().getUid());


                //查询该日的每小时详细数据
                List<StepDetailData> stepDetailDatas = getDatabase().stepDetailDao().query(stepDataTemp.getStepDetailTimestamp());

                //删除本地该日的每小时数据
                getDatabase().stepDetailDao().deleteAll(stepDetailDatas);
                // All stored hourly rows for the day have just been deleted. The branches below
                // rebuild the list from the incoming rows plus selected stored rows, and the final
                // insert writes them back.
                LogUtils.log("hq", stepDetailDatas.toString());
                //如果上传的是今天的数据，替换，如果不是今天的数据，则是累计

                int hour = 0;
                Locale aLocale = null;
                // Today is recognised when the detail timestamp equals the midnight timestamp
                // built from the current year, month and day.
                if(stepDataTemp.getStepDetailTimestamp() == todayTimestamp){
                    hour = hourNow;
                    if(stepDataDao != null && stepDataDao.size() >0){
                        //本地存在，比较大小，看是否本地存储有更多数据，如果有的话，累加进来本次同步数据中
                        StepData stepDataDao1 = stepDataDao.get(0);
                        // Example: stored total 6000 and incoming total 4500 produce a 1500-step
                        // row for the current hour, appended to the incoming rows. stepDataTemp
                        // then becomes the stored day row, so the saved day keeps 6000 steps.
                        if(stepDataDao1.getTotalStep()>stepDataTemp.getTotalStep()){
                            int minuteTemp = stepDataDao1.getTotalStep() - stepDataTemp.getTotalStep();
                            double distanceTemp=  stepDataDao1.getTotalDistance() - stepDataTemp.getTotalDistance();
                            double temp1=stepDataDao1.getTotalCalorie();
                            double temp2 = stepDataTemp.getTotalCalorie();
                            double caloriesTemp= temp1 - temp2;

                            aLocale = Locale.ENGLISH;
                            String strh = yearNow + "-" + String.format(aLocale,"%02d",monthNow) + "-" + String.format(aLocale,"%02d",dayNow)
                                    + " " + String.format(aLocale,"%02d",hour) + ":00:00";
                            long currentHourTimestamp = DateUtils.dateTimeToTimestamp(strh);

                            //保存到新的集合中返回
                            StepDetailData stepDetailData = new StepDetailData();
                            stepDetailData.setTimestamp(currentHourTimestamp);
                            stepDetailData.setStepDetailTimestamp(stepDataTemp.getStepDetailTimestamp());
                            stepDetailData.setDateTimes(strh);
                            stepDetailData.setRealStep(minuteTemp);
                            stepDetailData.setRealDistance(NumberUtils.round(distanceTemp, 3));
                            stepDetailData.setRealCalorie(NumberUtils.round(caloriesTemp, 3));
                            stepDetailData.setHour(hour);

                            stepDataDetailsRes.add(stepDetailData);
                            // After this swap, the upload check below compares the stored row with
                            // itself, so the stored upload flag is kept as it is.
                            stepDataTemp = stepDataDao1;
                        }
                    }
                }else{
                    // Past day: each deleted stored row whose hour is missing from the incoming
                    // rows is added to the totals and reinserted. Example: incoming hours 8 and 9
                    // totalling 1200, plus a stored hour 7 of 300, give a day total of 1500.
                    for(int i=0;i<stepDetailDatas.size();i++){
                        StepDetailData stepDetailData = stepDetailDatas.get(i);
                        boolean exit= false;

                        for(StepDetailData stepDetailDataRes : stepDataDetailsRes){
                            if(stepDetailData.getHour() == stepDetailDataRes.getHour()){
                                exit = true;
                            }
                        }
                        if(!exit){
                            LogUtils.log("hq","add " + stepDetailData.toString());
                            //本地数据不在累加之列，则累计到总数据中，同时存储到本次集合中
                            stepDataTemp.setTotalStep(stepDataTemp.getTotalStep()+stepDetailData.getRealStep());
                            stepDataTemp.setTotalCalorie(stepDataTemp.getTotalCalorie()+stepDetailData.getRealCalorie());
                            stepDataTemp.setTotalDistance(stepDataTemp.getTotalDistance()+stepDetailData.getRealDistance());
                            stepDataDetailsRes.add(stepDetailData);
                        }
                    }
                }
                //最终结果根据时间重新排序
                Collections.sort(stepDataDetailsRes, (o1, o2) -> {
                        return compareStepDetailsAsc(o1,o2);
                });

                // Hourly rows are inserted only when there are any, but the day row is saved
                // regardless.
                if  (stepDataDetailsRes.size() > 0) {
                    getDatabase().stepDetailDao().insertAll(stepDataDetailsRes);
                }
                //重新给stepData赋值
                stepDataTemp.setStepDetails(stepDataDetailsRes);

                if  (stepDataDao != null && stepDataDao.size() > 0) {
                    //修改
                    StepData stepData1 = stepDataDao.get(0);
                    // Upload stays true only for the same MAC, the same total and an already
                    // uploaded stored row; any other case resets it to false.
                    if(stepData1.getMacAddress().equals(stepDataTemp.getMacAddress()) && stepData1.getTotalStep() == stepDataTemp.getTotalStep() && stepData1.isUpload()){
                        stepDataTemp.setUpload(true);
                    }else {
                        stepDataTemp.setUpload(false);
                    }
                    stepDataTemp.setId(stepData1.getId());
                }
                getDatabase().stepDao().insert(stepDataTemp);
                resultStepDatas[0]=stepDataTemp;
            }
        });
        return resultStepDatas[0];
    }

}
