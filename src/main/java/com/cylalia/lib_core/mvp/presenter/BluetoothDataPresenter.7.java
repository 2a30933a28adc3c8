package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import contract2.BaseDataView;
import contract2.HealthDataApi;
import contract2.HealthDataView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

import res.StringRes;

import wd.b_2;

/**
 * Base presenter for health data and account requests. The model is always used as HealthDataApi
 * and the view as BaseDataView. Every async request is composed with
 * RxSchedulers.ioToMainTransformer and registered through addSubscription. Results can arrive
 * after the view has detached, so each view call is guarded by a null check.
 */
public abstract class BluetoothDataPresenter extends BasePresenter
    implements HealthDataView {

    private static final String TAG;

    @Override
    public void loadRecordsByType(int i) {
        Disposable disposable = ((HealthDataApi) model).queryGlucoseData()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(heartDataList -> {
                showGlucoseData(i, heartDataList);
            }, throwable -> onGlucoseError(throwable));
        addSubscription(disposable);
    }


    /**
     * 请求服务器获取固件更新信息
     */
    @Override
    public void requestFirmwareUpdate(int firmwarModel, int code) {
        // No request is made without a token, and no result pair is posted either, so nothing is
        // heard about firmware in that case.
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Always true and used only in the log line.
        boolean isForce = true;
        LogUtils.debug(TAG, "requestApi firmware = " + isForce);
        Disposable disposable = ((HealthDataApi) model).requestFirmwareUpdate(token, firmwarModel, code)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onFirmwareInfoReceived(entity), throwable -> onFirmwareRequestError(throwable));
        addSubscription(disposable);
    }

    /**
     * 查询数据并更新到界面上
     */
    @Override
    public void showCachedList() {
        List dataList = ((HealthDataApi) model).queryCachedList();
        // The list is read synchronously on the calling thread and handed to the view as returned,
        // including when it is empty.
        if (view != null) {
            ((BaseDataView) view).showCachedList(dataList);
        }
    }


    @Override
    public List getRecordList(int i) {
        return ((HealthDataApi) model).getRecordList(i);
    }

    @Override
    public void verifyEmailCode(String email, String password, String code) {
        Disposable disposable = ((HealthDataApi) model).verifyEmailCode(email, password, code)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> {
                handleEmailLoginResult(email, entity);
            }, throwable -> onLoginError2(throwable));
        addSubscription(disposable);
    }

    @Override
    public void deleteDataByToken(String token) {
        ((HealthDataApi) model).deleteDataByToken(token);
    }

    @Override
    public void clearAllData() {
        ((HealthDataApi) model).clearAllData();
    }

    @Override
    public void clearUserSession() {
        ((HealthDataApi) model).clearUserSession();
    }

    @Override
    public void verifyPassword(String email, String password) {
        Disposable disposable = ((HealthDataApi) model).verifyPassword(email, password)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onQqLoginResult(password, entity), throwable -> onRegisterLoginError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, String token) {
        Disposable disposable = ((HealthDataApi) model).updatePassword(oldPassword, newPassword, token)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onThirdLoginResult(oldPassword, entity), throwable -> onThirdLoginError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void fetchUserDetail(String email) {
        Disposable disposable = ((HealthDataApi) model).fetchUserDetail(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onServerLoginFailure(entity), throwable -> onFetchUserDetailError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void loginWithEmailPassword(String name, String firstName) {
        Disposable disposable = ((HealthDataApi) model).loginWithEmailPassword(name, firstName)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onEmailLoginWithPassword(name, firstName, entity), throwable -> onLoginFailureAlt(throwable));
        addSubscription(disposable);
    }

    @Override
    public void updateUserInfo() {
        // The token is passed as returned, even when empty, and the second argument is always
        // null. Failures go to ignoreFailure.
        String token = UserOperationManager.get().getToken();
        Disposable disposable = ((HealthDataApi) model).requestUserInfo(token, null)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> saveQRCodes(entity), throwable -> ignoreFailure(throwable));
        addSubscription(disposable);
    }

    /**
     * 显示更新用户信息失败
     *
     * @param throwable 错误
     */
    private void showUpdateUserError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showUpdateUserFail(context.getString(StringRes.string_update_user_fail));
        }
    }

    /**
     * 关闭等待框
     */
    private void hideLoadingView() {
        if (view != null) {
            ((BaseDataView) view).hideLoading();
        }
    }

    @Override
    public void receiveIntegral(int date, int integral) {
        Disposable disposable = ((HealthDataApi) model).receiveIntegral(date, integral)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onIntegralReceived(entity), throwable -> onIntegralReceiveError(throwable));
        addSubscription(disposable);
    }

    /**
     * 显示用户领取积分结果
     *
     * @param result 服务器响应
     */
    private void onIntegralReceived(BaseEntity result) {
        // getData is cast without a check, so a successful response must carry an
        // IntegralReceiveResponse or null.
        if (view != null) {
            ((BaseDataView) view).onIntegralReceiveResult((IntegralReceiveResponse) result.getData());
        }
    }

    /**
     * 显示用户领取积分失败
     *
     * @param throwable 错误
     */
    private void onIntegralReceiveError(Throwable throwable) {
        // A null response is the failure signal here, so the view must treat null as a failed
        // claim.
        if (view != null) {
            ((BaseDataView) view).onIntegralReceiveResult(null);
        }
    }

    @Override
    public void loadDeviceList() {
        Disposable disposable = ((HealthDataApi) model).queryDeviceList(1)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(devices -> onDeviceListLoaded(devices), throwable -> onDeviceListError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncStepData() {
        // Anonymous users never sync; the method returns before touching the model.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // The list starts empty and is filled inside the flatMap only when records are actually
        // sent. Because both lambdas share this list, the subscriber marks exactly the records
        // that were uploaded.
        Disposable disposable = ((HealthDataApi) model).queryStepData()
            .flatMap(result -> uploadStepData(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> onStepUploadResult(data, upload), throwable -> onStepError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncSleepData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        Disposable disposable = ((HealthDataApi) model).querySleepData()
            .flatMap(result -> uploadDetailDatas(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> onUploadGlucoseResult(data, upload), throwable -> ignoreNetworkError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncHeartRateData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        Disposable disposable = ((HealthDataApi) model).queryHeartData()
            .flatMap(result -> uploadNewRecords(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markHeartDataUploaded(data, upload), BluetoothDataPresenter::ignoreUploadError);
        addSubscription(disposable);
    }

    @Override
    public void syncOxygenData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // The text mark and the numeric mark are read from separate keys. An empty text or a zero
        // stamp means no sync yet, and each falls back to the registration value on its own. For
        // example, a stored text with a stored stamp of 0 is sent as that text with the
        // registration timestamp.
        String updateTime = (String) SPUtils.get(context, "oxygen_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "oxygen_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        // Zip emits only after both the server update and the local query have emitted, and pairs
        // them into one merged list. The doOnNext save runs before the subscriber's post, so
        // anything reacting to the post finds the data already stored. An error from either source
        // skips both the save and the post and only reaches the log handler.
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateOxygenData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).queryOxygenData(), (upload, result) -> mergeServerOxygenData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveOxygenData)
            .subscribe(BluetoothDataPresenter::postOxygenData,
                this::logOxygenUpdateError);
        addSubscription(disposable);
    }

    @Override
    public void syncSpo2Data() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        Disposable disposable = ((HealthDataApi) model).querySpo2Data()
            .flatMap(result -> uploadBatch(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markTemperatureUploaded(data, upload), BluetoothDataPresenter::ignoreError2);
        addSubscription(disposable);
    }

    @Override
    public void syncTemperatureData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same fallback as in syncOxygenData, using the temperature keys.
        String updateTime = (String) SPUtils.get(context, "temperature_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "temperature_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateTemperatureData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).queryTemperatureData(), (upload, result) -> mergeTemperatureData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveTemperatureData)
            .subscribe(BluetoothDataPresenter::postLastTemperatureData,
                this::logTemperatureUpdateError);
        addSubscription(disposable);
    }

    @Override
    public void syncEcgData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        Disposable disposable = ((HealthDataApi) model).queryEcgData()
            .flatMap(result -> uploadOxygenData(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markStepDataUploaded(data, upload), BluetoothDataPresenter::ignoreThrowable);
        addSubscription(disposable);
    }

    @Override
    public void syncBloodData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same fallback as in syncOxygenData, using the blood keys.
        String updateTime = (String) SPUtils.get(context, "blood_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "blood_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateBloodData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).queryBloodData(), (upload, result) -> mergeServerBloodData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveRecordList)
            .subscribe(BluetoothDataPresenter::postBloodDataReceived,
                this::logBloodDataError);
        addSubscription(disposable);
    }

    private void saveRecordList(List upload) {
        ((HealthDataApi) model).saveBloodData(upload);
    }

    /**
     * 通知最新的一条血压数据
     */
    private static void postBloodDataReceived(List upload) {
        // A null or empty list posts nothing. Otherwise only the last element is posted, so the
        // list's order decides which reading counts as the latest.
        if (upload != null && upload.size() > 0) {
            BloodData data = (BloodData) upload.get(upload.size() - 1);
            KeyValuePair pair = new KeyValuePair("receive_response_blood_data", data);
            od.c_2.c().l(pair);
        }
    }

    private void logBloodDataError(Throwable throwable) {
        LogUtils.error(getClass().getSimpleName(), "updateBloodData error = " + throwable.getMessage());
    }


    @Override
    public void loadDailyRecords(int i) {
        Disposable disposable = ((HealthDataApi) model).queryHeartRecords()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(heartDataList -> {
                showHeartData(i, heartDataList);
            }, throwable -> onHeartError(throwable));
        addSubscription(disposable);
    }

    public void checkAccountStatus(String email) {
        // doFinally dismisses the progress view after success, after error, or on disposal, so the
        // dialog never outlives the request.
        Disposable disposable = ((HealthDataApi) model).checkAccountStatus(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::dismissProgress)
            .subscribe(uploadResult -> onRegisterEmailCodeResponse(uploadResult), throwable -> onRegisterEmailCodeError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void showPendingList() {
        // Same synchronous read as showCachedList, from the pending list.
        List dataList = ((HealthDataApi) model).queryPendingList();
        if (view != null) {
            ((BaseDataView) view).showPendingList(dataList);
        }
    }

    @Override
    public void saveUserInfo(int userId, int type, String email, String qrCode, String gender) {
        // Delegates to bindDevice with the last argument always null.
        bindDevice(userId, type, email, qrCode, gender, null);
    }

    @Override
    public void loadDevicePlan(int value) {
        // Without server user info, nothing is requested. A user with an empty token is still
        // passed through.
        ServerUserInfo entity = UserOperationManager.get().getServerUserInfo();
        if (entity == null) {
            return;
        }
        String token = entity.getToken();
        Disposable disposable = ((HealthDataApi) model).findByDevicePlanAndNumber(token, value)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity1 -> {
                onDevicePlanResult(entity1);
            }, throwable -> onDevicePlanLoadError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void uploadHealthRecords(List devicePlanList) {
        // The submitted list is passed to both the result handler and the error handler, so either
        // one can act on the same records.
        Disposable disposable = ((HealthDataApi) model).uploadHealthRecords(devicePlanList)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> {
                onUploadMedalResult(devicePlanList, result);
            }, throwable -> {
                onUploadMedalError(devicePlanList, throwable);
            });
        addSubscription(disposable);
    }

    @Override
    public void requestIntegralReceive(String template) {
        Disposable subscription = ((HealthDataApi) model).requestIntegralReceive(template)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> handleGoogleLoginResult(entity), throwable -> onTokenLoginError(throwable));
        addSubscription(subscription);
    }

    @Override
    public void loadUserProfile() {
        Disposable disposable = ((HealthDataApi) model).loadUserProfile()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> {
                onUserProfileResult(result);
            }, throwable -> onUserProfileError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void queryDeviceInfo(String sportId) {
        Disposable disposable = ((HealthDataApi) model).queryDeviceInfo(sportId)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> onDeviceInfoResult(result), throwable -> onDeviceInfoError(throwable));
        addSubscription(disposable);
    }


    /**
     * 显示发送验证码结果
     *
     * @param result 结果
     */
    private void onEmailCodeResult(BaseEntity result) {
        if (result.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onVerificationCodeSent();
            }
        } else {
            if (view != null) {
                // Server codes 2, 3, 4 and 8 map to specific messages. Any other failure code
                // shows the generic verification-code failure text.
                if (result.getCode() == 2) {
                    ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_email_does_not_exists));
                } else if (result.getCode() == 8) {
                    ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_verification_code_error));
                } else {
                    ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * 发送验证码失败，给出界面提示
     *
     * @param throwable 错误
     */
    private void onSendEmailCodeError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showEmailCodeError(context.getString(StringRes.string_get_verification_code_fail));
        }
        // If the throwable has no message, the concatenation logs the text "null".
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    @Override
    public void sendSmsVerifyCode(String thirdId, String code) {
        // The country code is always "+86", whatever the caller passes.
        Disposable disposable = ((HealthDataApi) model).sendSmsVerifyCode(thirdId, code, "+86")
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> handleEmailPasswordLogin(thirdId, code, entity), throwable -> onSocialLoginError(throwable));
        addSubscription(disposable);
    }


    /**
     * 保存固件更新信息并发送结果事件
     */
    private void onFirmwareInfoReceived(BaseEntity entity) {
        // On success, the firmware info is stored as JSON and the fetch time as a millisecond
        // string, both before the pair is posted, so receivers can read what was stored. Failure
        // posts a key with no payload.
        boolean success = entity.isSuccess();
        if (success) {
            FirmwareUpdateBean firmwareBean = (FirmwareUpdateBean) entity.getData();
            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", (new Gson()).toJson(firmwareBean));
            SPUtils.put(context, "ra_firmware_cu", "" + System.currentTimeMillis());
            KeyValuePair pair = new KeyValuePair("receive_firmware_update_info_success", firmwareBean);
            od.c_2.c().l(pair);
        } else {
            KeyValuePair pair = new KeyValuePair("receive_firmware_update_info_fail");
            od.c_2.c().l(pair);
        }
    }

    @Override
    public void loadDeviceSettings(String sportId) {
        Disposable disposable = ((HealthDataApi) model).loadDeviceSettings(sportId)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> onDeviceSettingsResult(sportId, result), throwable -> onDeviceSettingsError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncSportData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same fallback as in syncOxygenData, using the sport keys.
        String updateTime = (String) SPUtils.get(context, "sport_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "sport_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        new StringBuilder().append("updateTime:").append(updateTime).append(",timestamp:").append(updateTimeStamp);
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateSportData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).querySportData(), (upload, result) -> convertSportList(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveSportDataToView)
            .subscribe(BluetoothDataPresenter::postUpdateSportEvent,
                this::logUpdateSportDataError);
        addSubscription(disposable);
    }

    @Override
    public void startThirdRegister(String thirdId, String thirdType) {
        // doFinally hides the loading view whether the request succeeds, fails or is disposed.
        Disposable disposable = ((HealthDataApi) model).startThirdRegister(thirdId, thirdType)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::dismissLoading)
            .subscribe(result -> onTwitterLoginResult(result),
                throwable -> onRegisterEmailCodeError2(throwable));
        addSubscription(disposable);
    }

    @Override
    public void registerUser(int sourceType, String sportId, String data, String content) {
        // doFinally hides the loading view before nothing else is pending, on both result paths
        // and on disposal.
        Disposable disposable = ((HealthDataApi) model).registerUser(sourceType, sportId, data, content)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::hideLoadingView)
            .subscribe(entity -> onEmailCodeResult(entity), throwable -> onSendEmailCodeError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void resetPassword(String email) {
        // doFinally dismisses the loading view on success, error or disposal.
        Disposable disposable = ((HealthDataApi) model).resetPassword(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::dismissLoadingView)
            .subscribe(entity -> onForgetEmailCodeResponse(entity), throwable -> onForgetEmailCodeError(throwable));
        addSubscription(disposable);

    }

    @Override
    public void checkEmailExists(String email) {
        Disposable disposable = ((HealthDataApi) model).checkEmailExists(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onCheckRegisterEmailResult(email, entity), throwable -> onCheckRegisterEmailError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncGlucoseData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // These keys are spelled in lower case ("updatetimes"), unlike the other kinds. Whatever
        // writes the glucose sync mark must use exactly this spelling, or every sync starts again
        // from the registration values.
        String updateTime = (String) SPUtils.get(context, "glucose_updatetimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "glucose_updatetimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable dis = Flowable.zip(((HealthDataApi) model).updateGlucoseData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).queryGlucoseData(), (upload, result) -> mergeServerGlucoseData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveGlucoseData)
            .subscribe(BluetoothDataPresenter::postLatestGlucose,
                this::onUpdateGlucoseError);
        addSubscription(dis);
    }

    @Override
    public void loadSavedDataList() {
        Disposable disposable = ((HealthDataApi) model).querySavedDataList()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(devices -> onSportDetailLoaded(devices), throwable -> onSportDetailError(throwable));
        addSubscription(disposable);
    }

    /**
     * Upload failures are dropped without logging, and the records stay unflagged.
     */
    private static void ignoreUploadError(Throwable throwable) {
    }

    /**
     * 心率数据上传成功后，标记为已上传并更新
     */
    private void markHeartDataUploaded(List data, BaseEntity result) {
        // Only a successful result flags records, and the cast requires every element to be a
        // HeartData. With an empty list, nothing is flagged.
        if (result.isSuccess()) {
            for (HeartData heart : (List<HeartData>) data) {
                heart.setUpload(true);
            }
            ((HealthDataApi) model).updateHeartData(data);
        }
    }

    /**
     * 有待上传的心率数据且已登录时上传，否则返回空结果
     */
    private b_2 uploadNewRecords(List heartData, List newList) {
        // Uploads only when there are new records and a token. Otherwise it emits a plain
        // BaseEntity so the chain still reaches the subscriber, with heartData left empty.
        String token = UserOperationManager.get().getToken();
        if (newList != null && newList.size() > 0 && !TextUtils.isEmpty(token)) {
            // The records must be added before the upload call returns, because
            // markHeartDataUploaded iterates this same list once the result comes back.
            heartData.addAll(newList);
            return ((HealthDataApi) model).uploadHeartData(token, newList);
        }
        return Flowable.just(new BaseEntity());
    }

    private static void ignoreException(Throwable throwable) {
    }

    /**
     * 显示轮播图，获取失败时通知界面
     */
    private void onBannerResult(BaseEntity entity) {
        // A null entity and an unsuccessful result are both treated as a load failure, the same as
        // onBannerError.
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).showBanners((List) entity.getData());
            }
        } else {
            LogUtils.warn(TAG, "banner is null");
            if (view != null) {
                ((BaseDataView) view).onBannerLoadFail();
            }
        }
    }

    private void onBannerError(Throwable throwable) {
        LogUtils.warn(TAG, "get banner exception");
        if (view != null) {
            ((BaseDataView) view).onBannerLoadFail();
        }
    }

    @Override
    public void loadOxygenRecords(int i) {
        Disposable disposable = ((HealthDataApi) model).queryOxygenData()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> showOxygenData(i, list), throwable -> onOxygenLoadError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void loadAllOxygenRecords() {
        Disposable disposable = ((HealthDataApi) model).queryOxygenData()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> showOxygenList(list), throwable -> onOxygenListError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void queryByType(Integer type) {
        Disposable disposable = ((HealthDataApi) model).queryByType(type)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> onQueryByTypeResult(list), throwable -> onQueryByTypeError(throwable));
        addSubscription(disposable);
    }
}
