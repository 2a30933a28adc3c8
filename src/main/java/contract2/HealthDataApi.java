package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.bean.ServerUserInfo;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * Model contract for health data. Methods that return a Flowable hand back a stream to subscribe
 * to. The others return their result directly or return nothing.
 */
public interface HealthDataApi extends RxModel {
    Flowable fetchDataById(String id);
    Flowable fetchAll();
    Flowable fetchByTime(String time);
    Flowable fetchLatest();
    /**
     * List save methods take raw Lists, so the signature does not check element types.
     */
    void saveStepList(List list);
    Flowable updateTemperatureData(String token, String data, long time);
    Flowable fetchByDate(String date);
    Flowable queryByDates(String startDate, String endDate);
    /**
     * Returns the StepData, unlike the void saveStepList.
     */
    StepData saveStep(StepData data);
    Flowable fetchConfig();
    void saveSleepList(List list);
    /**
     * Each upload passes a token alongside the list. Each data kind has a matching save-list and
     * upload-list pair.
     */
    Flowable uploadStepList(String token, List list);
    Flowable submitPair(String first, String second);
    List queryAllRecords();
    SleepData saveSleep(SleepData data);
    Flowable fetchDevices();
    List queryRange(int start, int end);
    Flowable fetchDetail(String key);
    Flowable fetchSports();
    List queryByType(int type);
    void saveHeartList(List list);
    Flowable uploadList(List list);
    void saveBloodList(List list);
    Flowable fetchTargets();
    Flowable fetchByUserId(String userId);
    /**
     * offset is boxed and may be null. limit is a primitive and cannot be null.
     */
    Flowable queryLimited(int limit, Integer offset);
    Flowable fetchVersions();
    Flowable queryDetail(String first, String second);
    Flowable queryFiltered(String mode, String source, String target);
    void deleteByName(String name);
    Flowable submitValue(String key, String value);
    Flowable queryStatus(String first, String second);
    /**
     * value is a boxed Integer, so null passes the signature.
     */
    Flowable queryOptional(Integer value);
    Flowable fetchNotices();
    /**
     * insertGlucose returns one record, while saveGlucose with a type returns a List.
     */
    GlucoseData insertGlucose(GlucoseData data);
    Flowable uploadSleepList(String token, List list);
    void clearCache();
    Flowable queryRecordInfo(int type, String first, String second, String third);
    /**
     * Unlike saveHeartList, this takes a type and returns the saved HeartData.
     */
    HeartData saveHeart(HeartData data, int type);
    Flowable fetchByKey(String key);
    /**
     * Eight positional arguments of mixed types. Keep the order exact, because the five trailing
     * Strings cannot be told apart by type.
     */
    Flowable submitInfo(String key, int type, int value, String first, String second, String third, String fourth, String fifth);
    Flowable queryPaged(String key, int page, int size);
    Flowable uploadHeartList(String token, List list);
    Flowable submitSetting(String key, String value);
    Flowable querySummary(String startDate, String endDate, String mode);
    void clearUserData();
    Flowable fetchSummary(String key);
    Flowable queryRecord(String first, String second);
    void saveOxygenList(List list);
    Flowable fetchRange(int start, int end);
    BloodData saveBlood(BloodData data, int type);
    Flowable fetchByType(int type);
    List queryWeights();
    Flowable fetchMessage(String key);
    Flowable fetchHistory(String key);
    Flowable queryBetween(String startDate, String endDate);
    Flowable uploadBloodList(String token, List list);
    Flowable fetchMedals();
    Flowable fetchSettings(String key);
    void saveGlucoseList(List list);
    Flowable fetchByUserName(String name);
    Flowable submitBinding(String first, String second);
    /**
     * saveDevice and replaceDevice have identical signatures, so only the method name
     * distinguishes them.
     */
    void saveDevice(DeviceAdapterData device);
    Flowable fetchRanking();
    Flowable cancelAccount(String token);
    /**
     * Returns a List, unlike the single-record returns of saveHeart and saveBlood.
     */
    List saveTemperature(TemperatureData data, int type);
    List queryByKey(String key, int type);
    Flowable fetchOverview();
    Flowable fetchByIndex(int index);
    Flowable uploadOxygenList(String token, List list);
    Flowable uploadGlucoseList(String token, List list);
    Flowable findByDevicePlanAndNumber(String plan, int number);
    Flowable findCurrentUser(String token);
    Flowable fetchOptions();
    Flowable queryDetailOf(int type, String startDate, String endDate);
    Flowable fetchCategories();
    Flowable getAuthInfo(String first, String second);
    Flowable getOfflineMap();
    Flowable fetchStatus(String key);
    void saveTemperatureList(List list);
    Flowable queryRemoteInfo(String first, String second, String third, String fourth);
    Flowable uploadTemperatureList(String token, List list);
    void replaceDevice(DeviceAdapterData device);
    Flowable submitRecord(String first, String second);
    Flowable queryPage(String first, String second);
    List saveGlucose(GlucoseData data, int type);
    Flowable fetchTopics();
    Flowable fetchRules();
    Flowable queryDeviceData(String first, String second, String third);
    void saveSportList(List list);
    Flowable queryTimeRange(String startDate, String endDate, String mode);
    Flowable fetchPlans();
    void saveWeightList(List list);
    /**
     * Returns the QRCodeResp directly. QrCodeApi declares the same signature.
     */
    QRCodeResp getQrCode(String content);
    Flowable queryInfo(String first, String second, String third, String fourth);
    Flowable fetchRecords(String key);
    /**
     * count is boxed and may be null.
     */
    Flowable queryWithCount(String key, Integer count);
    Flowable fetchTips();
    void saveConfig(AppConfigData config);
    Flowable fetchReport(String key);
    Flowable fetchBetweenTimes(long startTime, long endTime);
    Flowable submitProfile(String first, String second);
    Flowable fetchFaq();
    /**
     * Counterpart of saveConfig; returns the AppConfigData directly.
     */
    AppConfigData getConfig();
    Flowable fetchTags();
    Flowable fetchContent(String key);
    /**
     * The Strings and ints are interleaved, so keep the argument order exact.
     */
    Flowable querySpecified(String first, String second, int type, int page, int size, String third);
    Flowable fetchGroups();
    void saveQrCode(QRCodeData data);
    void saveWeight(Weight weight);
    Flowable fetchMembers();
    OxygenData insertOxygen(OxygenData data);
    Flowable fetchProfile(String key);
    List saveOxygen(OxygenData data, int type);
    void saveMedal(MedalData medal);
    Flowable unbindDevice(String token);
    /**
     * All update*Data calls share the same shape: token, a data String, then a long time.
     */
    Flowable updateBloodData(String token, String data, long time);
    Flowable updateGlucoseData(String token, String data, long time);
    Flowable updateHeartData(String token, String data, long time);
    Flowable updateOxygenData(String token, String data, long time);
    Flowable updateSleepData(String token, String data, long time);
    Flowable updateSportData(String token, String data, long time);
    Flowable updateStepData(String token, String data, long time);
    void saveWeightPlan(WeightPlan plan);
    Flowable fetchProgress(String key);
    Flowable uploadSportList(String token, List list);
    Flowable updateUserInfo(ServerUserInfo info);
    void saveMedalList(List list);
    Flowable queryPageOf(String first, String second, int page, int size);
    void clearDeviceData();
    /**
     * option is boxed and may be null.
     */
    Flowable queryWithOption(String key, Integer option);
    /**
     * Same as updateUserInfo, plus an avatar File.
     */
    Flowable updateUserInfoWithAvatar(ServerUserInfo info, File avatar);
    Flowable fetchRangeOf(int start, int end);
    Flowable submitReport(String first, String second, String third);
    Flowable fetchServerTime();
}
