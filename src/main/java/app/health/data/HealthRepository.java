package app.health.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.MenstrualCycle;
import com.cylalia.lib_core.bean.health.Tempature;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AppConfig;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VerifyCode;
import com.cylalia.lib_core.http.bean.VerifyCodeEncrypt;
import com.cylalia.lib_core.http.bean.VerifyCodeRequest;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RsaUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import contract2.HealthDataApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HealthDataApi on top of the inherited getLocalDb() and getApi(). It keeps no state of
 * its own beyond the log tag, so everything it reads comes from the database,
 * UserOperationManager's current user, the static AppConfig2 values or shared preferences.
 */
public abstract class HealthRepository extends BaseApiRepository implements HealthDataApi {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "l0";

    /**
     * Hands the context to BaseApiRepository; getMenstrualCycles later reads shared preferences
     * through the inherited context field.
     */
    public HealthRepository(Context context) {
        super(context);
    }

    /**
     * Synchronized on the repository, so two callers cannot interleave their duplicate checks, and
     * the whole batch runs inside one database transaction. For each incoming item, its details
     * are written first; then stored rows with the same timestamp are collapsed to one, and the
     * item is inserted carrying that row's id.
     */
    @Override
    public synchronized void saveHeartList(List heartDataList) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {

                // Detail rows are inserted for every item whether or not a stored summary already
                // exists; they are not de-duplicated here.
                for (HeartData item : (List<HeartData>) heartDataList) {
                    List<HeartDetailData> dataList = item.getHeartDetails();
                    getLocalDb().heartDetailDao().insertAll(dataList);

                    //同一时间戳只保留一条记录
                    List<HeartData> heartDataList = getLocalDb().heartDao().query(
                            item.getTimestamp(), UserOperationManager.get().getUid());
                    // When rows already exist for this timestamp and user, the last one returned
                    // is kept. Its id is copied onto the incoming item and the item is flagged as
                    // uploaded, so the insert below carries the stored id. Example: stored ids 4,
                    // 9, 11 returned in that order → the item takes id 11, and rows 4 and 9 are
                    // deleted.
                    if (heartDataList != null && heartDataList.size() > 0) {
                        HeartData temp = heartDataList.get(heartDataList.size() - 1);
                        item.setUpload(true);
                        item.setId(temp.getId());
                        // The kept row is removed from the list first, so deleteAll removes only
                        // the extras and leaves the row whose id the item now carries.
                        if (heartDataList.size() > 1) {
                            heartDataList.remove(temp);
                            getLocalDb().heartDao().deleteAll(heartDataList);
                        }
                    }

                    // Runs whether or not a match was found: with a copied id the insert targets
                    // the stored row's id, otherwise the item goes in with the id it arrived with.
                    getLocalDb().heartDao().insert(item);
                }
            }
        });


    }

    /**
     * Loads the detail rows linked by getDetailTimestamp() and keeps only those at most six hours
     * before the latest one. It then keeps one reading per bucket from DateUtils.roundTimestamp
     * and sets the result on the same HeartData it returns. An empty or null query result leaves
     * an empty detail list on the object.
     */
    @Override
    public HeartData fillHeartDetails(HeartData heartData, int step) {
        List<HeartDetailData> heartDetailDatas =
            getLocalDb().heartDetailDao().query(heartData.getDetailTimestamp());
        List<HeartDetailData> heartDetails = new ArrayList<>();
        Map<Long, HeartDetailData> detailDataMap = new LinkedHashMap<>();
        if (heartDetailDatas != null && heartDetailDatas.size() > 0) {
            long tempInitialTime = heartData.getDetailTimestamp();

            // The window end is the timestamp of the last element in query order, so the result
            // depends on the DAO returning rows oldest first.
            long tempLastTime = heartDetailDatas.get(heartDetailDatas.size() - 1).getTimestamp();//最后一条数据的时间戳

            long temp6HoursTime = tempLastTime - 6 * 60 * 60 * 1000L;//往前推6个小时（毫秒）

            LogUtils.debug(TAG, "times = " + tempInitialTime + "end = " + tempLastTime + "begin = " + temp6HoursTime);

            // Example with millisecond timestamps: last reading at hour 20 of the day gives a
            // six-hour mark at hour 14. If the detail timestamp is hour 0, the window starts at
            // hour 14. If the detail timestamp is hour 16, the mark is earlier, so the window
            // stays 16 to 20.
            if (temp6HoursTime >= tempInitialTime) {//只取最后一条数据前6个小时内的数据
                tempInitialTime = temp6HoursTime;
            }

            for (HeartDetailData temp : heartDetailDatas) {
                long milliseconds = temp.getTimestamp();

                // Readings that share a rounded key overwrite each other in the map. The last one
                // in list order wins, while the bucket keeps the map position of the first reading
                // that produced its key.
                long min30 = DateUtils.roundTimestamp(milliseconds);

                //同一时间段只保留最后一条
                if (milliseconds >= tempInitialTime && milliseconds <= tempLastTime) {
                    detailDataMap.put(min30, temp);
                }
            }

            // A LinkedHashMap keeps bucket insertion order, so the detail list follows the order
            // of the query rather than a fresh sort.
            heartDetails = new ArrayList<>(detailDataMap.values());
        }


        LogUtils.debug(TAG, "siez = " + heartDetails.size());
        heartData.setHeartDetails(heartDetails);
        return heartData;
    }

    /**
     * Returns all blood rows of the current user, newest first. The query runs when this method is
     * called, because Flowable.just takes the finished list; the composed transformer cannot move
     * that work off the calling thread.
     */
    @Override
    public Flowable getAllBlood() {
        List<BloodData> bloodDatas = getLocalDb().bloodDao().getAll(UserOperationManager.get().getUid());
        java.util.Collections.sort(bloodDatas, new Comparator<BloodData>() {
            @Override
            public int compare(BloodData bloodData, BloodData past) {
                // Subtracting this row's timestamp from the other row's timestamp orders larger
                // timestamps first; the same newest-first pattern recurs in most list reads below.
                long data = past.getTimestamp() - bloodData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(bloodDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same newest-first order as getAllBlood, but the rows come from query(false, 0) with no uid.
     * The Flowable has no transformer composed, so it emits on whichever thread subscribes.
     */
    @Override
    public Flowable getRecentBlood() {
        List<BloodData> bloodDatas = getLocalDb().bloodDao().query(false, 0);
        java.util.Collections.sort(bloodDatas, new Comparator<BloodData>() {
            @Override
            public int compare(BloodData lhs, BloodData rhs) {
                long data = rhs.getTimestamp() - lhs.getTimestamp();
                return (int) data;
            }
        });
        return Flowable.just(bloodDatas);
    }

    /**
     * Builds a fixed day of 144 chart points from stored blood detail rows, treating timestamps as
     * seconds: 144 slots of 600 s cover 86,400 s from getBloodDetailTimestamp(). Each point
     * averages the SBP and DBP readings that fall in its slot. The list replaces the details on
     * the given object, which is returned.
     */
    @Override
    public BloodData fillBloodDetails(BloodData bloodData, int step) {
        List<BloodDetailData> bloodDetailDatas =
            getLocalDb().bloodDetailDao().query(bloodData.getBloodDetailTimestamp());
        List<BloodDetailData> bloodDetails = new ArrayList<>();
        long initialTime = bloodData.getBloodDetailTimestamp();
        for (int i = 0; i < 144; i++) {
            // Slot i spans [start + i*600, start + (i+1)*600). Example: i = 3 gives [start + 1800,
            // start + 2400), with the start inclusive and the end exclusive.
            long times = initialTime + i * 600;//开始时间戳+i*600

            long temp = initialTime + (i + 1) * 600;//开始时间戳+(i+1)*600

            BloodDetailData detailData = new BloodDetailData();
            // Every point takes the parent summary's id and a label formatted from times*1000, the
            // millisecond form of the slot start.
            detailData.setId(bloodData.getId());
            detailData.setDateTimes(DateUtils.formatTimestamp(times * 1000 + "", ""));
            detailData.setTimestamp(times);

            int sbpSum = 0;
            int dbpSum = 0;
            int count = 0;

            // Each slot scans the whole detail list, so the cost is 144 times the number of
            // readings; the list does not need to be sorted.
            for (BloodDetailData temp1 : bloodDetailDatas) {
                long milliseconds = temp1.getTimestamp();

                if (milliseconds >= times && milliseconds < temp) {
                    sbpSum += temp1.getSBP();
                    dbpSum += temp1.getDBP();
                    count++;
                }
            }

            // Integer division truncates: readings of 120 and 131 give an SBP of 251 / 2 = 125. A
            // slot with no readings keeps whatever a new BloodDetailData holds for SBP and DBP.
            if (count > 0) {
                detailData.setSBP(sbpSum / count);
                detailData.setDBP(dbpSum / count);
            }

            bloodDetails.add(detailData);
        }


        bloodData.setBloodDetails(bloodDetails);
        return bloodData;
    }

    /**
     * Parses the date as yyyy-MM-dd into the day value DateUtils produces, then returns the
     * current user's blood rows for that day, newest first.
     */
    @Override
    public Flowable getBloodByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");

        List<BloodData> bloodDatas = getLocalDb().bloodDao().query(time, UserOperationManager.get().getUid());
        java.util.Collections.sort(bloodDatas, new Comparator<BloodData>() {
            @Override
            public int compare(BloodData bloodData, BloodData past) {
                long data = past.getTimestamp() - bloodData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(bloodDatas);
    }

    /**
     * Both bounds are parsed the same way, each to its own day's value from DateUtils.toTimestamp;
     * unlike getSportInRange, no end-of-day time is added to the upper bound. Rows come back
     * newest first.
     */
    @Override
    public Flowable getBloodInRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");

        List<BloodData> bloodDatas = getLocalDb().bloodDao().query(st, en, UserOperationManager.get().getUid());
        Collections.sort(bloodDatas, new Comparator<BloodData>() {
            @Override
            public int compare(BloodData bloodData, BloodData past) {
                long data = past.getTimestamp() - bloodData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(bloodDatas);
    }

    /**
     * Returns the current user's glucose rows for the parsed day in query order, with no sort.
     */
    @Override
    public Flowable getGlucoseByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");

        List<GlucoseData> glucoseDatas = getLocalDb().glucoseDao().query(time, UserOperationManager.get().getUid());
        return Flowable.just(glucoseDatas);
    }

    /**
     * Attaches the glucose detail rows linked by getGlucoseDetailTimestamp(), sorted oldest first,
     * and returns the same object it was given.
     */
    @Override
    public GlucoseData fillGlucoseDetails(GlucoseData glucoseData) {
        List<GlucoseDetailData> glucoseDetailDatas =
            getLocalDb().glucoseDetailDao().query(glucoseData.getGlucoseDetailTimestamp());
        java.util.Collections.sort(glucoseDetailDatas, new Comparator<GlucoseDetailData>() {
            @Override
            public int compare(GlucoseDetailData lhs, GlucoseDetailData rhs) {
                long data = lhs.getTimestamp() - rhs.getTimestamp();
                return (int) data;
            }
        });
        glucoseData.setGlucoseDetailDataList(glucoseDetailDatas);
        return glucoseData;
    }

    /**
     * All heart rows of the current user, newest first. Here the comparator reduces the timestamp
     * difference to its sign with Long.compare.
     */
    @Override
    public Flowable getAllHeart() {
        List<HeartData> heartDatas = getLocalDb().heartDao().getAll(UserOperationManager.get().getUid());
        Collections.sort(heartDatas, new Comparator<HeartData>() {
            @Override
            public int compare(HeartData heartData, HeartData past) {

                long data = past.getTimestamp() - heartData.getTimestamp();

                return Long.compare(data, 0L);
            }
        });

        return Flowable.just(heartDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Heart rows from query(false, uid, 0), newest first, with no transformer composed, so the
     * list is emitted on the subscribing thread.
     */
    @Override
    public Flowable getRecentHeart() {
        List<HeartData> heartDatas = getLocalDb().heartDao().query(false, UserOperationManager.get().getUid(), 0);
        Collections.sort(heartDatas, new Comparator<HeartData>() {
            @Override
            public int compare(HeartData heartData, HeartData past) {

                long data = past.getTimestamp() - heartData.getTimestamp();

                return Long.compare(data, 0L);
            }
        });

        return Flowable.just(heartDatas);
    }

    /**
     * Heart rows of the current user for one yyyy-MM-dd day, newest first.
     */
    @Override
    public Flowable getHeartByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");

        List<HeartData> heartDatas = getLocalDb().heartDao().query(time, UserOperationManager.get().getUid());
        Collections.sort(heartDatas, new Comparator<HeartData>() {
            @Override
            public int compare(HeartData heartData, HeartData past) {

                long data = past.getTimestamp() - heartData.getTimestamp();

                return (int) data;
            }
        });

        return Flowable.just(heartDatas);
    }

    /**
     * Heart rows between two day values parsed from yyyy-MM-dd strings, newest first.
     */
    @Override
    public Flowable getHeartByDateRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");

        List<HeartData> heartDatas = getLocalDb().heartDao().query(st, en, UserOperationManager.get().getUid());
        Collections.sort(heartDatas, new Comparator<HeartData>() {
            @Override
            public int compare(HeartData heartData, HeartData past) {

                long data = past.getTimestamp() - heartData.getTimestamp();

                return Long.compare(data, 0L);
            }
        });

        return Flowable.just(heartDatas);
    }

    /**
     * All oxygen rows of the current user, newest first, built on the calling thread before the
     * transformer is composed.
     */
    @Override
    public Flowable getAllOxygen() {
        List<OxygenData> oxygenDatas = getLocalDb().oxygenDao().getAll(UserOperationManager.get().getUid());
        Collections.sort(oxygenDatas, new Comparator<OxygenData>() {
            @Override
            public int compare(OxygenData oxygenData, OxygenData past) {
                long data = past.getTimestamp() - oxygenData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(oxygenDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Oxygen rows from query(false, 90), newest first; no uid is passed to this query.
     */
    @Override
    public Flowable getRecentOxygen() {
        List<OxygenData> oxygenDatas = getLocalDb().oxygenDao().query(false, 90);
        Collections.sort(oxygenDatas, new Comparator<OxygenData>() {
            @Override
            public int compare(OxygenData oxygenData, OxygenData past) {
                long data = past.getTimestamp() - oxygenData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(oxygenDatas);
    }

    /**
     * Oxygen rows of the current user for one parsed day, in query order.
     */
    @Override
    public Flowable getOxygenByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");


        List<OxygenData> oxygenData = getLocalDb().oxygenDao().query(time, UserOperationManager.get().getUid());
        return Flowable.just(oxygenData);
    }

    /**
     * Oxygen rows between two parsed day values, in query order with no sort.
     */
    @Override
    public Flowable getOxygenInRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");

        List<OxygenData> oxygenDatas = getLocalDb().oxygenDao().query(st, en, UserOperationManager.get().getUid());

        return Flowable.just(oxygenDatas);
    }

    /**
     * Attaches oxygen detail rows for getOxygenDetailTimestamp(), oldest first, to the given
     * object and returns it.
     */
    @Override
    public OxygenData fillOxygenDetails(OxygenData oxygenData) {
        List<OxygenDetailData> oxygenDetails =
            getLocalDb().oxygenDetailDao().query(oxygenData.getOxygenDetailTimestamp());
        java.util.Collections.sort(oxygenDetails, new Comparator<OxygenDetailData>() {
            @Override
            public int compare(OxygenDetailData one, OxygenDetailData two) {
                long data = one.getTimestamp() - two.getTimestamp();
                return (int) data;

            }
        });
        oxygenData.setOxygenDetailDataList(oxygenDetails);
        return oxygenData;
    }

    /**
     * Sport rows ordered by getSportTimes() with the largest first; the DAO call takes no uid
     * argument.
     */
    @Override
    public Flowable getAllSport() {
        List<SportDetailData> sportDetailDatas = getLocalDb().sportDetailDao().getAll();
        java.util.Collections.sort(sportDetailDatas, new Comparator<SportDetailData>() {
            @Override
            public int compare(SportDetailData sportData, SportDetailData past) {
                long data = past.getSportTimes() - sportData.getSportTimes();
                return (int) data;
            }
        });

        return Flowable.just(sportDetailDatas);
    }

    /**
     * Sport rows from query(false, 0), largest getSportTimes() first, emitted on the subscribing
     * thread.
     */
    @Override
    public Flowable getRecentSport() {
        List<SportDetailData> sportDetailDatas = getLocalDb().sportDetailDao().query(false, 0);
        java.util.Collections.sort(sportDetailDatas, new Comparator<SportDetailData>() {
            @Override
            public int compare(SportDetailData sportData, SportDetailData past) {
                long data = past.getSportTimes() - sportData.getSportTimes();
                return (int) data;
            }
        });
        return Flowable.just(sportDetailDatas);
    }

    /**
     * Current user's sport rows from queryFillter with -1 as its second argument, largest
     * getSportTimes() first.
     */
    @Override
    public Flowable getFilteredSport() {
        List<SportDetailData> sportDetailDatas =
            getLocalDb().sportDetailDao().queryFillter(UserOperationManager.get().getUid(), -1);
        java.util.Collections.sort(sportDetailDatas, new Comparator<SportDetailData>() {
            @Override
            public int compare(SportDetailData sportData, SportDetailData past) {
                long data = past.getSportTimes() - sportData.getSportTimes();
                return (int) data;
            }
        });
        return Flowable.just(sportDetailDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The start is 00:00:00 of the first day and the end is 23:59:59 of the last day, so a range
     * with the same start and end dates still covers that whole day.
     */
    @Override
    public Flowable getSportInRange(String startDt, String endDt) {
        long st = DateUtils.dateTimeToTimestamp(startDt + " 00:00:00");
        long en = DateUtils.dateTimeToTimestamp(endDt + " 23:59:59");

        List<SportDetailData> sportDetailDatas =
            getLocalDb().sportDetailDao().query(st, en, UserOperationManager.get().getUid());
        java.util.Collections.sort(sportDetailDatas, new Comparator<SportDetailData>() {
            @Override
            public int compare(SportDetailData sportData, SportDetailData past) {
                long data = past.getSportTimes() - sportData.getSportTimes();
                return (int) data;
            }
        });
        return Flowable.just(sportDetailDatas);
    }

    /**
     * Returns the current user's stored sport rows unsorted; saveSportDetails uses this list to
     * find ids to reuse.
     */
    @Override
    public List getSportDetailList() {
        List<SportDetailData> sportDetailDataList =
            getLocalDb().sportDetailDao().query(UserOperationManager.get().getUid());
        return sportDetailDataList;

    }

    /**
     * All sleep rows as the DAO returns them; no uid is passed and no sort is applied.
     */
    @Override
    public Flowable getAllSleep() {
        List<SleepData> sleepDatas = getLocalDb().sleepDao().getAll();
        return Flowable.just(sleepDatas);
    }

    /**
     * All glucose rows of the current user, newest first.
     */
    @Override
    public Flowable getAllGlucose() {
        List<GlucoseData> glucoseDatas = getLocalDb().glucoseDao().getAll(UserOperationManager.get().getUid());
        java.util.Collections.sort(glucoseDatas, new Comparator<GlucoseData>() {
            @Override
            public int compare(GlucoseData glucoseData, GlucoseData past) {
                long data = past.getTimestamp() - glucoseData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(glucoseDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Glucose rows from query(false, 0), newest first, with no transformer.
     */
    @Override
    public Flowable getRecentGlucose() {
        List<GlucoseData> glucoseDatas = getLocalDb().glucoseDao().query(false, 0);
        java.util.Collections.sort(glucoseDatas, new Comparator<GlucoseData>() {
            @Override
            public int compare(GlucoseData glucoseData, GlucoseData past) {
                long data = past.getTimestamp() - glucoseData.getTimestamp();
                return (int) data;
            }
        });
        return Flowable.just(glucoseDatas);
    }

    /**
     * Glucose rows between two parsed day values for the current user, unsorted.
     */
    @Override
    public Flowable getGlucoseInRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");
        List<GlucoseData> glucoseDatas = getLocalDb().glucoseDao().query(st, en, UserOperationManager.get().getUid());

        return Flowable.just(glucoseDatas);
    }

    /**
     * All step rows as stored, no uid argument and no sort.
     */
    @Override
    public Flowable getAllSteps() {
        List<StepData> stepDatas = getLocalDb().stepDao().getAll();
        return Flowable.just(stepDatas);
    }

    /**
     * Step rows from query(false, 0), returned unsorted.
     */
    @Override
    public Flowable getUnuploadedSteps() {
        List<StepData> stepDatas = getLocalDb().stepDao().query(false, 0);
        return Flowable.just(stepDatas);
    }

    /**
     * Step rows between two parsed day values for the current user, with 0 as the DAO's fourth
     * argument; unsorted.
     */
    @Override
    public Flowable getStepsInRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");

        List<StepData> stepDatas = getLocalDb().stepDao().query(st, en,
            UserOperationManager.get().getUid(), 0);

        return Flowable.just(stepDatas);
    }

    /**
     * Step rows of the current user for one parsed day, with the transformer composed.
     */
    @Override
    public Flowable getStepsInDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");

        List<StepData> stepWeatherActivityDatas =
            getLocalDb().stepDao().query(time, UserOperationManager.get().getUid());
        return Flowable.just(stepWeatherActivityDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Attaches step detail rows for getStepDetailTimestamp(), oldest first, and returns the same
     * StepData.
     */
    @Override
    public StepData fillStepDetails(StepData stepData) {
        List<StepDetailData> stepDetailData = getLocalDb().stepDetailDao().query(stepData.getStepDetailTimestamp());
        java.util.Collections.sort(stepDetailData, new Comparator<StepDetailData>() {
            @Override
            public int compare(StepDetailData stepData, StepDetailData past) {
                long data = stepData.getTimestamp() - past.getTimestamp();
                return (int) data;
            }
        });
        stepData.setStepDetails(stepDetailData);
        return stepData;
    }

    /**
     * Deletes the step summary for the parsed day filtered by the current uid and device mac, then
     * the detail rows for that day value; the detail delete takes no uid or mac.
     */
    @Override
    public void deleteStepsOfDay(String sd) {
        long time = DateUtils.toTimestamp(sd, "yyyy-MM-dd");

        getLocalDb().stepDao().delete(time, UserOperationManager.get().getUid(),
            UserOperationManager.get().getMac());
        getLocalDb().stepDetailDao().delete(time);
    }

    /**
     * All temperature rows of the current user, newest first.
     */
    @Override
    public Flowable getAllTemperature() {
        List<TemperatureData> temperatureDatas = getLocalDb().temperatureDao().getAll(UserOperationManager.get().getUid());

        Collections.sort(temperatureDatas, new Comparator<TemperatureData>() {
            @Override
            public int compare(TemperatureData temperatureData, TemperatureData past) {
                long data = past.getTimestamp() - temperatureData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(temperatureDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Temperature rows of the current user for one parsed day, newest first.
     */
    @Override
    public Flowable getTemperatureByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");

        List<TemperatureData> temperatureDatas =
            getLocalDb().temperatureDao().query(time, UserOperationManager.get().getUid());

        java.util.Collections.sort(temperatureDatas, new Comparator<TemperatureData>() {
            @Override
            public int compare(TemperatureData temperatureData, TemperatureData past) {
                long data = past.getTimestamp() - temperatureData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(temperatureDatas);
    }

    /**
     * Temperature rows from query(false, 10), newest first.
     */
    @Override
    public Flowable getRecentTemperature() {
        List<TemperatureData> temperatureDatas = getLocalDb().temperatureDao().query(false, 10);

        Collections.sort(temperatureDatas, new Comparator<TemperatureData>() {
            @Override
            public int compare(TemperatureData temperatureData, TemperatureData past) {
                long data = past.getTimestamp() - temperatureData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(temperatureDatas);
    }

    /**
     * Builds 48 half-hour chart points (1800 * 1000 ms each, 24 hours in total) from the
     * temperature details linked to tempData. Each point carries the slot's maximum, minimum and
     * latest body temperature. Here timestamps are milliseconds, unlike the seconds used by
     * fillBloodDetails.
     */
    @Override
    public List buildTemperatureChart(TemperatureData tempData, int step) {
        List<TemperatureDetailData> tempDetailDatas =
            getLocalDb().temperatureDetailDao().query(tempData.getDetailTimestamp());

        Collections.sort(tempDetailDatas, new Comparator<TemperatureDetailData>() {
            @Override
            public int compare(TemperatureDetailData temperatureData, TemperatureDetailData past) {
                long data = temperatureData.getTimestamp() - past.getTimestamp();
                return (int) data;
            }
        });

        List<Tempature> temperatureCharts = new ArrayList<>();

        long initialTime = tempData.getDetailTimestamp();
        for (int i = 0; i < 48; i++) {
            // Example: i = 2 gives [start + 3,600,000, start + 5,400,000), the third half hour
            // after the detail timestamp.
            long times = initialTime + i * 1800 * 1000L;

            long temp = initialTime + (i + 1) * 1800 * 1000L;

            Tempature temperature = new Tempature();

            temperature.setDateTime(DateUtils.formatTimestamp(times + "", ""));

            // Zero marks "no reading yet" for the minimum, and all three values stay 0 for an
            // empty slot.
            double maxTemp = 0, minTemp = 0;
            double bodyTemp = 0;

            for (TemperatureDetailData temp1 : tempDetailDatas) {
                long milliseconds = temp1.getTimestamp();

                if (milliseconds >= times && milliseconds < temp) {
                    // Because the details were sorted oldest first, value ends as the latest
                    // reading in the slot.
                    bodyTemp = temp1.getBodyTemp();

                    maxTemp = Math.max(maxTemp, bodyTemp);

                    // A reading of exactly 0 leaves minTemp at 0, so the next reading replaces it
                    // rather than being compared against it.
                    if (minTemp == 0) {
                        minTemp = bodyTemp;
                    } else {
                        minTemp = Math.min(minTemp, bodyTemp);
                    }
                }
            }

            // When a slot has a single distinct value, the minimum is lowered by one so that max
            // and min differ. Example: one reading of 36.5 gives max 36.5 and min 35.5; an empty
            // slot stays 0 and 0.
            if (minTemp > 0 && minTemp == maxTemp) {
                minTemp -= 1;
            }

            temperature.setMax(maxTemp);
            temperature.setMin(minTemp);
            temperature.setValue(bodyTemp);

            temperatureCharts.add(temperature);
        }
        return temperatureCharts;
    }

    /**
     * All sleep rows of the current user, newest first, on the transformer's schedulers.
     */
    @Override
    public Flowable getAllSleepRecords(int iS24) {
        List<SleepData> sleepDatas = getLocalDb().sleepDao().query(UserOperationManager.get().getUid());
        java.util.Collections.sort(sleepDatas, new Comparator<SleepData>() {
            @Override
            public int compare(SleepData sleepData, SleepData past) {
                long data = past.getTimestamp() - sleepData.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(sleepDatas).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sleep rows from query(false, 0), unsorted.
     */
    @Override
    public Flowable getUnuploadedSleep() {
        List<SleepData> sleepDatas = getLocalDb().sleepDao().query(false, 0);
        return Flowable.just(sleepDatas);
    }

    /**
     * Sleep rows of the current user for one parsed day, in query order.
     */
    @Override
    public Flowable getSleepByDay(String date) {
        long time = DateUtils.toTimestamp(date, "yyyy-MM-dd");
        List<SleepData> sleepDatas = getLocalDb().sleepDao().query(time, UserOperationManager.get().getUid());
        return Flowable.just(sleepDatas);
    }

    /**
     * Sleep rows between two parsed day values for the current user, unsorted.
     */
    @Override
    public Flowable getSleepInRange(String startDt, String endDt) {
        long st = DateUtils.toTimestamp(startDt, "yyyy-MM-dd");
        long en = DateUtils.toTimestamp(endDt, "yyyy-MM-dd");

        List<SleepData> sleepDatas = getLocalDb().sleepDao().query(st, en, UserOperationManager.get().getUid());

        return Flowable.just(sleepDatas);
    }

    /**
     * Attaches sleep detail rows for getSleepDetailTimestamp() ordered by getBeginTime()
     * ascending, and returns the same object.
     */
    @Override
    public SleepData fillSleepDetails(SleepData sleepData) {
        List<SleepDetailData> sleepDetails = getLocalDb().sleepDetailDao().query(sleepData.getSleepDetailTimestamp());
        java.util.Collections.sort(sleepDetails, new Comparator<SleepDetailData>() {
            @Override
            public int compare(SleepDetailData sleepData, SleepDetailData past) {
                long data = sleepData.getBeginTime() - past.getBeginTime();
                return (int) data;
            }
        });
        sleepData.setSleepDetails(sleepDetails);
        return sleepData;
    }

    /**
     * Calls the weight DAO's deleteAll with no uid argument.
     */
    @Override
    public void clearWeightData() {

        getLocalDb().weightDao().deleteAll();
    }

    /**
     * Calls the weight-plan DAO's deleteAll with no uid argument.
     */
    @Override
    public void clearWeightPlans() {

        getLocalDb().weightPlanDao().deleteAll();
    }

    @Override
    public void saveWeight(Weight weight) {
        getLocalDb().weightDao().insert(weight);
    }

    /**
     * Unlike most list reads here, weights are ordered oldest first: this row's timestamp minus
     * the other row's timestamp.
     */
    @Override
    public Flowable getAllWeight() {
        List<Weight> weights = getLocalDb().weightDao().getAll(UserOperationManager.get().getUid());
        Collections.sort(weights, new Comparator<Weight>() {
            @Override
            public int compare(Weight weight, Weight past) {
                long data = weight.getTimestamp() - past.getTimestamp();
                return (int) data;
            }
        });

        return Flowable.just(weights).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void savePlan(WeightPlan weightPlan) {
        getLocalDb().weightPlanDao().insert(weightPlan);
    }

    /**
     * Runs the whole batch in one transaction. For each BloodData, its detail rows are inserted
     * before the summary. An element of another type throws ClassCastException inside the
     * transaction rather than being skipped.
     */
    @Override
    public void saveBloodList(final List list) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {

                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    BloodData bloodData = (BloodData) iterator.next();
                    List<BloodDetailData> dataList = bloodData.getBloodDetails();

                    getLocalDb().bloodDetailDao().insertAll(dataList);

                    getLocalDb().bloodDao().insert(bloodData);
                }
            }
        });
    }

    /**
     * Same pattern as saveBloodList for glucose: details, then summary, per item, in one
     * transaction.
     */
    @Override
    public void saveGlucoseList(final List list) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    GlucoseData glucoseData = (GlucoseData) iterator.next();
                    List<GlucoseDetailData> dataList = glucoseData.getGlucoseDetailDataList();

                    getLocalDb().glucoseDetailDao().insertAll(dataList);

                    getLocalDb().glucoseDao().insert(glucoseData);
                }
            }
        });
    }

    /**
     * Same pattern for oxygen: details, then summary, per item, in one transaction.
     */
    @Override
    public void saveOxygenList(final List list) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    OxygenData oxygenData = (OxygenData) iterator.next();
                    List<OxygenDetailData> dataList = oxygenData.getOxygenDetailDataList();

                    getLocalDb().oxygenDetailDao().insertAll(dataList);
                    getLocalDb().oxygenDao().insert(oxygenData);
                }
            }
        });
    }

    /**
     * Unlike the blood, glucose and oxygen saves, this loop runs without a transaction, so an
     * exception part-way leaves the earlier items written.
     */
    @Override
    public void saveTemperatureList(List list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            TemperatureData temperatureData = (TemperatureData) iterator.next();
            List<TemperatureDetailData> dataList = temperatureData.getTempDetailData();
            getLocalDb().temperatureDetailDao().insertAll(dataList);
            getLocalDb().temperatureDao().insert(temperatureData);
        }
    }

    /**
     * Before inserting, each incoming sport row whose getDateTimes() string equals a stored row's
     * takes that stored row's id, so the insert carries the stored id. Rows with a null date
     * string are never matched.
     */
    @Override
    public void saveSportDetails(List sportDetailDataList) {

        List<SportDetailData> dataList = getSportDetailList();
        if (dataList.size() > 0) {

            // Every stored row is compared with every incoming row. If several stored rows share a
            // date string, the last matching one in the stored list supplies the id.
            for (SportDetailData data1 : (List<SportDetailData>) sportDetailDataList) {
                for (SportDetailData data2 : dataList) {
                    String dateTimes1 = data1.getDateTimes();
                    String dateTimes2 = data2.getDateTimes();
                    if (dateTimes1 != null && dateTimes2 != null) {
                        if (dateTimes2.equals(dateTimes1)) {
                            data1.setId(data2.getId());
                        }
                    }
                }
            }
            getLocalDb().sportDetailDao().insertAll(sportDetailDataList);
        } else {
            getLocalDb().sportDetailDao().insertAll(sportDetailDataList);
        }
    }

    /**
     * Inserts each item's step details and then the step row, without a transaction; each item is
     * logged before it is written.
     */
    @Override
    public void saveStepDataList(List list) {
        LogUtils.info(TAG, "mStepDataList = " + list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            StepData stepData = (StepData) iterator.next();
            LogUtils.info(TAG, "stepData = " + stepData.toString());
            List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
            getLocalDb().stepDetailDao().insertAll(stepDetailDataList);
            getLocalDb().stepDao().insert(stepData);
        }
    }

    /**
     * Inserts each SleepData's details and then its summary inside one transaction, with no
     * duplicate check.
     */
    @Override
    public void saveSleepList(final List list) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    SleepData sleepData = (SleepData) iterator.next();
                    List<SleepDetailData> dataList = sleepData.getSleepDetails();
                    getLocalDb().sleepDetailDao().insertAll(dataList);
                    getLocalDb().sleepDao().insert(sleepData);
                }
            }
        });
    }

    /**
     * Skips any sleep record whose timestamp already has a row for the current user, so existing
     * rows are never replaced. New records get details then summary, all in one transaction.
     */
    @Override
    public void saveNewSleepList(final List list) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {

                for (SleepData sleepData : (List<SleepData>) list) {
                    List<SleepData> sleepDataList =
                        getLocalDb().sleepDao().query(sleepData.getTimestamp(), UserOperationManager.get().getUid());
                    if (sleepDataList != null && sleepDataList.size() != 0) {
                        continue;
                    }

                    List<SleepDetailData> sleepDetails = sleepData.getSleepDetails();
                    getLocalDb().sleepDetailDao().insertAll(sleepDetails);
                    getLocalDb().sleepDao().insert(sleepData);
                }
            }
        });
    }

    /**
     * Deletes before inserting, so the table holds the single given row afterwards.
     */
    @Override
    public void saveAppConfig(AppConfigData appConfigData) {
        getLocalDb().appConfigDao().deleteAll();
        getLocalDb().appConfigDao().insert(appConfigData);
    }

    @Override
    public void clearAppConfig() {
        getLocalDb().appConfigDao().deleteAll();
    }

    /**
     * Returns the stored config only when exactly one row exists; an empty table or more than one
     * row gives null.
     */
    @Override
    public AppConfigData getLocalAppConfig() {
        List<AppConfigData> list = getLocalDb().appConfigDao().getAll();
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A null value returns without touching the database. Otherwise the nested AppConfig's flags
     * are copied onto the flat fields of the value. Then, in one transaction, every stored row
     * with the same device plan and number is deleted and the value is inserted.
     */
    @Override
    public void saveDeviceAdapter(final DeviceAdapterData value) {

        if (value == null) {
            return;

        } else {

            // With no nested AppConfig, the flat flags keep whatever the value already held.
            AppConfig appConfig = value.getApp();
            if (appConfig != null) {
                value.setAppFound(appConfig.isAppFound());
                value.setAppMember(appConfig.isAppMember());
                value.setAppWatchFaceNonFree(appConfig.isAppWatchFaceNonFree());
                value.setAppHaveFun(appConfig.isAppHaveFun());
                value.setAppRecreational(appConfig.isAppRecreational());
                value.setAppWatchFaceMember(appConfig.isAppWatchFaceMember());
                value.setAppWatchGameMember(appConfig.isAppWatchGameMember());
            }
        }


        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {

                final List<DeviceAdapterData> deviceAdapterDatas =
                    getLocalDb().deviceAdapterDao().query(value.getDevicePlan(), value.getNumber());
                Collections.sort(deviceAdapterDatas, new Comparator<DeviceAdapterData>() {
                    @Override
                    public int compare(DeviceAdapterData deviceAdapterData, DeviceAdapterData t1) {
                        // Each stored getUpdateTime() must parse as a long; any other string
                        // throws NumberFormatException inside the transaction, and neither the
                        // delete nor the insert takes effect.
                        long data = Long.parseLong(t1.getUpdateTime()) - Long.parseLong(deviceAdapterData.getUpdateTime()) ;
                        return (int) data;
                    }
                });
                if (deviceAdapterDatas.size() > 0) {
                    getLocalDb().deviceAdapterDao().deleteAll(deviceAdapterDatas);
                }
                // Inserted after the deletes, so it becomes the only stored row for its plan and
                // number.
                getLocalDb().deviceAdapterDao().insert(value);
            }
        });
    }

    /**
     * Null is ignored; otherwise the row is deleted through the DAO.
     */
    @Override
    public void deleteDeviceAdapter(DeviceAdapterData value) {

        if (value == null) {
            return;
        }

        getLocalDb().deviceAdapterDao().delete(value);
    }

    /**
     * Builds 48 half-hour glucose points from the details of glucoseData, sorted oldest first.
     * Each point is a new GlucoseData holding the slot's max, min and latest value, and every
     * detail row is logged once per slot.
     */
    @Override
    public List buildGlucoseChart(GlucoseData glucoseData, int step) {
        List<GlucoseDetailData> glucoseDetailDatas =
            getLocalDb().glucoseDetailDao().query(glucoseData.getGlucoseDetailTimestamp());

        Collections.sort(glucoseDetailDatas, new Comparator<GlucoseDetailData>() {
            @Override
            public int compare(GlucoseDetailData temperatureData, GlucoseDetailData past) {
                long data = temperatureData.getTimestamp() - past.getTimestamp();
                return (int) data;
            }
        });


        List<GlucoseData> glucoseDatas = new ArrayList<>();

        long initialTime = glucoseData.getGlucoseDetailTimestamp();

        for (int i = 0; i < 48; i++) {
            long times = initialTime + i * 1800 * 1000L;
            long temp = initialTime + (i + 1) * 1800 * 1000L;

            GlucoseData detailData = new GlucoseData();

            // Each point keeps the parent's detail timestamp and uses the slot start in
            // milliseconds as its own timestamp and label.
            detailData.setGlucoseDetailTimestamp(glucoseData.getGlucoseDetailTimestamp());
            detailData.setTimestamp(times);
            detailData.setDateTimes(DateUtils.formatTimestamp(times + "", ""));


            int gucoseValue = 0;

            int maxGlucose = 0, minGlucose = 0;
            for (GlucoseDetailData data : glucoseDetailDatas) {

                LogUtils.info(TAG, "datai = " + data.toString());
                long milliseconds = data.getTimestamp();

                if (milliseconds >= times && milliseconds < temp) {

                    // The last matching reading in ascending order, so the latest one in the slot,
                    // becomes the point's glucose value.
                    gucoseValue = data.getGlucose();

                    maxGlucose = Math.max(maxGlucose, gucoseValue);

                    if (minGlucose == 0) {
                        minGlucose = gucoseValue;
                    } else {
                        minGlucose = Math.min(minGlucose, gucoseValue);
                    }
                }
            }

            // A single distinct value is widened by one: one reading of 6 gives max 6 and min 5.
            // An empty slot stays at 0, 0, 0.
            if (minGlucose > 0 && (minGlucose == maxGlucose)) {
                minGlucose -= 1;
            }

            detailData.setMaxGlucose(maxGlucose);
            detailData.setMinGlucose(minGlucose);
            detailData.setGlucose(gucoseValue);

            LogUtils.info(TAG, "data = " + detailData.toString());

            glucoseDatas.add(detailData);
        }
        return glucoseDatas;
    }

    /**
     * Same 48-slot scheme as buildGlucoseChart for blood oxygen, returning BloodOxygen points
     * whose max, min and latest value come from the slot's readings.
     */
    @Override
    public List buildOxygenChart(OxygenData oxygenData, int step) {
        List<OxygenDetailData> oxygenDetailDatas =
            getLocalDb().oxygenDetailDao().query(oxygenData.getOxygenDetailTimestamp());

        Collections.sort(oxygenDetailDatas, new Comparator<OxygenDetailData>() {
            @Override
            public int compare(OxygenDetailData bloodPressureData, OxygenDetailData past) {
                long data = bloodPressureData.getTimestamp() - past.getTimestamp();
                return (int) data;
            }
        });
        List<BloodOxygen> bloodOxygens = new ArrayList<>();
        long initialTime = oxygenData.getOxygenDetailTimestamp();

        for (int i = 0; i < 48; i++) {
            long times = initialTime + i * 1800 * 1000L;
            long temp = initialTime + (i + 1) * 1800 * 1000L;

            BloodOxygen bloodOxygen = new BloodOxygen();

            bloodOxygen.setDateTime(DateUtils.formatTimestamp(times + "", ""));

            int bloodOxygetValue = 0;

            int maxBloodOxygen = 0, minBloodOxygen = 0;
            for (OxygenDetailData temp1 : oxygenDetailDatas) {

                long milliseconds = temp1.getTimestamp();

                if (milliseconds >= times && milliseconds < temp) {

                    bloodOxygetValue = temp1.getOxygen();

                    maxBloodOxygen = Math.max(maxBloodOxygen, bloodOxygetValue);

                    if (minBloodOxygen == 0) {
                        minBloodOxygen = bloodOxygetValue;
                    } else {
                        minBloodOxygen = Math.min(minBloodOxygen, bloodOxygetValue);
                    }
                }
            }

            // Example: a slot whose readings are all 98 gives max 98 and min 97; an empty slot
            // gives zeros.
            if (minBloodOxygen > 0 && (minBloodOxygen == maxBloodOxygen)) {
                minBloodOxygen -= 1;
            }

            bloodOxygen.setMax(maxBloodOxygen);
            bloodOxygen.setMin(minBloodOxygen);
            bloodOxygen.setValue(bloodOxygetValue);
            bloodOxygens.add(bloodOxygen);
        }
        return bloodOxygens;
    }

    /**
     * Sends phone, password and nation code with the app number and version as JSON. The version
     * string is also passed as the API method's first argument. On Android, JSONObject.put with a
     * null value removes the key, so a null AppConfig2.cachedNumber leaves "app" out of the body.
     */
    @Override
    public Flowable loginWithPhonePassword(String phone, String password, String nationCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("password", password);
            data.put("nationCode", nationCode);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginPhone(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same body shape as the password login, with verifyCode in place of password, sent to
     * loginPhoneVerCode along with the version string.
     */
    @Override
    public Flowable loginWithPhoneCode(String phone, String nationCode, String verificationCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("verifyCode", verificationCode);
            data.put("nationCode", nationCode);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginPhoneVerCode(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Email and verification code with app number and version, sent to loginEmailVerCode along
     * with the version string.
     */
    @Override
    public Flowable loginWithEmailCode(String email, String verificationCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("verifyCode", verificationCode);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginEmailVerCode(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Email and password login; unlike the phone login, no version argument is passed beside the
     * body.
     */
    @Override
    public Flowable loginWithEmail(String email, String password) {
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("password", password);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The token argument is sent under the key facebookId.
     */
    @Override
    public Flowable loginWithFacebook(String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("facebookId", token);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginFacebook(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends the Google id, name and picture; loginWithGoogleToken below posts to the same
     * loginGoogle endpoint with only googleIdToken.
     */
    @Override
    public Flowable loginWithGoogleAccount(String googleId, String googleName, String googlePic) {
        JSONObject data = new JSONObject();
        try {
            data.put("googleId", googleId);
            data.put("googleName", googleName);
            data.put("googlePic", googlePic);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().loginGoogle(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same endpoint as loginWithGoogleAccount, but the body carries googleIdToken instead of the
     * id, name and picture fields.
     */
    @Override
    public Flowable loginWithGoogleToken(String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("googleIdToken", token);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().loginGoogle(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends the Twitter id with the app number and version.
     */
    @Override
    public Flowable loginWithTwitter(String twitterId) {
        JSONObject data = new JSONObject();
        try {
            data.put("twitterId", twitterId);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().loginTwitter(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Builds the body once and picks the endpoint by app number. The check is null-safe: a null
     * number falls through to loginWeChat2.
     */
    @Override
    public Flowable loginWithWeChat(String wxCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("wxCode", wxCode);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        Integer app = AppConfig2.cachedNumber;

        if (app != null && app.intValue() == 7) {
            return getApi().loginWeChat(body).compose(RxSchedulers.ioToMainTransformer());
        } else {
            return getApi().loginWeChat2(body).compose(RxSchedulers.ioToMainTransformer());
        }
    }

    /**
     * Adds AppConfig2.qqAppId as oauthConsumerKey next to the open id and access token.
     */
    @Override
    public Flowable loginWithQQ(String openId, String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("qqOpenid", openId);
            data.put("accessToken", token);
            data.put("oauthConsumerKey", AppConfig2.qqAppId);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException " + e.getMessage());
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().loginQQ(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The token argument is sent as deviceUniqueId.
     */
    @Override
    public Flowable loginAnonymously2(String token) {

        JSONObject data = new JSONObject();
        try {
            data.put("deviceUniqueId", token);
            data.put("app", AppConfig2.cachedNumber);
            data.put("appVersion", AppConfig2.appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().loginAnonymously(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Passes the token straight to the API with no body.
     */
    @Override
    public Flowable findCurrentUser(String token) {
        return getApi().findCurrentUser(token).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable unbindDevice(String token) {
        return getApi().unbindDevice(token).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Forwards the token and number; no device plan is passed despite the method name.
     */
    @Override
    public Flowable findByDevicePlanAndNumber(String token, int number) {

        return getApi().findByDevicePlanAndNumber(token, number).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Serialises each HeartData as max, min, avg and dateTime plus a details string, and posts the
     * array with the caller's token. A JSONException stops the loop, but the records already added
     * are still sent.
     */
    @Override
    public Flowable uploadHeartRecords(String token, List list) {
        JSONArray mArray = new JSONArray();

        try {
            for (HeartData item : (List<HeartData>) list) {
                JSONObject obj = new JSONObject();
                obj.put("max", item.getMaxHeart());
                obj.put("min", item.getMinHeart());
                obj.put("avg", item.getAvgHeart());
                obj.put("dateTime", item.getDateTimes());

                StringBuilder tempStr = new StringBuilder();
                List<HeartDetailData> tempList = item.getHeartDetails();
                boolean isFirst = true;
                if (tempList != null && tempList.size() > 0) {
                    // Sorts the item's own detail list in place by HeartDetailData's natural
                    // order, so the caller's objects are reordered too.
                    Collections.sort(tempList);
                    for (HeartDetailData heartDetailData : tempList) {
                        if (isFirst) {
                            isFirst = false;
                            // Details become one string of heart|dateTime|status entries joined by
                            // commas, for example "72|t1|0,75|t2|0"; no details give an empty
                            // string.
                            tempStr.append(heartDetailData.getHeart()).append("|").append(
                                heartDetailData.getDateTimes()).append("|").append(
                                heartDetailData.getStatus());
                        } else {
                            tempStr.append(",").append(heartDetailData.getHeart()).append("|").append(
                                heartDetailData.getDateTimes()).append("|").append(
                                heartDetailData.getStatus());
                        }
                    }
                }
                obj.put("details", tempStr.toString());
                mArray.put(obj);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadHeartData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Posts an empty JSON object with the current user's token from UserOperationManager.
     */
    @Override
    public Flowable downloadMedals() {
        JSONObject data = new JSONObject();

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().downloadMedal(UserOperationManager.get().getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Posts an empty JSON object with the current user's token to downloadWeightPlan.
     */
    @Override
    public Flowable downloadWeightPlan2() {
        JSONObject data = new JSONObject();

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().downloadWeightPlan(UserOperationManager.get().getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends the two bounds as given, with no conversion of units, and the current user's token.
     */
    @Override
    public Flowable downloadWeightRecords(long startTime, long endTime) {
        JSONObject data = new JSONObject();
        try {
            data.put("startTime", startTime);
            data.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().downloadWeight(UserOperationManager.get().getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends type and amount with the current user's token to pointComplete.
     */
    @Override
    public Flowable completePoint(int type, int amount) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().pointComplete(UserOperationManager.get().getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Serialises sleep summaries with their durations and counts, plus their detail segments, and
     * posts them with the caller's token.
     */
    @Override
    public Flowable uploadSleepRecords(String token, List sleepDataList) {
        JSONArray mArray = new JSONArray();
        try {
            for (SleepData sleepData : (List<SleepData>) sleepDataList) {
                JSONObject obj = new JSONObject();
                String fallSleepTime = sleepData.getFallSleepTime();
                String awakeTime = sleepData.getAwakeTime();
                // A time exactly 16 characters long gets ":00" appended, making 19; other lengths
                // and null pass through unchanged, and a null is left out of the JSON.
                if (fallSleepTime != null && fallSleepTime.length() == 16) {
                    fallSleepTime = fallSleepTime + ":00";
                }
                if (awakeTime != null && awakeTime.length() == 16) {
                    awakeTime = awakeTime + ":00";
                }

                obj.put("fallSleepTime", fallSleepTime);
                obj.put("awakeTime", awakeTime);
                obj.put("lightDuration", sleepData.getLightSleepDuration());
                obj.put("deepDuration", sleepData.getDeepSleepDuration());
                obj.put("awakeDuration", sleepData.getAwakeDuration());
                obj.put("awakeCount", sleepData.getAwakeCount());
                obj.put("dateTime", sleepData.getDateTimes());

                List<SleepDetailData> detailList = sleepData.getSleepDetails();
                if (detailList != null && detailList.size() > 0) {
                    JSONArray araray = new JSONArray();
                    for (SleepDetailData detail : detailList) {
                        JSONObject detailObj = new JSONObject();
                        detailObj.put("beginTime", detail.getBeginDateTimes());
                        detailObj.put("endTime", detail.getEndDateTimes());
                        detailObj.put("sleepDuration",
                            detail.getSleepDuration());
                        detailObj.put("sleepMode", detail.getSleepBeginMode());
                        araray.put(detailObj);
                    }
                    // Details are a JSON array turned into a string, so the server receives an
                    // escaped string rather than a nested array; no details give an empty string.
                    obj.put("details", araray.toString());
                } else {
                    obj.put("details", "");
                }

                mArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadSleepData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Serialises step days and their non-zero detail entries. A day with zero steps is sent only
     * when its dateTimes equals today's DateUtils.formatDate string, so both must use the same
     * format.
     */
    @Override
    public Flowable uploadStepRecords(String token, List stepDataList) {
        JSONArray mArray = new JSONArray();
        try {
            String todayStr = DateUtils.formatDate(new Date());
            for (StepData item : (List<StepData>) stepDataList) {
                // Example: a past day with 0 steps is skipped, today with 0 steps is sent, and any
                // day with 5 steps is sent.
                if (
                    (item.getTotalStep() == 0 && todayStr.equals(item.getDateTimes()))
                        || item.getTotalStep() > 0
                ) {
                    JSONObject obj = new JSONObject();
                    obj.put("step", item.getTotalStep());
                    // Distance is multiplied by 1000 and rounded to a long: 1.2345 becomes 1234.5,
                    // which rounds to 1235.
                    obj.put("distance", Math.round(item.getTotalDistance() * 1000.0));
                    obj.put("calories", item.getTotalCalorie());
                    // StepData keeps no time for a day, so no duration is sent (0).
                    obj.put("duration", 0);
                    obj.put("dateTime", item.getDateTimes());

                    List<StepDetailData> stepDetailDataList = item.getStepDetails();
                    if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
                        JSONArray araray = new JSONArray();
                        for (StepDetailData arrImte : stepDetailDataList) {
                            // Detail entries with zero real steps are dropped. If every entry is
                            // zero, details is the string "[]", not an empty string.
                            if (arrImte.getRealStep() > 0) {
                                JSONObject arrItemObj = new JSONObject();
                                arrItemObj.put("dateTime", arrImte.getDateTimes());
                                arrItemObj.put("step", arrImte.getRealStep());
                                arrItemObj.put("distance",
                                    Math.round(arrImte.getRealDistance() * 1000.0));
                                arrItemObj.put("calories", arrImte.getRealCalorie());
                                araray.put(arrItemObj);
                            }
                        }
                        obj.put("details", araray.toString());
                    } else {
                        obj.put("details", "");
                    }
                    mArray.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadStepData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Details are oxygen|dateTime pairs joined by commas, in the list's existing order with no
     * sort, for example "97|t1,98|t2".
     */
    @Override
    public Flowable uploadOxygenRecords(String token, List oxygenDataList) {
        JSONArray mArray = new JSONArray();
        try {
            for (OxygenData oxygenData : (List<OxygenData>) oxygenDataList) {
                JSONObject obj = new JSONObject();
                obj.put("max", oxygenData.getMaxOxygen());
                obj.put("min", oxygenData.getMinOxygen());
                obj.put("avg", oxygenData.getAvgOxygen());
                obj.put("dateTime", oxygenData.getDateTimes());

                StringBuilder tempStr = new StringBuilder();
                List<OxygenDetailData> tempList = oxygenData.getOxygenDetailDataList();
                boolean isFirst = true;
                if (tempList != null && tempList.size() > 0) {
                    for (OxygenDetailData oxygenDetailData : tempList) {
                        if (isFirst) {
                            isFirst = false;
                            tempStr.append(oxygenDetailData.getOxygen()).append("|").append(
                                oxygenDetailData.getDateTimes());
                        } else {
                            tempStr.append(",").append(oxygenDetailData.getOxygen()).append("|").append(
                                oxygenDetailData.getDateTimes());
                        }
                    }
                }
                obj.put("details", tempStr.toString());
                mArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadOxygenData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Same layout as oxygen: glucose|dateTime pairs joined by commas, in list order.
     */
    @Override
    public Flowable uploadGlucoseRecords(String token, List glucoseDataList) {
        JSONArray mArray = new JSONArray();
        try {
            for (GlucoseData item : (List<GlucoseData>) glucoseDataList) {
                JSONObject obj = new JSONObject();
                obj.put("max", item.getMaxGlucose());
                obj.put("min", item.getMinGlucose());
                obj.put("avg", item.getAvgGlucose());
                obj.put("dateTime", item.getDateTimes());

                StringBuilder tempStr = new StringBuilder();
                List<GlucoseDetailData> tempList = item.getGlucoseDetailDataList();
                boolean isFirst = true;
                if (tempList != null && tempList.size() > 0) {
                    for (GlucoseDetailData glucoseData : tempList) {
                        if (isFirst) {
                            isFirst = false;
                            tempStr.append(glucoseData.getGlucose()).append("|").append(
                                glucoseData.getDateTimes());
                        } else {
                            tempStr.append(",").append(glucoseData.getGlucose()).append("|").append(
                                glucoseData.getDateTimes());
                        }
                    }
                }
                obj.put("details", tempStr.toString());
                mArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadGlucoseData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Serialises sport sessions with their detail arrays and an ext object of extra metrics, then
     * posts them with the caller's token.
     */
    @Override
    public Flowable uploadSportRecords(String token, List sportDetailDataList) {
        JSONArray mArray = new JSONArray();
        try {

            for (SportDetailData item : (List<SportDetailData>) sportDetailDataList) {
                // A session is skipped if duration, steps, calories or distance is negative. NaN
                // also fails these comparisons, so such a session is skipped before put could
                // reject it.
                if (!(item.getDuration() >= 0 && item.getStepNumber() >= 0 &&
                    item.getCalorie() >= 0.0 && item.getDistance() >= 0.0)) {
                    continue;
                }
                JSONObject obj = new JSONObject();

                obj.put("dateTime", item.getDateTimes());
                obj.put("type", item.getSportType());
                obj.put("duration", item.getDuration());
                obj.put("step", item.getStepNumber());
                obj.put("pace", item.getPace());
                obj.put("heartRate", item.getHeart());
                obj.put("calories", item.getCalorie());
                obj.put("distance", item.getDistance());
                obj.put("speed", item.getSpeed());
                obj.put("cadence", item.getCadence());
                obj.put("stride", item.getStride());
                obj.put("altitude", item.getAltitude());
                obj.put("maxStride", item.getMaxStride());
                obj.put("minStride", item.getMinStride());
                obj.put("cadenceArr", item.getStepFrequencyDetails());
                obj.put("strideArr", item.getStrideDetails());
                obj.put("heartRateArr", item.getHeartDetails());
                obj.put("stepArr", item.getStepDetail());
                obj.put("calorieArr", item.getCalorieDetails());
                obj.put("coordinateArr", item.getSportTrajectoryDetails());
                obj.put("paceArr", item.getPaceDetails());
                obj.put("speedArr", item.getSpeedDetails());
                obj.put("altitudeArr", item.getAltitudeDetails());
                obj.put("deviceType", item.getDeviceType());
                // The same getSport_id() value goes out twice, as extSportId here and as sportId
                // inside ext.
                obj.put("extSportId", item.getSport_id());

                JSONObject ext = new JSONObject();
                ext.put("maxHeartRate", item.getMaxHeart());
                ext.put("minHeartRate", item.getMinHeart());
                ext.put("maxPace", item.getMaxPace());
                ext.put("minPace", item.getMinPace());
                ext.put("maxSpeed", item.getMaxSpeed());
                ext.put("minSpeed", item.getMinSpeed());
                ext.put("maxCadence", item.getMaxCadence());
                ext.put("minCadence", item.getMinCadence());
                ext.put("heartRateZoneArr",item.getHeartRateZoneArr());
                ext.put("fatloss",item.getFatloss());
                ext.put("riseHeight",item.getRiseHeight());
                ext.put("dropHeight",item.getDropHeight());
                ext.put("upDistance",item.getUpDistance());
                ext.put("maxAltitude",item.getMaxAltitude());
                ext.put("minAltitude",item.getMinAltitude());
                ext.put("aerobicEffect",item.getAerobicEffect());
                ext.put("anaerobicEffect",item.getAnaerobicEffect());
                ext.put("recoveryTime",item.getRecoveryTime());
                ext.put("hrRecovery",item.getHrRecovery());
                ext.put("verSpeed",item.getVerSpeed());
                ext.put("avgHorSpeed",item.getAvgHorSpeed());
                ext.put("gpsMinuteArr",item.getGpsMinuteArr());
                ext.put("gpsRoundArr",item.getGpsRoundArr());
                ext.put("gpsCoordinateArr",item.getGpsCoordinateArr());

                ext.put("roundDistance",item.getRoundDistance());
                ext.put("laps",item.getLaps());
                ext.put("swolf",item.getSwolf());
                ext.put("avgStrokes",item.getAvgStrokes());
                ext.put("swimStyle",item.getSwimStyle());
                ext.put("poolLength",item.getPoolLength());
                ext.put("sportId", item.getSport_id());
                ext.put("swimDistance", item.getSwimDistance());
                ext.put("swimDuration", item.getSwimDuration());
                ext.put("cycleDistance", item.getCycleDistance());
                ext.put("cycleDuration", item.getCycleDuration());
                ext.put("runDistance", item.getRunDistance());
                ext.put("runDuration", item.getRunDuration());
                ext.put("firstTranDuration", item.getFirstTranDuration());
                ext.put("secondTranDuration", item.getSecondTranDuration());
                ext.put("swimSportId", item.getSwimSportId());
                ext.put("cycleSportId", item.getCycleSportId());
                ext.put("runSportId", item.getRunSportId());

                //超过50000字节时去掉轨迹坐标
                String extStr = ext.toString();
                // Only the ext string is measured, not the whole record. If it is still over the
                // limit after the coordinates are dropped, it is sent as it is. UTF-8 is a charset
                // every Java platform supports, so the catch is not expected to run.
                try {
                    if (extStr.getBytes("UTF-8").length > 50000) {
                        ext.remove("gpsCoordinateArr");
                        extStr = ext.toString();
                    }
                } catch (UnsupportedEncodingException e) {

                }
                // ext is sent as a string of JSON, not as a nested object.
                obj.put("ext", extStr);
                mArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());
        return getApi().uploadSportData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadTemperatureData(String token, List tempDataList) {
        JSONArray mArray = new JSONArray();
        try {
            for (TemperatureData temperatureData : (List<TemperatureData>) tempDataList) {
                JSONObject tempObj = new JSONObject();
                tempObj.put("max", temperatureData.getMaxTemp());
                tempObj.put("min", temperatureData.getMinTemp());
                tempObj.put("avg", temperatureData.getAvgTemp());
                tempObj.put("maxShellTemp", temperatureData.getMaxShellTemp());
                tempObj.put("minShellTemp", temperatureData.getMinShellTemp());
                tempObj.put("avgShellTemp", temperatureData.getAvgShellTemp());
                tempObj.put("dateTime", temperatureData.getDateTimes());

                List<TemperatureDetailData> detailList = temperatureData.getTempDetailData();
                StringBuilder detailStr = new StringBuilder();
                boolean isFirst = true;
                if (detailList != null && detailList.size() > 0) {
                    for (TemperatureDetailData detail : detailList) {
                        if (isFirst) {
                            isFirst = false;

                            // Each detail is body-shell|dateTime joined by commas: a body
                            // temperature of 36.5 with a shell temperature of 33.1 gives
                            // "36.5-33.1|t1".
                            detailStr.append(detail.getBodyTemp()).append("-").append(
                                detail.getShellTemp()).append("|").append(detail.getDateTimes());
                        } else {
                            detailStr.append(",").append(detail.getBodyTemp()).append("-").append(
                                detail.getShellTemp()).append("|").append(detail.getDateTimes());
                        }
                    }
                }
                tempObj.put("details", detailStr.toString());

                mArray.put(tempObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadTempData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends max, min and average SBP/DBP per record; details are SBP|DBP|dateTime entries joined
     * by commas, for example "120|80|t1".
     */
    @Override
    public Flowable uploadBloodRecords(String token, List bloodDataList) {
        JSONArray mArray = new JSONArray();
        try {
            for (BloodData item : (List<BloodData>) bloodDataList) {
                JSONObject obj = new JSONObject();
                obj.put("maxSBP", item.getMaxSBP());
                obj.put("maxDBP", item.getMaxDBP());
                obj.put("minSBP", item.getMinSBP());
                obj.put("minDBP", item.getMinDBP());
                obj.put("avgSBP", item.getAvgSBP());
                obj.put("avgDBP", item.getAvgDBP());
                obj.put("dateTime", item.getDateTimes());

                StringBuilder tempStr = new StringBuilder();
                List<BloodDetailData> tempList = item.getBloodDetails();
                boolean isFirst = true;
                if (tempList != null && tempList.size() > 0) {
                    for (BloodDetailData bloodDetailData : tempList) {
                        if (isFirst) {
                            isFirst = false;
                            tempStr.append(bloodDetailData.getSBP()).append("|").append(
                                bloodDetailData.getDBP()).append("|").append(
                                bloodDetailData.getDateTimes());
                        } else {
                            tempStr.append(",").append(bloodDetailData.getSBP()).append("|").append(
                                bloodDetailData.getDBP()).append("|").append(
                                bloodDetailData.getDateTimes());
                        }
                    }
                }
                obj.put("details", tempStr.toString());
                mArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mArray.toString());

        return getApi().uploadBloodData(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Posts an empty JSON object with the given token.
     */
    @Override
    public Flowable getMenstrualHistory(String token) {
        JSONObject data = new JSONObject();

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().getMensturalHistory(token, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * This and the following update methods forward the token, an id and a timestamp to their
     * matching API call, with no body.
     */
    @Override
    public Flowable updateHeartData(String token, String videoId, long ts) {
        return getApi().updateHeartData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateStepData(String token, String videoId, long ts) {
        return getApi().updateStepData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateSportData(String token, String videoId, long ts) {
        return getApi().updateSportData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateSleepData(String token, String videoId, long ts) {
        return getApi().updateSleepData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateBloodData(String token, String videoId, long ts) {
        return getApi().updateBloodData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateGlucoseData(String token, String videoId, long ts) {
        return getApi().updateGlucoseData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateOxygenData(String token, String videoId, long ts) {
        return getApi().updateOxygenData(token, videoId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateTemperatureData(String token, String dataId, long ts) {
        return getApi().updateTempData(token, dataId, ts).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getBanners2(String token, String type, int number, int state) {
        return getApi().queryBanner(token, number, state).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Inserts one medal row; no uid is set here.
     */
    @Override
    public void saveMedal(MedalData medalData) {
        getLocalDb().medalDao().insert(medalData);
    }

    /**
     * The raw list is used as MedalData, so another element type fails with ClassCastException in
     * the loop. The array is posted with the current user's token.
     */
    @Override
    public Flowable uploadMedals(List list) {
        JSONArray jArray = new JSONArray();
        try {
            List<MedalData> medalsList = list;
            for (MedalData medal : medalsList) {
                JSONObject obj = new JSONObject();
                obj.put("type", medal.getType());
                obj.put("iconId", medal.getIconId());
                obj.put("sportType", medal.getSportType());
                obj.put("unitType", medal.getUnitType());
                obj.put("dateTime", medal.getDateTime());
                obj.put("recordTime", medal.getRecordTime());
                jArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jArray.toString());
        return getApi().uploadMedal(UserOperationManager.get().getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * All medals of the current user.
     */
    @Override
    public List getMedals() {
        List<MedalData> medalDatas = getLocalDb().medalDao().getAll(UserOperationManager.get().getUid());
        return medalDatas;
    }

    /**
     * Current user's medals filtered by type.
     */
    @Override
    public List getMedalsByType(int type) {
        List<MedalData> medalDatas = getLocalDb().medalDao().query(UserOperationManager.get().getUid(), type);
        return medalDatas;
    }

    /**
     * Current user's medals filtered by date string and type.
     */
    @Override
    public List getMedalsByDateAndType(String date, int type) {
        List<MedalData> medalDatas = getLocalDb().medalDao().query(UserOperationManager.get().getUid(), date, type);
        return medalDatas;
    }

    /**
     * One page of the current user's medals from offset with at most limit rows, as the DAO
     * applies them.
     */
    @Override
    public List getMedalsPage(int offset, int limit) {
        List<MedalData> medalDatas = getLocalDb().medalDao().query(UserOperationManager.get().getUid(), offset, limit);
        return medalDatas;
    }

    /**
     * Deletes the current user's QR rows of the given type inside a transaction. The work is
     * finished before the Flowable is built, and true is emitted whatever was found.
     */
    @Override
    public Flowable deleteQrCodeByType(final int qrCodeLength) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {

                List<QRCodeData> qrCodes =
                    getLocalDb().qRCodeDao().query(qrCodeLength, UserOperationManager.get().getUid());
                getLocalDb().qRCodeDao().deleteAll(qrCodes);
            }
        });

        return Flowable.just(true);
    }

    @Override
    public void saveQrCodes(List qrCodes) {

        getLocalDb().qRCodeDao().deleteAll();
        if (qrCodes != null) {
            getLocalDb().qRCodeDao().deleteAll(qrCodes);
        }
    }

    /**
     * In one transaction, removes the current user's codes with the same category and type, then
     * inserts the new code, so the new one replaces them.
     */
    @Override
    public void saveQrCode(final QRCodeData qrCodeData) {

        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                deleteQrCodesByCategoryType(qrCodeData.getCategory(), qrCodeData.getType());
                getLocalDb().qRCodeDao().insert2(qrCodeData);
            }
        });
    }

    /**
     * Queries and deletes in its own transaction at call time and returns Flowable.just(true)
     * regardless of how many rows matched.
     */
    @Override
    public Flowable deleteQrCodesByCategoryType(final int category, final int type) {


        getLocalDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<QRCodeData> qrList =
                    getLocalDb().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(), category, type);
                getLocalDb().qRCodeDao().deleteAll(qrList);
            }
        });

        return Flowable.just(true);
    }

    /**
     * A null type returns every code in the category; otherwise only codes in that category with
     * that type, for the current user.
     */
    @Override
    public Flowable getQrCodes(int category, Integer qrCodeLength) {
        List<QRCodeData> qrList;
        if (qrCodeLength != null) {
            qrList = getLocalDb().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(), category,
                qrCodeLength);
        } else {
            qrList = getLocalDb().qRCodeDao().queryCategory(UserOperationManager.get().getUid(), category);
        }

        return Flowable.just(qrList);
    }

    /**
     * A null type returns all of the current user's codes; otherwise only those of that type.
     */
    @Override
    public Flowable getQrCodesByType(Integer qrCodeLength) {
        List<QRCodeData> qrList;
        if (qrCodeLength != null) {
            qrList = getLocalDb().qRCodeDao().query(qrCodeLength, UserOperationManager.get().getUid());
        } else {
            qrList = getLocalDb().qRCodeDao().query(UserOperationManager.get().getUid());
        }

        return Flowable.just(qrList);
    }

    /**
     * Sends the type under "type"; a null Integer leaves the key out of the body.
     */
    @Override
    public Flowable updateQrCodeType(String token, Integer qrCodeLength) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("type", qrCodeLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());

        return getApi().updateQrCode(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Uploads the QR text and size with the type; the time argument is sent under "remark".
     */
    @Override
    public Flowable uploadQrCodeRecord(String token, String content, int qrCodeLength, int width, int height, String time) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("qrCodeText", content);
            obj.put("width", width);
            obj.put("height", height);
            obj.put("type", qrCodeLength);
            obj.put("remark", time);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());

        return getApi().uploadQrCode(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * The id is passed where other calls pass a token, with the type in the body.
     */
    @Override
    public Flowable clearQrCode2(String id, Integer qrCodeLength) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("type", qrCodeLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        return getApi().clearQrCode(id, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Registration sends app number but no appVersion in the body; the version string is passed as
     * the API call's first argument.
     */
    @Override
    public Flowable registerWithPhone(String phone, String nationCode, String pwd, String veriNum) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("nationCode", nationCode);
            data.put("password", pwd);
            data.put("verifyCode", veriNum);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().registerPhone(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Email registration; neither the body nor the call carries the version string.
     */
    @Override
    public Flowable registerWithEmail(String email, String pwd, String veriNum) {
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("password", pwd);
            data.put("verifyCode", veriNum);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().registerEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends the profile fields with the token taken from the same ServerUserInfo. A getter that
     * returns null leaves its key out of the body.
     */
    @Override
    public Flowable updateUserInfo(ServerUserInfo userInfo) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("password", userInfo.getPassword());
            obj.put("name", userInfo.getName());
            obj.put("gender", userInfo.getGender());
            obj.put("birthday", userInfo.getBirthday());
            obj.put("age", userInfo.getAge());
            obj.put("height", userInfo.getHeight());
            obj.put("weight", userInfo.getWeight());
            obj.put("weight2", userInfo.getWeight2());
            obj.put("unit", userInfo.getUnit());
            obj.put("country", userInfo.getCountry());
            obj.put("city", userInfo.getCity());
            obj.put("lat", userInfo.getLat());
            obj.put("lon", userInfo.getLon());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        return getApi().updateUser(userInfo.getToken(), body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Password reset by phone, shaped like phone registration, with the version string passed to
     * the call.
     */
    @Override
    public Flowable resetPasswordByPhone(String phone, String nationCode, String pwd, String veriNum) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("nationCode", nationCode);
            data.put("password", pwd);
            data.put("verifyCode", veriNum);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().updatePasswordByPhone(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Password reset by email; no version string is sent.
     */
    @Override
    public Flowable resetPasswordByEmail(String email, String pwd, String veriNum) {
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("password", pwd);
            data.put("verifyCode", veriNum);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().updatePasswordByEmail(body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Verifies a phone code; type is sent as an int alongside nation code, phone and code.
     */
    @Override
    public Flowable checkPhoneCode(int type, String nationCode, String phone, String code) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("nationCode", nationCode);
            data.put("phone", phone);
            data.put("verifyCode", code);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().checkPhoneVerifyCode(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Verifies an email code, with the version string passed to the call.
     */
    @Override
    public Flowable checkEmailCode(String email, String code) {
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("verifyCode", code);
            data.put("app", AppConfig2.cachedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        return getApi().checkEmailVerifyCode(AppConfig2.appVersionName, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Wraps the phone, nation code, type and app number in a request with a millisecond timestamp
     * and a nonce. It serialises that with Gson, encrypts it with RSA under the embedded public
     * key, Base64-encodes the result and posts it inside a VerifyCodeEncrypt.
     */
    @Override
    public Flowable sendRegisterPhoneCode(int type, String nationCode, String phone) {
        VerifyCode verifyCode = new VerifyCode();
        verifyCode.setType(type);
        verifyCode.setNationCode(nationCode);
        verifyCode.setPhone(phone);
        verifyCode.setApp(AppConfig2.cachedNumber);

        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
        verifyCodeRequest.setData(verifyCode);

        long timestamp = System.currentTimeMillis();
        String sign = EncryptUtils.digest(timestamp + "");
        String nonceStr = sign;
        // The nonce is the first 16 characters of the digest of the timestamp string; a shorter
        // digest is used whole, and a null digest stays null.
        if (sign != null && sign.length() >= 16) {
            nonceStr = sign.substring(0, 16);
        }
        verifyCodeRequest.setTimestamp(timestamp);
        verifyCodeRequest.setNonceStr(nonceStr);

        Gson gson = new Gson();
        String content = gson.toJson(verifyCodeRequest);
        //RSA公钥，用于加密请求内容
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCY32oOT2uCJ5DzC8+w7RIRcq6b1gz7GFmx96oXLy7R7owvTnLC5lI0IOqdR81/ShSRoa14LukYo3QXTQ5/IFwEyANr5o59rXzTaFs0m+4VY4J3QR0/g3OL5md37DqFvdL6JZCEE4Q7mdDMEagfkcbH2lhvS86asanTlI5I6pI/hQIDAQAB";
        // The key text is Base64-decoded into bytes before RsaUtils turns it into a public key.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

        String verifyCodeStr = "";
        try {
            byte[] datas = RsaUtils.encrypt(content, RsaUtils.toPublicKey(keyBytes));
            // Base64.DEFAULT inserts line breaks into long output, so the encoded value carries
            // them.
            verifyCodeStr = Base64.encodeToString(datas, Base64.DEFAULT);
            LogUtils.info("hq", "content = " + content + " str = " + verifyCodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VerifyCodeEncrypt verifyCodeEncrypt = new VerifyCodeEncrypt();
        verifyCodeEncrypt.setEncrypt(verifyCodeStr);

        String json = gson.toJson(verifyCodeEncrypt);
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().sendRegisterPhoneVerifyCodeV2(body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * This and the next three email calls pass the email and app number as separate arguments,
     * with no JSON body.
     */
    @Override
    public Flowable sendRegisterEmailCode(String email) {
        return getApi().sendRegisterEmailVerifyCode(email, AppConfig2.cachedNumber).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable checkEmailRegistered(String email) {
        return getApi().checkRegisterEmail(email, AppConfig2.cachedNumber).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable sendForgetEmailCode(String email) {
        return getApi().sendForgetEmailVerifyCode(email, AppConfig2.cachedNumber).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable checkForgetEmail(String email) {
        return getApi().checkForgetEmail(email, AppConfig2.cachedNumber).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Parses device text of the form prefix?m=number:flag:mac. The result starts from
     * QRCodeResp(true) and is returned unchanged when the text does not match.
     */
    @Override
    public QRCodeResp parseQrCode(String content) {

        QRCodeResp qrCodeResp = new QRCodeResp(true);

        if (!TextUtils.isEmpty(content) && content.contains("?m=")) {
            // Takes the text after the first "m=" and up to any second "m="; the "?m=" check
            // ensures an index 1 exists.
            String substring = content.split("m=", -1)[1];
            String[] infs = substring.split(":");
            // Exactly three colon-separated parts are needed, so a mac written with colons gives
            // more parts and nothing is set. Example: "…?m=12:1:AABBCCDDEEFF" gives number 12,
            // connect true and a mac formatted with ":" separators.
            if (infs.length == 3) {
                String macAdd = infs[2];
                boolean isCon = "1".equals(infs[1]);
                // A non-numeric first part leaves the number unset, but valid, connect and mac are
                // still set.
                try {
                    qrCodeResp.setNumber(Integer.parseInt(infs[0]));
                } catch (Exception e) {

                }

                // A three-part parse sets valid to false, the reverse of the constructor's value.
                qrCodeResp.setValid(false);
                qrCodeResp.setConnect(isCon);
                qrCodeResp.setMacAddress(NumberUtils.formatMacAddress(macAdd, ":"));
            }
        }

        return qrCodeResp;
    }

    /**
     * JSON keys are filled by position, not by parameter name: mac goes to uuid, sn to mac,
     * thirdId to version, thirdAccount to sessionKey and thirdPlatform to thirdNumber.
     */
    @Override
    public Flowable bindDeviceToAccount(String token, int plan, int number, String mac, String sn, String thirdId, String thirdAccount, String thirdPlatform) {
        JSONObject data = new JSONObject();
        try {
            data.put("devicePlan", plan);
            data.put("number", number);
            data.put("uuid", mac);
            data.put("mac", sn);
            data.put("version", thirdId);
            data.put("sessionKey", thirdAccount);
            data.put("thirdNumber", thirdPlatform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        return getApi().bindDevice(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Note the argument order: number comes before plan here and in the API call.
     */
    @Override
    public Flowable updateFirmwareVersion(String token, int number, int plan) {
        return getApi().updateFirmware(token, number, plan).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable cancelAccount(String token) {
        return getApi().cancelAccount(token).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Reads all ECG reports of the current user at call time and wraps them with the transformer.
     */
    @Override
    public Flowable getEcgReports() {
        return Flowable.just(getLocalDb().ecgReportDao().getAll(UserOperationManager.get().getUid())).compose(
            RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getAppConfig() {
        return getApi().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getOfflineMap() {
        return getApi().getOfflineMap().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getAuthInfo(String account, String pwd) {
        return getApi().getAuthInfo(account, pwd).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Sends the file as a multipart part named "image" with the file's own name. The token is
     * passed both as the call's first argument and in the params map, with type fixed at 1.
     */
    @Override
    public Flowable uploadHeadImage2(ServerUserInfo userInfo, File imageFile) {//上传头像
        RequestBody requestFile =
            RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

        MultipartBody.Part body =
            MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", userInfo.getToken());
        params.put("type", 1);
        return getApi().uploadHeadImage(userInfo.getToken(), params, body).compose(
            RxSchedulers.ioToMainTransformer());
    }

    /**
     * Returns 14 consecutive days starting at startDt, each with a status from
     * NumberUtils.getMenstrualStatus. The inputs come from shared preferences: the recent day
     * (default today), period length (default 5), cycle length (default 28) and the saved history
     * list.
     */
    @Override
    public Flowable getMenstrualCycles(String startDt, String period) {

        List<MenstrualCycle> menstrualCycles = new ArrayList<>();

        String ovulationDay = (String) SPUtils.get(context, "menstrual_recent_day",
            DateUtils.formatDate(new Date()));
        // The stored value is cast to int, so it must have been saved as an Integer; another type
        // throws ClassCastException.
        int currentPeriod = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        int currentCycle = (int) SPUtils.get(context, "menstrual_interval_duration", 28);

        List periodDays = SPUtils.getList(context, "menstrual_history", new ArrayList<>());

        String startDate = startDt;
        String endDate = "";

        String today = DateUtils.formatDate(new Date());

        // Day i is startDt plus i days, so i = 0 is startDt itself and i = 13 is thirteen days
        // later.
        for (int i = 0; i < 14; i++) {
            endDate = DateUtils.addDays(i, startDate, "yyyy-MM-dd");

            //构建传参Date
            long time = DateUtils.parseDate(endDate, "yyyy-MM-dd").getTime();

            int status = NumberUtils.getMenstrualStatus(periodDays, ovulationDay, endDate,
                currentCycle, currentPeriod);

            MenstrualCycle menstrualCycle = new MenstrualCycle();
            menstrualCycle.setDate(endDate);
            menstrualCycle.setStatus(status);

            // Today is matched by string equality with DateUtils.formatDate, so startDt must use
            // the same yyyy-MM-dd form for the flag to be set.
            if (today.equals(endDate)) {
                menstrualCycle.setToday(true);
            }

            menstrualCycles.add(menstrualCycle);
        }
        return Flowable.just(menstrualCycles).compose(RxSchedulers.ioToMainTransformer());
    }
}
