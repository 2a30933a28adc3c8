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
    Flowable getBloodByDay(String id);
    Flowable getAllSport();
    Flowable loginWithFacebook(String time);
    Flowable getAllSteps();
    /**
     * List save methods take raw Lists, so the signature does not check element types.
     */
    void saveStepDataList(List list);
    Flowable updateTemperatureData(String token, String data, long time);
    Flowable getHeartByDay(String date);
    Flowable getHeartByDateRange(String startDate, String endDate);
    /**
     * Returns the StepData, unlike the void saveStepDataList.
     */
    StepData fillStepDetails(StepData data);
    Flowable getAppConfig();
    void saveSleepList(List list);
    /**
     * Each upload passes a token alongside the list. Each data kind has a matching save-list and
     * upload-list pair.
     */
    Flowable uploadStepRecords(String token, List list);
    Flowable loginWithEmail(String first, String second);
    List getSportDetailList();
    SleepData fillSleepDetails(SleepData data);
    Flowable getRecentSport();
    List getMedalsPage(int start, int end);
    Flowable checkForgetEmail(String key);
    Flowable getEcgReports();
    List getMedalsByType(int type);
    void saveHeartList(List list);
    Flowable uploadMedals(List list);
    void saveBloodList(List list);
    Flowable downloadWeightPlan2();
    Flowable loginWithTwitter(String userId);
    /**
     * offset is boxed and may be null. limit is a primitive and cannot be null.
     */
    Flowable getQrCodes(int limit, Integer offset);
    Flowable getRecentOxygen();
    Flowable checkEmailCode(String first, String second);
    Flowable registerWithEmail(String mode, String source, String target);
    void deleteStepsOfDay(String name);
    Flowable getMenstrualCycles(String key, String value);
    Flowable getGlucoseInRange(String first, String second);
    /**
     * value is a boxed Integer, so null passes the signature.
     */
    Flowable getQrCodesByType(Integer value);
    Flowable getUnuploadedSteps();
    /**
     * fillGlucoseDetails returns one record, while buildGlucoseChart with a type returns a List.
     */
    GlucoseData fillGlucoseDetails(GlucoseData data);
    Flowable uploadSleepRecords(String token, List list);
    void clearAppConfig();
    Flowable checkPhoneCode(int type, String first, String second, String third);
    /**
     * Unlike saveHeartList, this takes a type and returns the HeartData with its details.
     */
    HeartData fillHeartDetails(HeartData data, int type);
    Flowable getGlucoseByDay(String key);
    /**
     * Eight positional arguments of mixed types. Keep the order exact, because the five trailing
     * Strings cannot be told apart by type.
     */
    Flowable bindDeviceToAccount(String key, int type, int value, String first, String second, String third, String fourth, String fifth);
    Flowable updateFirmwareVersion(String key, int page, int size);
    Flowable uploadHeartRecords(String token, List list);
    Flowable getStepsInRange(String key, String value);
    Flowable resetPasswordByEmail(String startDate, String endDate, String mode);
    void clearWeightPlans();
    Flowable getSleepByDay(String key);
    Flowable getOxygenInRange(String first, String second);
    void saveOxygenList(List list);
    Flowable deleteQrCodesByCategoryType(int start, int end);
    BloodData fillBloodDetails(BloodData data, int type);
    Flowable deleteQrCodeByType(int type);
    List getMedals();
    Flowable checkEmailRegistered(String key);
    Flowable getMenstrualHistory(String key);
    Flowable getSleepInRange(String startDate, String endDate);
    Flowable uploadBloodRecords(String token, List list);
    Flowable downloadMedals();
    Flowable getStepsInDay(String key);
    void saveGlucoseList(List list);
    Flowable loginAnonymously2(String name);
    Flowable getSportInRange(String first, String second);
    /**
     * saveDeviceAdapter and deleteDeviceAdapter have identical signatures, so only the method
     * name distinguishes them.
     */
    void saveDeviceAdapter(DeviceAdapterData device);
    Flowable getAllOxygen();
    Flowable cancelAccount(String token);
    /**
     * Returns a List, unlike the single-record returns of fillHeartDetails and fillBloodDetails.
     */
    List buildTemperatureChart(TemperatureData data, int type);
    List getMedalsByDateAndType(String key, int type);
    Flowable getAllTemperature();
    Flowable getAllSleepRecords(int index);
    Flowable uploadOxygenRecords(String token, List list);
    Flowable uploadGlucoseRecords(String token, List list);
    Flowable findByDevicePlanAndNumber(String plan, int number);
    Flowable findCurrentUser(String token);
    Flowable getRecentBlood();
    Flowable sendRegisterPhoneCode(int type, String startDate, String endDate);
    Flowable getFilteredSport();
    Flowable getAuthInfo(String first, String second);
    Flowable getOfflineMap();
    Flowable getTemperatureByDay(String key);
    void saveTemperatureList(List list);
    Flowable resetPasswordByPhone(String first, String second, String third, String fourth);
    Flowable uploadTemperatureData(String token, List list);
    void deleteDeviceAdapter(DeviceAdapterData device);
    Flowable loginWithEmailCode(String first, String second);
    Flowable loginWithQQ(String first, String second);
    List buildGlucoseChart(GlucoseData data, int type);
    Flowable getAllGlucose();
    Flowable getAllSleep();
    Flowable loginWithPhoneCode(String first, String second, String third);
    void saveSportDetails(List list);
    Flowable loginWithGoogleAccount(String startDate, String endDate, String mode);
    Flowable getUnuploadedSleep();
    void saveQrCodes(List list);
    /**
     * Returns the QRCodeResp directly. QrCodeApi declares the same signature.
     */
    QRCodeResp parseQrCode(String content);
    Flowable registerWithPhone(String first, String second, String third, String fourth);
    Flowable sendForgetEmailCode(String key);
    /**
     * count is boxed and may be null.
     */
    Flowable updateQrCodeType(String key, Integer count);
    Flowable getAllWeight();
    void saveAppConfig(AppConfigData config);
    Flowable loginWithWeChat(String key);
    Flowable downloadWeightRecords(long startTime, long endTime);
    Flowable getBloodInRange(String first, String second);
    Flowable getAllHeart();
    /**
     * Counterpart of saveAppConfig; returns the AppConfigData directly.
     */
    AppConfigData getLocalAppConfig();
    Flowable getRecentGlucose();
    Flowable getOxygenByDay(String key);
    /**
     * The Strings and ints are interleaved, so keep the argument order exact.
     */
    Flowable uploadQrCodeRecord(String first, String second, int type, int page, int size, String third);
    Flowable getAllBlood();
    void saveQrCode(QRCodeData data);
    void saveWeight(Weight weight);
    Flowable getRecentTemperature();
    OxygenData fillOxygenDetails(OxygenData data);
    Flowable sendRegisterEmailCode(String key);
    List buildOxygenChart(OxygenData data, int type);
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
    void savePlan(WeightPlan plan);
    Flowable loginWithGoogleToken(String key);
    Flowable uploadSportRecords(String token, List list);
    Flowable updateUserInfo(ServerUserInfo info);
    void saveNewSleepList(List list);
    Flowable getBanners2(String first, String second, int page, int size);
    void clearWeightData();
    /**
     * option is boxed and may be null.
     */
    Flowable clearQrCode2(String key, Integer option);
    /**
     * Same as updateUserInfo, plus an avatar File.
     */
    Flowable uploadHeadImage2(ServerUserInfo info, File avatar);
    Flowable completePoint(int start, int end);
    Flowable loginWithPhonePassword(String first, String second, String third);
    Flowable getRecentHeart();
}
