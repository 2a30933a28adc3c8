package com.cylalia.lib_core.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.Logger;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.WatchBleManager;

import base.BasePresenter;
import base.BaseView;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.BaseDataView;
import contract2.HealthDataModel;
import contract2.HealthDataView;

/**
 * Base presenter for health, account and device calls. Each call casts model to HealthDataModel,
 * applies RxSchedulers.ioToMainTransformer and registers the subscription with addDisposable, so
 * results and errors reach the handler methods named in the lambdas.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements HealthDataView {

    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();
    protected Handler handler = new Handler();
    int count = 0;
    /**
     * Retry counter for requestAppConfig while AppConfig2.isInitialized is set; it is reset to 0
     * only when it reaches 3.
     */
    private int mode = 0;

    @Override
    public void loadCurrentUser() {
        // With an empty token no request is made, and an attached view is told through
        // onTokenMissing instead.
        if (!TextUtils.isEmpty(UserOperationManager.get().getToken())){

            HealthDataModel model = (HealthDataModel) this.model;
            addDisposable(model.findCurrentUser(UserOperationManager.get().getToken())
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onServerUserInfo(baseEntity),
                            throwable -> onSleepLoadError(throwable)));

        }else {
            BaseView baseView = view;
            if (baseView != null) {
                ((BaseDataView) baseView).onTokenMissing();
            }
        }
    }

    @Override
    public List queryLocalData(boolean isServerUserInfo, int registerType) {
        // true maps to 0 and false maps to 1 for the model query.
        return ((HealthDataModel) model).queryLocalData(isServerUserInfo?0:1, registerType);

    }

    @Override
    public void unbindDevice() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Does nothing when there is no server user info.
        if (serverUserInfo!=null) {
            String token = serverUserInfo.getToken();
            HealthDataModel model = (HealthDataModel) this.model;
            addDisposable(model.unbindDevice(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUnbindDeviceResult(serverUserInfo,baseEntity),
                            throwable -> onDeviceUnbindError(throwable)));

        }
    }


    @Override
    public void uploadSleepData() {

        // Runs only for non-anonymous users whose server info has a non-empty token; otherwise
        // nothing is sent.
        if (!UserOperationManager.get().isAnonymous()) {
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                // The sync window starts at the stored "sleep_updateTimes" string and
                // "sleep_updateTimes2" millis. An empty string or 0 falls back to the registration
                // time and timestamp, so a first sync covers everything since registration.
                String updateSleepTime = (String) SPUtils.get(context, "sleep_updateTimes", "");
                long updateSleepTime2 = (long) SPUtils.get(context, "sleep_updateTimes2", 0L);

                HealthDataModel model = (HealthDataModel) this.model;
                // zip pairs the server response with the full local sleep list and emits only
                // after both sources have emitted.
                Flowable<List> listFlowable1 = Flowable.zip(model.updateSleepData(mToken, TextUtils.isEmpty(updateSleepTime) ? serverUserInfo.getRegisterTime() : updateSleepTime,
                        updateSleepTime2 == 0 ? serverUserInfo.getRegisterTimestamp() : updateSleepTime2),
                        model.getAllSleepData(), (baseEntity, sleepList) -> convertServerSleepData(baseEntity, sleepList));

                // doOnNext sits after compose, so submitData runs on the delivery side, just
                // before postSleepData for the same list.
                addDisposable(listFlowable1.compose(RxSchedulers.ioToMainTransformer())
                        .doOnNext(list -> submitData(list))
                        .subscribe(list -> postSleepData(list), throwable -> logSleepUpdateError(throwable)));
            }

        }
    }


    @Override
    public void uploadStepData() {
        if (!UserOperationManager.get().isAnonymous()) {

            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo!=null&&!TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                // Same fallback as sleep: an empty "step_updateTimes" or a 0 "step_updateTimes2"
                // means syncing from registration.
                String updateTimes = (String) SPUtils.get(context, "step_updateTimes", "");
                long updateTimes2 = (long) SPUtils.get(context, "step_updateTimes2", 0L);

                Logger.record(TAG, "updateStepData ");

                HealthDataModel model = (HealthDataModel) this.model;
                Flowable<List> listFlowable = Flowable.zip(model.updateStepData(mToken, TextUtils.isEmpty(updateTimes)?serverUserInfo.getRegisterTime():updateTimes,
                        updateTimes2 == 0? serverUserInfo.getRegisterTimestamp():updateTimes2),
                        model.getAllStepData(), (baseEntity, dataList) -> convertStepList(baseEntity, dataList));
                // Unlike sleep and heart, doOnNext comes before compose here, so
                // saveStepDataToView runs upstream of the scheduler switch and not on the delivery
                // side.
                addDisposable(listFlowable.doOnNext(list -> saveStepDataToView(list))
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(list -> postTodayStepData(list), throwable -> logStepDataUpdateError(throwable)));
            }

        }
    }


    @Override
    public void loadHeartHistory() {
        addDisposable(((HealthDataModel) model).getHeartHistory()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onHeartHistory(baseEntity),
                        throwable -> onHeartHistoryError(throwable)));
    }


    @Override
    public void loadTemperature() {

        addDisposable(((HealthDataModel) model).getTemperatureList()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onTemperatureLoaded(list), throwable -> onTemperatureError(throwable)));
    }

    @Override
    public void uploadHeartData() {
        if (!UserOperationManager.get().isAnonymous()) {
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo!=null&&!TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                // Same fallback as sleep: an empty "heart_updateTimes" or a 0 "heart_updateTimes2"
                // means syncing from registration.
                String updateTimes = (String) SPUtils.get(context, "heart_updateTimes", "");
                long updateTimes2 = (long) SPUtils.get(context, "heart_updateTimes2", 0L);

                HealthDataModel model = (HealthDataModel) this.model;
                Flowable<List> listFlowable = Flowable.zip(model.updateHeartData(mToken, TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes, updateTimes2 == 0? serverUserInfo.getRegisterTimestamp():updateTimes2),
                        model.getAllHeartData(), (baseEntity, dataList) -> convertHeartData(baseEntity, dataList));
                addDisposable(listFlowable.compose(RxSchedulers.ioToMainTransformer())
                        .doOnNext(list -> saveHeartData(list))
                        .subscribe(list -> postHeartData(list), throwable -> onHeartUploadError(throwable)));
            }

        }
    }


    @Override
    public void updateUserInfo() {

        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            Logger.record(TAG, "serverUserInfo = " + serverUserInfo.toString());
            addDisposable(((HealthDataModel) model)
                    .updateUserInfo(serverUserInfo)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUserInfoChanged(serverUserInfo, baseEntity),
                            throwable -> onDataError(throwable)));
        } else {
            // With no server user info nothing is sent, and an attached view gets
            // onUserInfoMissing.
            if (view != null) {
                BaseView mView = view;
                ((BaseDataView) mView).onUserInfoMissing();
            }
        }

    }

    @Override
    public void uploadAvatar(File file) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addDisposable(((HealthDataModel) model).uploadAvatar(serverUserInfo, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onUploadHeadImageResult(serverUserInfo,baseEntity),
                        throwable -> showUpdateUserError(throwable)));
    }


    @Override
    public void cancelAccount() {

        String mToken = UserOperationManager.get().getToken();
        addDisposable(((HealthDataModel) model).cancelAccount(mToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onUpdateResult(baseEntity),
                        throwable -> onSaveFailed(throwable)));
    }

    /**
     * 上传设备绑定信息
     */
    public void bindDevice(int productId,int customerId,String fileKey,String mfilePath,String deviceVersion,String macAddress){

        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Without server user info the bind request still goes out, with an empty token.
        String token = "";
        if (serverUserInfo!=null) {
            token = serverUserInfo.getToken();
        }
        String sessionKey = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
        // saveDeviceInfo runs in doOnNext before compose, so the binding data is stored upstream
        // of the scheduler switch and before handleBindDeviceResult sees the entity.
        addDisposable(((HealthDataModel) model).bindDevice(token,  productId,  customerId,  fileKey,  mfilePath,  deviceVersion, sessionKey,  macAddress)
                .doOnNext(baseEntity -> saveDeviceInfo(serverUserInfo,productId,customerId,fileKey,mfilePath,sessionKey,baseEntity))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleBindDeviceResult(baseEntity),
                        throwable -> onBindError(throwable)));
    }

    /**
     * Resets adapter data, weekly sync and the bind preferences ("bind_device" false, empty name
     * and mac, battery 0), then disconnects.
     */
    public void clearDeviceBinding() {
        UserOperationManager.get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().clearWeekSync();
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0).apply();
        // The connected device is read here, before disconnectDevice, so the notification carries
        // the device that is being unbound.
        od.c_2.c().l(new KeyValuePair("response_bind", WatchBleManager.getInstance().getConnectedDevice()));

        WatchBleManager.getInstance().disconnectDevice();
    }

    @Override
    public void getOfflineMap() {
        HealthDataModel dataModel = (HealthDataModel) model;
        addDisposable(dataModel.getOfflineMap()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onListResponse(baseEntity),
                        throwable -> logError(throwable)));
    }

    @Override
    public void getAuthInfo(String appId, String appSecret) {
        HealthDataModel dataModel = (HealthDataModel) model;
        addDisposable(dataModel.getAuthInfo(appId,appSecret).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleStringResult(appId,appSecret,baseEntity),
                        throwable ->  logAuthInfoError(throwable)));
    }

    @Override
    public void registerByPhone(String email, String phoneNum, String phoneCode, String password) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.registerByPhone(email, phoneNum,phoneCode,password)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onPhoneRegisterResult(email, phoneCode, baseEntity),
                        throwable -> onRegisterFailure(throwable)));
    }

    @Override
    public void loginByEmail(String email, String password) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.loginByEmail(email, password)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onEmailLogin(email, baseEntity),
                        throwable -> onEmailLoginError(throwable)));
    }

    @Override
    public void registerByEmail(String email, String password, String nickname) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.registerByEmail(email,password,nickname)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onRegisterResult(email, password, baseEntity),
                        throwable -> onRegisterError(throwable)));
    }

    @Override
    public void sendVerifyCode(int type, String num, String userId) {
        HealthDataModel model = (HealthDataModel) this.model;
        // doFinally after compose hides the loading view once the request completes, fails or is
        // disposed.
        addDisposable(model.sendVerifyCode(type, num,userId)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> hideLoadingView())
                .subscribe(baseEntity -> onSendPhoneCodeResult(baseEntity),
                        throwable -> onSendRegisterCodeError(throwable)));
    }

    @Override
    public void checkForgetEmail(String email) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.checkForgetEmail(email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onCheckForgetEmailResult(email, baseEntity),
                        throwable -> ignoreForgetEmailError(throwable)));
    }

    @Override
    public void verifyPhoneCode(String phone, String code, int type, int phoneCountry) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.verifyPhoneCode(phone, code, type, phoneCountry)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onBannerResult(baseEntity),
                        throwable -> onBannerError(throwable)));
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String confirmPassword, String token) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.changePassword(oldPassword,  newPassword, confirmPassword, token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleVerifyResponse(oldPassword,confirmPassword,baseEntity),
                        throwable -> onUpdatePasswordError(throwable)));
    }

    @Override
    public void resetPassword(String password,  String newPassword, String token) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.resetPassword(password,  newPassword,  token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleRegisterResponse(password, newPassword, baseEntity),
                        throwable -> onResetPasswordError(throwable)));
    }

    @Override
    public void parseQRCode(String content) {
        HealthDataModel model = (HealthDataModel) this.model;
        // parseQRCode is evaluated at once on the calling thread while the argument to just is
        // built. The transformer only moves delivery of the parsed result, and an exception thrown
        // by parsing leaves this method instead of reaching handleQRCodeError.
        addDisposable(Flowable.just(model.parseQRCode(content))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeResp -> handleQRCodeResult(qrCodeResp),
                        throwable -> handleQRCodeError(throwable)));
    }

    @Override
    public void submitCategory(Integer categoryId) {

        String token = UserOperationManager.get().getToken();
        HealthDataModel model = (HealthDataModel) this.model;
        // onSaveIdResult runs for each emission before onSubmitResult.
        addDisposable(model.submitCategory(token,categoryId)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(baseEntity -> onSaveIdResult(categoryId, baseEntity))
                .subscribe(baseEntity -> onSubmitResult(baseEntity),
                        throwable -> onLoadError(throwable)));

    }

    @Override
    public void uploadOxygenData() {
        if (!UserOperationManager.get().isAnonymous()) {
            // A new list per call. The same instance goes to the flatMap step and to the result
            // callback, so both work on one list.
            List oxygensList = new ArrayList<>();
            HealthDataModel model = (HealthDataModel) this.model;
            addDisposable(model.getUnsyncedOxygen().flatMap(list -> prepareGlucoseUpload(oxygensList, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUploadOxygenResult(oxygensList, baseEntity)
                            , throwable-> ignoreError(throwable)));
        }
    }



    @Override
    public void uploadSavedData(List btSavedDatas) {

        String token = UserOperationManager.get().getToken();
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.uploadSavedData(token, btSavedDatas)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onUploadDataResult(btSavedDatas, baseEntity),
                        throwable -> onOxygenSaveError(btSavedDatas, throwable)));

    }

    @Override
    public void uploadBloodPressureData() {

        if (!UserOperationManager.get().isAnonymous()) {
            // A new list per call, shared by the flatMap step and the result callback.
            List bloodPressures = new ArrayList<>();
            HealthDataModel model = (HealthDataModel) this.model;
            addDisposable(model.getUnsyncedBloodPressure().flatMap(list -> uploadBloodDatas(bloodPressures, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUploadBloodResult(bloodPressures, baseEntity),
                            throwable -> ignoreBloodUploadError(throwable)));

        }

    }

    @Override
    public void uploadEcgData() {
        if (!UserOperationManager.get().isAnonymous()) {
            // A new list per call, shared by the flatMap step and the result callback.
            List ecgs = new ArrayList<>();
            HealthDataModel model = (HealthDataModel) this.model;
            addDisposable(model.getUnsyncedEcg().flatMap(list -> prepareOxygenUpload(ecgs, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onOxygenUploadResult(ecgs, baseEntity),
                            throwable -> logOxygenUploadError(throwable)));
        }
    }

    @Override
    public void saveGlucose(GlucoseData glucoseData, int index) {

        BaseDataView view = (BaseDataView) this.view;
        // The record is passed to the model only while a view is attached. With no view, nothing
        // is saved.
        if (view!=null) {
            HealthDataModel model = (HealthDataModel) this.model;
            view.onGlucoseSaved(model.saveGlucose(glucoseData, index));
        }

    }

    @Override
    public void saveMeasureRecord(String type, int heartRate, int systolic, int diastolic, int hypoxia, String regressionCoefficient) {

        String token = UserOperationManager.get().getToken();
        HealthDataModel model = (HealthDataModel) this.model;
        // The uid is read before the request and reaches onSaveRecordResult together with
        // systolic, which is never sent to the model.
        int userId = UserOperationManager.get().getUid();
        // If either value exceeds 80, both are set to 80. For example, diastolic 95 and hypoxia 60
        // become 80 and 80. Values at or below 80 pass unchanged.
        if (diastolic > 80 || hypoxia > 80) {
            diastolic = 80;
            hypoxia = 80;
        }
        addDisposable(model.saveMeasureRecord(token, type, heartRate, diastolic, hypoxia, regressionCoefficient)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity ->onSaveRecordResult(userId, systolic, heartRate, type, regressionCoefficient, baseEntity),
                        throwable -> logSaveRecordError(throwable)));
    }

    @Override
    public void loadRecords(int status, Integer page) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.getRecords(status,page)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showRecords(list),
                        throwable -> onRecordsError(throwable)));

    }

    @Override
    public void loadDeviceList(int productId) {

        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.getDeviceList().compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showDeviceRecords(productId,list),
                        throwable -> onLoadFailed(throwable)));
    }

    @Override
    public void loadGlucoseRange(String start, String end) {
        addDisposable(((HealthDataModel) model).getGlucoseRange(start,end)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(s -> showDetails(s),
                        throwable -> onDetailsError(throwable)));

    }

    @Override
    public void loadDataInRange(long start, long end) {

        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.getDataInRange(start, end)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onRangeLoaded(baseEntity),
                        throwable -> onRangeError(throwable)));
    }

    @Override
    public void loadStepRecords(String timeFormat) {
        HealthDataModel model = (HealthDataModel) this.model;
        addDisposable(model.getStepRecords(timeFormat)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showStepData(list),
                        throwable -> showDataLoadError(throwable)));

    }


    @Override
    public void saveWeight(Weight weight) {
        ((HealthDataModel) model).saveWeight(weight);
    }

    @Override
    public void saveWeightPlan(WeightPlan weightPlan) {
        ((HealthDataModel) model).saveWeightPlan(weightPlan);

    }


    @Override
    public List queryDataByTime(String timeFormat, int type) {
        return ((HealthDataModel) model).queryDataByTime(timeFormat,type);
    }


    @Override
    public void queryByEmail(String email, String token) {
        addDisposable(((HealthDataModel) model).queryByEmail(email, token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onStepDataLoaded(list),
                        throwable -> onFacebookLoginError(throwable)));
    }

    @Override
    public void facebookLogin(String token) {
        addDisposable(((HealthDataModel) model).facebookLogin(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onFacebookLogin(baseEntity),
                        throwable -> onLoginError(throwable)));
    }

    @Override
    public void loadMenstrualHistory() {
        String token = UserOperationManager.get().getToken();
        addDisposable(((HealthDataModel) model).getMenstrualHistory( token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onMenstrualHistory(baseEntity),
                        throwable -> onMenstrualHistoryError(throwable)));
    }

    @Override
    public void loadMenstrualList() {
        addDisposable(((HealthDataModel) model).getMenstrualList()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showMenstrualList(list),
                        throwable -> onMenstrualError(throwable)));
    }

    @Override
    public void startDownload(final List urls, final String path, final List filePath) {

        // The download runs on a plain thread outside addDisposable, so disposing the presenter's
        // subscriptions does not stop it.
        new Thread(() -> downloadFiles(urls,path,filePath)).start();
    }

    @Override
    public void loadLatestGlucose() {

        addDisposable(((HealthDataModel) model).getLatestGlucose()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestGlucose(list),
                        throwable -> onGlucoseLoadError(throwable)));
    }

    @Override
    public void loadLatestEcgReport() {

        addDisposable(((HealthDataModel) model).getLatestEcgReport()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestEcgReport(list),
                        throwable -> onEcgError(throwable)));
    }


    @Override
    public void requestAppConfig() {
        Logger.d(TAG, "requestAppConfig");
        if (AppConfig2.isInitialized) {// 已有请求进行中，200ms后重试，最多3次
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "等待其他requestAppConfig");
                    // Passes 1 and 2 call requestAppConfig again. The third pass, about 600 ms
                    // after the first call, resets mode and clears the flag without retrying, so
                    // this call ends with no request, and the next call can proceed.
                    mode++;
                    if (mode < 3) {
                        requestAppConfig();
                    }else {
                        mode = 0;
                        AppConfig2.isInitialized = false;
                    }
                }
            }, 200);
            return;
        }
        HealthDataModel model = (HealthDataModel) this.model;
        // With no model attached there is nothing to read or request.
        if (model == null) return;
        AppConfigData cachedConfig = model.getAppConfig();
        if (cachedConfig != null) {//缓存配置
            Logger.d(TAG, "isRequestAppConfig = " + AppConfig2.isFirstLaunch);
            // isFirstLaunch is set true below after a successful fetch. Only then is a cached
            // config eligible for reuse.
            if (AppConfig2.isFirstLaunch) {
                long timestamp = cachedConfig.getTimestamp();
                String time1 = DateUtils.formatDate(new Date(timestamp));
                String mTimestamp = DateUtils.formatDate(new Date());
                // Compares the dates formatted by DateUtils.formatDate. A config saved earlier on
                // the same formatted date is reused, and one from an earlier date triggers a
                // network request.
                if (time1.equals(mTimestamp)) {
                    // The flag is cleared on the cache path as well, so later calls are not pushed
                    // into the retry loop.
                    AppConfig2.isInitialized = false;
                    UserOperationManager.get().setAppConfigData(cachedConfig);
                    od.c_2.c().l(new KeyValuePair("receive_app_config"));
                    BaseDataView mView = (BaseDataView) view;
                    if (mView != null) {
                        mView.onAppConfig(cachedConfig);
                    }
                    return;
                }
            }
        }
        // Marks a request as in flight. Successful and unsuccessful responses below clear it
        // again, and other callers wait in the retry branch above meanwhile.
        AppConfig2.isInitialized = true;
        Logger.d(TAG, "needOnLineRequest");
        HealthDataModel dataModel = (HealthDataModel) this.model;
        addDisposable(dataModel.requestAppConfig()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                            if (baseEntity.isSuccess()) {
                                AppConfig2.isFirstLaunch = true;
                                AppConfig2.isInitialized = false;
                                AppConfigData appConfigData = (AppConfigData) baseEntity.getData();
                                if (appConfigData!=null) {
                                    // A fresh timestamp makes the same-day cache check pass for
                                    // later calls today.
                                    appConfigData.setTimestamp(System.currentTimeMillis());
                                    // Carries over the cached record's id, or null when nothing
                                    // was cached, before the config is saved.
                                    appConfigData.setId(cachedConfig != null ? cachedConfig.getId() : null);
                                    dataModel.saveAppConfig(appConfigData);
                                    // "discover_timestamp" is written whether or not the response
                                    // carries data.
                                    SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                    UserOperationManager.get().setAppConfigData(appConfigData);
                                    od.c_2.c().l(new KeyValuePair("receive_app_config"));
                                    if (view!=null) {
                                        ((BaseDataView) view).onAppConfig(appConfigData);
                                    }
                                }else {
                                    // A successful response with no data clears the stored config,
                                    // and the view gets null.
                                    SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                    dataModel.clearAppConfig();
                                    if (view!=null) {
                                        ((BaseDataView) view).onAppConfig(null);
                                    }
                                }
                            }else {
                                // On an unsuccessful response the stored config is left as it is,
                                // and the view gets null.
                                AppConfig2.isInitialized = false;
                                if (view!=null) {
                                    ((BaseDataView) view).onAppConfig(null);
                                }
                            }

                        },
                        throwable -> onAppConfigError(throwable)));
    }




}
