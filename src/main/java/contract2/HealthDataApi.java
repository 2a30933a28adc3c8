/*
 * Data-layer contract for health records, device binding, QR codes, medals, weight and account
 * login or registration. Two styles are mixed. Methods returning Flowable are asynchronous and
 * yield typed lists or a raw BaseEntity, while the void save, delete and clear methods and the
 * fill, build and List-returning getters give their result directly, with no Flowable. The fill
 * methods take a record and return one, and the build chart methods turn one record into a raw
 * List. Dates and day keys are passed as Strings, so their format is a contract between caller and
 * implementation.
 */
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

public interface HealthDataApi extends RxModel {
    Flowable<List<BloodData>> getBloodByDay(String id);
    Flowable<List<SportDetailData>> getAllSport();
    Flowable<BaseEntity> loginWithFacebook(String token);
    Flowable<List<StepData>> getAllSteps();
    /**
     * Stores a raw List and returns nothing, so the caller learns of a failure only through an
     * exception.
     */
    void saveStepDataList(List list);
    /**
     * Sends one record as a String payload with a long time; the update*Data methods further down
     * share this shape.
     */
    Flowable<BaseEntity> updateTemperatureData(String token, String data, long time);
    Flowable<List<HeartData>> getHeartByDay(String date);
    /**
     * startDate comes before endDate, as in every range query here.
     */
    Flowable<List<HeartData>> getHeartByDateRange(String startDate, String endDate);
    /**
     * Returns the StepData, unlike the void saveStepDataList.
     */
    StepData fillStepDetails(StepData data);
    Flowable<BaseEntity<AppConfigData>> getAppConfig();
    void saveSleepList(List list);
    /**
     * Token first, then a raw List; the other upload*Records methods take the same pair.
     */
    Flowable<BaseEntity> uploadStepRecords(String token, List list);
    Flowable<BaseEntity> loginWithEmail(String email, String password);
    List getSportDetailList();
    SleepData fillSleepDetails(SleepData data);
    Flowable<List<SportDetailData>> getRecentSport();
    /**
     * Offset comes before limit here, while getQrCodes takes limit first.
     */
    List getMedalsPage(int offset, int limit);
    Flowable<BaseEntity> checkForgetEmail(String email);
    Flowable<List<EcgReportData>> getEcgReports();
    List getMedalsByType(int type);
    void saveHeartList(List list);
    Flowable<BaseEntity> uploadMedals(List list);
    void saveBloodList(List list);
    Flowable<BaseEntity> downloadWeightPlan2();
    Flowable<BaseEntity> loginWithTwitter(String twitterId);
    /**
     * limit comes first and offset is a boxed Integer, so a null offset passes the signature;
     * getMedalsPage takes offset first.
     */
    Flowable<List<QRCodeData>> getQrCodes(int limit, Integer offset);
    Flowable<List<OxygenData>> getRecentOxygen();
    Flowable<BaseEntity> checkEmailCode(String email, String code);
    /**
     * Ends with pwd then veriNum, the same tail as registerWithPhone, resetPasswordByEmail and
     * resetPasswordByPhone.
     */
    Flowable<BaseEntity> registerWithEmail(String email, String pwd, String veriNum);
    void deleteStepsOfDay(String name);
    /**
     * The second argument is a period, not an end date, unlike the range queries.
     */
    Flowable<List<MenstrualCycle>> getMenstrualCycles(String startDt, String period);
    Flowable<List<GlucoseData>> getGlucoseInRange(String startDt, String endDt);
    Flowable<List<QRCodeData>> getQrCodesByType(Integer value);
    Flowable<List<StepData>> getUnuploadedSteps();
    /**
     * fillGlucoseDetails returns one record, while buildGlucoseChart with a type returns a List.
     */
    GlucoseData fillGlucoseDetails(GlucoseData data);
    Flowable<BaseEntity> uploadSleepRecords(String token, List list);
    void clearAppConfig();
    /**
     * Argument order is type, nationCode, phone, code; sendRegisterPhoneCode shares the type,
     * nationCode, phone prefix, while the phone logins put phone first.
     */
    Flowable<BaseEntity> checkPhoneCode(int type, String nationCode, String phone, String code);
    /**
     * Unlike saveHeartList, this takes a type and returns the HeartData with its details.
     */
    HeartData fillHeartDetails(HeartData data, int type);
    Flowable<List<GlucoseData>> getGlucoseByDay(String key);
    /**
     * Eight positional arguments with plan before number; updateFirmwareVersion takes number
     * before plan, so the two orders must not be mixed.
     */
    Flowable<BaseEntity> bindDeviceToAccount(String token, int plan, int number, String mac, String sn, String thirdId, String thirdAccount, String thirdPlatform);
    Flowable<BaseEntity> updateFirmwareVersion(String token, int number, int plan);
    Flowable<BaseEntity> uploadHeartRecords(String token, List list);
    Flowable<List<StepData>> getStepsInRange(String startDt, String endDt);
    Flowable<BaseEntity> resetPasswordByEmail(String email, String pwd, String veriNum);
    void clearWeightPlans();
    Flowable<List<SleepData>> getSleepByDay(String key);
    Flowable<List<OxygenData>> getOxygenInRange(String startDt, String endDt);
    void saveOxygenList(List list);
    /**
     * Yields a Boolean rather than a BaseEntity, as does deleteQrCodeByType.
     */
    Flowable<Boolean> deleteQrCodesByCategoryType(int category, int type);
    /**
     * Takes a type like fillHeartDetails; fillStepDetails, fillSleepDetails, fillGlucoseDetails
     * and fillOxygenDetails take the record alone.
     */
    BloodData fillBloodDetails(BloodData data, int type);
    Flowable<Boolean> deleteQrCodeByType(int type);
    List getMedals();
    Flowable<BaseEntity> checkEmailRegistered(String email);
    Flowable<BaseEntity> getMenstrualHistory(String token);
    Flowable<List<SleepData>> getSleepInRange(String startDate, String endDate);
    Flowable<BaseEntity> uploadBloodRecords(String token, List list);
    Flowable<BaseEntity> downloadMedals();
    Flowable<List<StepData>> getStepsInDay(String key);
    void saveGlucoseList(List list);
    Flowable<BaseEntity> loginAnonymously2(String token);
    Flowable<List<SportDetailData>> getSportInRange(String startDt, String endDt);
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
    List getMedalsByDateAndType(String date, int type);
    Flowable<List<TemperatureData>> getAllTemperature();
    /**
     * Takes an index, unlike getAllSleep, which takes none; the two are separate queries.
     */
    Flowable<List<SleepData>> getAllSleepRecords(int index);
    Flowable<BaseEntity> uploadOxygenRecords(String token, List list);
    Flowable<BaseEntity> uploadGlucoseRecords(String token, List list);
    /**
     * Besides the token, only the number is passed.
     */
    Flowable<BaseEntity> findByDevicePlanAndNumber(String token, int number);
    Flowable<BaseEntity> findCurrentUser(String token);
    Flowable<List<BloodData>> getRecentBlood();
    Flowable<BaseEntity> sendRegisterPhoneCode(int type, String nationCode, String phone);
    Flowable<List<SportDetailData>> getFilteredSport();
    Flowable<BaseEntity> getAuthInfo(String account, String pwd);
    Flowable<BaseEntity> getOfflineMap();
    Flowable<List<TemperatureData>> getTemperatureByDay(String key);
    void saveTemperatureList(List list);
    Flowable<BaseEntity> resetPasswordByPhone(String phone, String nationCode, String pwd, String veriNum);
    Flowable<BaseEntity> uploadTemperatureData(String token, List list);
    void deleteDeviceAdapter(DeviceAdapterData device);
    Flowable<BaseEntity> loginWithEmailCode(String email, String verificationCode);
    /**
     * Here the token comes second, after openId; the other single-token logins take it alone.
     */
    Flowable<BaseEntity> loginWithQQ(String openId, String token);
    List buildGlucoseChart(GlucoseData data, int type);
    Flowable<List<GlucoseData>> getAllGlucose();
    Flowable<List<SleepData>> getAllSleep();
    /**
     * Order is phone, nationCode, code; loginWithPhonePassword instead puts nationCode last, after
     * the password.
     */
    Flowable<BaseEntity> loginWithPhoneCode(String phone, String nationCode, String verificationCode);
    void saveSportDetails(List list);
    Flowable<BaseEntity> loginWithGoogleAccount(String googleId, String googleName, String googlePic);
    Flowable<List<SleepData>> getUnuploadedSleep();
    /**
     * Batch form; saveQrCode takes one QRCodeData.
     */
    void saveQrCodes(List list);
    QRCodeResp parseQrCode(String content);
    Flowable<BaseEntity> registerWithPhone(String phone, String nationCode, String pwd, String veriNum);
    Flowable<BaseEntity> sendForgetEmailCode(String email);
    /**
     * count is a boxed Integer, so null passes the signature; clearQrCode2 has the same
     * String-plus-Integer shape.
     */
    Flowable<BaseEntity> updateQrCodeType(String key, Integer count);
    Flowable<List<Weight>> getAllWeight();
    void saveAppConfig(AppConfigData config);
    Flowable<BaseEntity> loginWithWeChat(String wxCode);
    /**
     * The range is two long times, unlike the String ranges elsewhere.
     */
    Flowable<BaseEntity> downloadWeightRecords(long startTime, long endTime);
    Flowable<List<BloodData>> getBloodInRange(String startDt, String endDt);
    Flowable<List<HeartData>> getAllHeart();
    /**
     * Counterpart of saveAppConfig; returns the AppConfigData directly.
     */
    AppConfigData getLocalAppConfig();
    Flowable<List<GlucoseData>> getRecentGlucose();
    Flowable<List<OxygenData>> getOxygenByDay(String key);
    /**
     * Six positional arguments of mixed type; the three Strings sit first, second and last, so
     * they are easy to swap without a compile error.
     */
    Flowable<BaseEntity> uploadQrCodeRecord(String first, String second, int type, int page, int size, String third);
    Flowable<List<BloodData>> getAllBlood();
    void saveQrCode(QRCodeData data);
    void saveWeight(Weight weight);
    Flowable<List<TemperatureData>> getRecentTemperature();
    OxygenData fillOxygenDetails(OxygenData data);
    Flowable<BaseEntity> sendRegisterEmailCode(String email);
    /**
     * Same record-plus-type to raw List shape as buildGlucoseChart and buildTemperatureChart.
     */
    List buildOxygenChart(OxygenData data, int type);
    void saveMedal(MedalData medal);
    Flowable<BaseEntity> unbindDevice(String token);
    /**
     * Same token, String data and long time shape as updateTemperatureData, with one method per
     * record type.
     */
    Flowable<BaseEntity> updateBloodData(String token, String data, long time);
    Flowable<BaseEntity> updateGlucoseData(String token, String data, long time);
    Flowable<BaseEntity> updateHeartData(String token, String data, long time);
    Flowable<BaseEntity> updateOxygenData(String token, String data, long time);
    Flowable<BaseEntity> updateSleepData(String token, String data, long time);
    Flowable<BaseEntity> updateSportData(String token, String data, long time);
    Flowable<BaseEntity> updateStepData(String token, String data, long time);
    void savePlan(WeightPlan plan);
    Flowable<BaseEntity> loginWithGoogleToken(String token);
    Flowable<BaseEntity> uploadSportRecords(String token, List list);
    Flowable<BaseEntity> updateUserInfo(ServerUserInfo info);
    /**
     * A separate save path from saveSleepList, with the same raw List signature.
     */
    void saveNewSleepList(List list);
    /**
     * Four positional arguments: token, type, number, state; the two ints are easy to swap.
     */
    Flowable<BaseEntity> getBanners2(String token, String type, int number, int state);
    void clearWeightData();
    Flowable<BaseEntity> clearQrCode2(String key, Integer option);
    Flowable<BaseEntity> uploadHeadImage2(ServerUserInfo info, File avatar);
    Flowable<BaseEntity> completePoint(int type, int amount);
    Flowable<BaseEntity> loginWithPhonePassword(String phone, String password, String nationCode);
    Flowable<List<HeartData>> getRecentHeart();
}
