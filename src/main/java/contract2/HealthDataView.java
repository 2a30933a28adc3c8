/*
 * Presenter-side contract shared by many screens' presenters. It extends BasePresenter2 and mixes
 * display-style hooks (show*, on*) with request methods (load*, sync*, upload*, login*). Every
 * method is a default, so an implementer overrides only the requests its screen issues, and a call
 * to anything else does nothing. The List-returning queries default to null, so a caller of
 * queryList, queryListByFlag, queryListByKey, queryMedalByType, queryDistanceMedal or
 * queryMedalByDate must handle null whenever the presenter has not overridden that query.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

import presenter.BasePresenter2;

import java.io.File;
import java.util.List;

public interface HealthDataView extends BasePresenter2 {

    default void showDataById(String data) {
    }
    default void showStatus(int status) {
    }
    /**
     * The same names appear in BaseDataView; here they are members of a BasePresenter2 type.
     */
    default void showDataLoading() {
    }
    default void showTime(String data) {
    }
    default void showDate(String data) {
    }
    default void hideDataLoading() {
    }
    default void showDataEmpty() {
    }
    default void showDataPair(String startDate, String endDate) {
    }
    default void onDataCleared() {
    }
    default void showRange(int min, int max) {
    }
    default void onLoginSuccess() {
    }
    default void onLogout() {
    }
    default void onRefreshDone() {
    }
    /**
     * Returns null, not an empty list, when not overridden; iterating the result without a null
     * check throws NullPointerException.
     */
    default List queryList(int type) {
        return null;
    }
    default void onReloadDone() {
    }
    default void showCount(int count) {
    }
    default void showErrorCode(int offset) {
    }
    default void showList(List data) {
    }
    default void showUserId(String data) {
    }
    default void onDataReset() {
    }
    default void onDeviceLoaded() {
    }
    default void showNamePair(String first, String second) {
    }
    default void showFilter(String mode, String source, String target) {
    }
    default void showName(String data) {
    }
    default void showPair(String startDate, String endDate) {
    }
    default void onDataRefresh() {
    }
    default void onCancel() {
    }
    default void onUploadSuccess() {
    }
    default void onSubmit() {
    }
    default void onNoData() {
    }
    default void showRecordInfo(int type, String first, String second, String third) {
    }
    default void showCode(int data) {
    }
    default void showKey(String data) {
    }
    default void onEdit() {
    }
    default void showSummary(String startDate, String endDate, String mode) {
    }
    default void onSelect() {
    }
    default void onSyncDone() {
    }
    default void showPage(int offset, int limit, String type, String startDate, String endDate) {
    }
    default void showRangeOf(int min, int max) {
    }
    default void onCacheClear() {
    }
    default void showMessage(String data) {
    }
    default void showOptionalCount(Integer data) {
    }
    default void showBanner(String startDate, String endDate) {
    }
    default void showMessageId(String data) {
    }
    default void onDataUpdated() {
    }
    /**
     * limit first, then a boxed offset, the same order as HealthDataApi.getQrCodes.
     */
    default void showLimit(int limit, Integer offset) {
    }
    default void showUserName(String name) {
    }
    default void onLoadFail() {
    }
    default void onLoadStart() {
    }
    default List queryListByFlag(boolean flag, int type) {
        return null;
    }
    default void onEmptyList() {
    }
    default List queryListByKey(String key, int type) {
        return null;
    }
    default void onNetworkLost() {
    }
    default void showDetail(int offset, String startDate, String endDate) {
    }
    default void onSyncFail() {
    }
    default void onRefreshStart() {
    }
    default void onDataComplete() {
    }
    /**
     * Same two-String shape as HealthDataApi.getAuthInfo, which names them account and pwd.
     */
    default void getAuthInfo(String first, String second) {
    }
    default void getOfflineMap() {
    }
    default void showRemoteInfo(String startDate, String endDate, String username, String deviceId) {
    }
    default void showCountChanged(int count) {
    }
    default void showPairTime(String startDate, String endDate) {
    }
    /**
     * Six arguments: a key, four ints and a value String; the ints are positional and easy to
     * swap.
     */
    default void showTerm(String key, int first, int second, int third, int fourth, String value) {
    }
    default void showDeviceData(String startDate, String endDate, String deviceId) {
    }
    default void onDeleteSuccess() {
    }
    default void showFile(File file) {
    }
    default void showTimeRange(String startDate, String endDate, String participant) {
    }
    default void onReloadEvent() {
    }
    default void onRefreshEnd() {
    }
    default void showPairValue(String value1, String value2) {
    }
    default void showQrCode(String data) {
    }
    default void showInfo(String data1, String data2, String data3, String data4) {
    }
    /**
     * Times as longs, unlike the String date pairs of showPair and showPairTime.
     */
    default void showTimestamps(long startDate, long endDate) {
    }
    default void onTimeout() {
    }
    default void showContent(String data) {
    }
    default void showOptionalValue(Integer data) {
    }
    default void showWeight(Weight data) {
    }
    default void onSaveSuccess() {
    }
    default void onLoadMore() {
    }
    default void onPlanLoaded() {
    }
    default void showLists(List data0, String data1, List data2) {
    }
    default void showWeightPlan(WeightPlan data) {
    }
    default void showPairNames(String nameFirst, String nameSecond) {
    }
    default void showPageOf(String source, String target, int offset, int limit) {
    }
    default void showGlucose(GlucoseData model, int days) {
    }
    default void onSyncComplete() {
    }
    default void onNetworkError() {
    }
    default void showAll(List data) {
    }

    // Implemented by BluetoothDataPresenter, the base of the screens' presenters.
    default void loadRecordsByType(int i) {
    }
    default void requestFirmwareUpdate(int firmwarModel, int code) {
    }
    default void showCachedList() {
    }
    default List queryMedalByType(int i) {
        return null;
    }
    default void verifyEmailCode(String email, String password, String code) {
    }
    default void deleteDataByToken(String token) {
    }
    default void clearAllData() {
    }
    default void clearUserSession() {
    }
    /**
     * Same two-String signature as loginByEmail; only the method name tells them apart.
     */
    default void loginByQq(String email, String password) {
    }
    /**
     * updatePassword, changePassword and the three-argument resetPassword all end with the token;
     * only changePassword also takes a confirmation.
     */
    default void updatePassword(String oldPassword, String newPassword, String token) {
    }
    default void fetchUserDetail(String email) {
    }
    default void loginWithEmailPassword(String name, String firstName) {
    }
    default void updateUserInfo() {
    }
    default void receiveIntegral(int date, int integral) {
    }
    /**
     * Overloaded with loadDeviceList(int productId); overriding one leaves the other doing
     * nothing.
     */
    default void loadDeviceList() {
    }
    default void syncStepData() {
    }
    default void syncSleepData() {
    }
    default void syncHeartRateData() {
    }
    /**
     * syncOxygenData and syncSpo2Data are separate methods; a presenter serving both names must
     * override both.
     */
    default void syncOxygenData() {
    }
    default void syncSpo2Data() {
    }
    default void syncTemperatureData() {
    }
    default void syncEcgData() {
    }
    default void syncBloodData() {
    }
    default void loadDailyRecords(int i) {
    }
    default void showPendingList() {
    }
    default void saveUserInfo(int userId, int type, String email, String qrCode, String gender) {
    }
    default void loadDevicePlan(int value) {
    }
    default void saveMedalList(List devicePlanList) {
    }
    /** Reloads the screen's data; only the main screen's presenter has any to reload. */
    default void refreshData() {
    }
    default void loginByGoogleToken(String template) {
    }
    default void loadUserProfile() {
    }
    default void queryDeviceInfo(String sportId) {
    }
    /**
     * Takes two Strings only; loginByPhoneCode is the three-argument form with a nation code.
     */
    default void loginByPhone(String thirdId, String code) {
    }
    default void loadDeviceSettings(String sportId) {
    }
    default void syncSportData() {
    }
    default void startThirdRegister(String thirdId, String thirdType) {
    }
    default void registerUser(int sourceType, String sportId, String data, String content) {
    }
    /**
     * Overloaded by resetPassword(password, newPassword, token); the one-String and three-String
     * forms are separate methods, so a presenter overrides each one it serves.
     */
    default void resetPassword(String email) {
    }
    default void checkEmailExists(String email) {
    }
    default void syncGlucoseData() {
    }
    default void loadSavedDataList() {
    }
    default void loadOxygenRecords(int i) {
    }
    default void loadAllOxygenRecords() {
    }
    /**
     * A boxed type, so null passes the signature.
     */
    default void queryByType(Integer type) {
    }
    default void loadCurrentUser() {
    }
    /**
     * Defaults to null; both arguments are ignored unless a presenter overrides it.
     */
    default List queryDistanceMedal(boolean isServerUserInfo, int registerType) {
        return null;
    }
    /**
     * Takes no token here, unlike HealthDataApi.unbindDevice(token).
     */
    default void unbindDevice() {
    }
    default void uploadSleepData() {
    }
    default void uploadStepData() {
    }
    default void loadHeartHistory() {
    }
    default void loadTemperature() {
    }
    default void uploadHeartData() {
    }
    default void uploadAvatar(File file) {
    }
    /**
     * Likewise takes no token, unlike HealthDataApi.cancelAccount(token).
     */
    default void cancelAccount() {
    }
    /**
     * email comes first even here, ahead of phone number, code and password.
     */
    default void registerByPhone(String email, String phoneNum, String phoneCode, String password) {
    }
    default void loginByEmail(String email, String password) {
    }
    default void loginByEmailCode(String email, String code) {
    }
    default void loginByPhoneCode(String phone, String nationCode, String code) {
    }
    default void loginByGoogleAccount(String googleId, String name, String photoUrl) {
    }
    default void loginByWechat(String code) {
    }
    default void loginWithTwitter(String twitterId) {
    }
    /**
     * The third argument is a nickname, while HealthDataApi.registerWithEmail ends with veriNum.
     */
    default void registerByEmail(String email, String password, String nickname) {
    }
    default void sendVerifyCode(int type, String num, String userId) {
    }
    default void checkForgetEmail(String email) {
    }
    /**
     * Order is phone, code, type, phoneCountry, which differs from HealthDataApi.checkPhoneCode's
     * order of type, nationCode, phone, code.
     */
    default void verifyPhoneCode(String phone, String code, int type, int phoneCountry) {
    }
    default void changePassword(String oldPassword, String newPassword, String confirmPassword, String token) {
    }
    default void resetPassword(String password, String newPassword, String token) {
    }
    default void parseQRCode(String content) {
    }
    default void clearQrCode(int categoryId) {
    }
    default void uploadOxygenData() {
    }
    /**
     * Takes a raw List, so its element type is not checked.
     */
    default void uploadSavedData(List btSavedDatas) {
    }
    default void uploadBloodPressureData() {
    }
    default void uploadEcgData() {
    }
    default void saveGlucose(GlucoseData glucoseData, int index) {
    }
    /**
     * Six positional arguments; width and height are the fourth and fifth.
     */
    default void createQrCode(String qrCodeText, int type, int qrCodeId, int width, int height, String name) {
    }
    /**
     * page is a boxed Integer, so null passes the signature.
     */
    default void loadRecords(int status, Integer page) {
    }
    default void loadDeviceList(int productId) {
    }
    /**
     * Takes String bounds, while loadDataInRange takes long ones.
     */
    default void loadGlucoseRange(String start, String end) {
    }
    default void loadDataInRange(long start, long end) {
    }
    default void loadStepRecords(String timeFormat) {
    }
    default void saveWeight(Weight weight) {
    }
    default void saveWeightPlan(WeightPlan weightPlan) {
    }
    /**
     * Defaults to null, like the other List-returning queries.
     */
    default List queryMedalByDate(String timeFormat, int type) {
        return null;
    }
    default void queryByEmail(String email, String token) {
    }
    default void facebookLogin(String token) {
    }
    default void loadMenstrualHistory() {
    }
    default void loadMenstrualList() {
    }
    /**
     * Takes a raw list of URLs, a target path and a second raw list; ProfileView adds a two-String
     * startDownload overload, which is a separate method.
     */
    default void startDownload(List urls, String path, List filePath) {
    }
    default void loadLatestGlucose() {
    }
    default void loadLatestEcgReport() {
    }
    default void requestAppConfig() {
    }
}
