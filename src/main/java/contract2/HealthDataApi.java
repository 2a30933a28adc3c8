package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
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
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.bean.health.MenstrualCycle;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * Model contract for health data. Methods that return a Flowable hand back a stream to subscribe
 * to. The others return their result directly or return nothing.
 */
public interface HealthDataApi extends RxModel {
    Flowable<List<BloodData>> getBloodByDay(String id);
    Flowable<List<SportDetailData>> getAllSport();
    Flowable<BaseEntity> loginWithFacebook(String time);
    Flowable<List<StepData>> getAllSteps();
    /**
     * List save methods take raw Lists, so the signature does not check element types.
     */
    void saveStepDataList(List list);
    Flowable<BaseEntity> updateTemperatureData(String token, String data, long time);
    Flowable<List<HeartData>> getHeartByDay(String date);
    Flowable<List<HeartData>> getHeartByDateRange(String startDate, String endDate);
    /**
     * Returns the StepData, unlike the void saveStepDataList.
     */
    StepData fillStepDetails(StepData data);
    Flowable<BaseEntity<AppConfigData>> getAppConfig();
    void saveSleepList(List list);
    /**
     * Each upload passes a token alongside the list. Each data kind has a matching save-list and
     * upload-list pair.
     */
    Flowable<BaseEntity> uploadStepRecords(String token, List list);
    Flowable<BaseEntity> loginWithEmail(String first, String second);
    List getSportDetailList();
    SleepData fillSleepDetails(SleepData data);
    Flowable<List<SportDetailData>> getRecentSport();
    List getMedalsPage(int start, int end);
    Flowable<BaseEntity> checkForgetEmail(String key);
    Flowable<List<EcgReportData>> getEcgReports();
    List getMedalsByType(int type);
    void saveHeartList(List list);
    Flowable<BaseEntity> uploadMedals(List list);
    void saveBloodList(List list);
    Flowable<BaseEntity> downloadWeightPlan2();
    Flowable<BaseEntity> loginWithTwitter(String userId);
    /**
     * offset is boxed and may be null. limit is a primitive and cannot be null.
     */
    Flowable<List<QRCodeData>> getQrCodes(int limit, Integer offset);
    Flowable<List<OxygenData>> getRecentOxygen();
    Flowable<BaseEntity> checkEmailCode(String first, String second);
    Flowable<BaseEntity> registerWithEmail(String mode, String source, String target);
    void deleteStepsOfDay(String name);
    Flowable<List<MenstrualCycle>> getMenstrualCycles(String key, String value);
    Flowable<List<GlucoseData>> getGlucoseInRange(String first, String second);
    /**
     * value is a boxed Integer, so null passes the signature.
     */
    Flowable<List<QRCodeData>> getQrCodesByType(Integer value);
    Flowable<List<StepData>> getUnuploadedSteps();
    /**
     * fillGlucoseDetails returns one record, while buildGlucoseChart with a type returns a List.
     */
    GlucoseData fillGlucoseDetails(GlucoseData data);
    Flowable<BaseEntity> uploadSleepRecords(String token, List list);
    void clearAppConfig();
    Flowable<BaseEntity> checkPhoneCode(int type, String first, String second, String third);
    /**
     * Unlike saveHeartList, this takes a type and returns the HeartData with its details.
     */
    HeartData fillHeartDetails(HeartData data, int type);
    Flowable<List<GlucoseData>> getGlucoseByDay(String key);
    /**
     * Eight positional arguments of mixed types. Keep the order exact, because the five trailing
     * Strings cannot be told apart by type.
     */
    Flowable<BaseEntity> bindDeviceToAccount(String key, int type, int value, String first, String second, String third, String fourth, String fifth);
    Flowable<BaseEntity> updateFirmwareVersion(String key, int page, int size);
    Flowable<BaseEntity> uploadHeartRecords(String token, List list);
    Flowable<List<StepData>> getStepsInRange(String key, String value);
    Flowable<BaseEntity> resetPasswordByEmail(String startDate, String endDate, String mode);
    void clearWeightPlans();
    Flowable<List<SleepData>> getSleepByDay(String key);
    Flowable<List<OxygenData>> getOxygenInRange(String first, String second);
    void saveOxygenList(List list);
    Flowable<Boolean> deleteQrCodesByCategoryType(int start, int end);
    BloodData fillBloodDetails(BloodData data, int type);
    Flowable<Boolean> deleteQrCodeByType(int type);
    List getMedals();
    Flowable<BaseEntity> checkEmailRegistered(String key);
    Flowable<BaseEntity> getMenstrualHistory(String key);
    Flowable<List<SleepData>> getSleepInRange(String startDate, String endDate);
    Flowable<BaseEntity> uploadBloodRecords(String token, List list);
    Flowable<BaseEntity> downloadMedals();
    Flowable<List<StepData>> getStepsInDay(String key);
    void saveGlucoseList(List list);
    Flowable<BaseEntity> loginAnonymously2(String name);
    Flowable<List<SportDetailData>> getSportInRange(String first, String second);
    /**
     * saveDeviceAdapter and deleteDeviceAdapter have identical signatures, so only the method
     * name distinguishes them.
     */
    void saveDeviceAdapter(DeviceAdapterData device);
    Flowable<List<OxygenData>> getAllOxygen();
    Flowable<BaseEntity> cancelAccount(String token);
    /**
     * Returns a List, unlike the single-record returns of fillHeartDetails and fillBloodDetails.
     */
    List buildTemperatureChart(TemperatureData data, int type);
    List getMedalsByDateAndType(String key, int type);
    Flowable<List<TemperatureData>> getAllTemperature();
    Flowable<List<SleepData>> getAllSleepRecords(int index);
    Flowable<BaseEntity> uploadOxygenRecords(String token, List list);
    Flowable<BaseEntity> uploadGlucoseRecords(String token, List list);
    Flowable<BaseEntity> findByDevicePlanAndNumber(String plan, int number);
    Flowable<BaseEntity> findCurrentUser(String token);
    Flowable<List<BloodData>> getRecentBlood();
    Flowable<BaseEntity> sendRegisterPhoneCode(int type, String startDate, String endDate);
    Flowable<List<SportDetailData>> getFilteredSport();
    Flowable<BaseEntity> getAuthInfo(String first, String second);
    Flowable<BaseEntity> getOfflineMap();
    Flowable<List<TemperatureData>> getTemperatureByDay(String key);
    void saveTemperatureList(List list);
    Flowable<BaseEntity> resetPasswordByPhone(String first, String second, String third, String fourth);
    Flowable<BaseEntity> uploadTemperatureData(String token, List list);
    void deleteDeviceAdapter(DeviceAdapterData device);
    Flowable<BaseEntity> loginWithEmailCode(String first, String second);
    Flowable<BaseEntity> loginWithQQ(String first, String second);
    List buildGlucoseChart(GlucoseData data, int type);
    Flowable<List<GlucoseData>> getAllGlucose();
    Flowable<List<SleepData>> getAllSleep();
    Flowable<BaseEntity> loginWithPhoneCode(String first, String second, String third);
    void saveSportDetails(List list);
    Flowable<BaseEntity> loginWithGoogleAccount(String startDate, String endDate, String mode);
    Flowable<List<SleepData>> getUnuploadedSleep();
    void saveQrCodes(List list);
    /**
     * Returns the QRCodeResp directly. QrCodeApi declares the same signature.
     */
    QRCodeResp parseQrCode(String content);
    Flowable<BaseEntity> registerWithPhone(String first, String second, String third, String fourth);
    Flowable<BaseEntity> sendForgetEmailCode(String key);
    /**
     * count is boxed and may be null.
     */
    Flowable<BaseEntity> updateQrCodeType(String key, Integer count);
    Flowable<List<Weight>> getAllWeight();
    void saveAppConfig(AppConfigData config);
    Flowable<BaseEntity> loginWithWeChat(String key);
    Flowable<BaseEntity> downloadWeightRecords(long startTime, long endTime);
    Flowable<List<BloodData>> getBloodInRange(String first, String second);
    Flowable<List<HeartData>> getAllHeart();
    /**
     * Counterpart of saveAppConfig; returns the AppConfigData directly.
     */
    AppConfigData getLocalAppConfig();
    Flowable<List<GlucoseData>> getRecentGlucose();
    Flowable<List<OxygenData>> getOxygenByDay(String key);
    /**
     * The Strings and ints are interleaved, so keep the argument order exact.
     */
    Flowable<BaseEntity> uploadQrCodeRecord(String first, String second, int type, int page, int size, String third);
    Flowable<List<BloodData>> getAllBlood();
    void saveQrCode(QRCodeData data);
    void saveWeight(Weight weight);
    Flowable<List<TemperatureData>> getRecentTemperature();
    OxygenData fillOxygenDetails(OxygenData data);
    Flowable<BaseEntity> sendRegisterEmailCode(String key);
    List buildOxygenChart(OxygenData data, int type);
    void saveMedal(MedalData medal);
    Flowable<BaseEntity> unbindDevice(String token);
    /**
     * All update*Data calls share the same shape: token, a data String, then a long time.
     */
    Flowable<BaseEntity> updateBloodData(String token, String data, long time);
    Flowable<BaseEntity> updateGlucoseData(String token, String data, long time);
    Flowable<BaseEntity> updateHeartData(String token, String data, long time);
    Flowable<BaseEntity> updateOxygenData(String token, String data, long time);
    Flowable<BaseEntity> updateSleepData(String token, String data, long time);
    Flowable<BaseEntity> updateSportData(String token, String data, long time);
    Flowable<BaseEntity> updateStepData(String token, String data, long time);
    void savePlan(WeightPlan plan);
    Flowable<BaseEntity> loginWithGoogleToken(String key);
    Flowable<BaseEntity> uploadSportRecords(String token, List list);
    Flowable<BaseEntity> updateUserInfo(ServerUserInfo info);
    void saveNewSleepList(List list);
    Flowable<BaseEntity> getBanners2(String first, String second, int page, int size);
    void clearWeightData();
    /**
     * option is boxed and may be null.
     */
    Flowable<BaseEntity> clearQrCode2(String key, Integer option);
    /**
     * Same as updateUserInfo, plus an avatar File.
     */
    Flowable<BaseEntity> uploadHeadImage2(ServerUserInfo info, File avatar);
    Flowable<BaseEntity> completePoint(int start, int end);
    Flowable<BaseEntity> loginWithPhonePassword(String first, String second, String third);
    Flowable<List<HeartData>> getRecentHeart();
}
