package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import contract2.HealthDataApi;
import contract2.HealthDataPresenter;
import contract2.HealthDataView;

import base.BasePresenter;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import res.StringRes;

/**
 * Every view callback checks for null first, because the view can be absent when an async result
 * arrives.
 */
public abstract class BluetoothDataPresenter extends BasePresenter<HealthDataApi, HealthDataView> implements HealthDataPresenter {
    private int appConfigRetryCount = 0;
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

    /**
     * The raw exception message is shown to the user as a toast.
     */
    private static void logError(Throwable e) {
        AppUtils.showToast(e.getMessage());
    }

    /**
     * On failure the code goes to a toast and the view gets no callback. The payload is cast to a
     * raw List unchecked.
     */
    private void onListResponse(BaseEntity response) {
        if (response.isSuccess()) {
            if (view != null) {
                view.onListData((List) response.getData());
            }
        } else {
            AppUtils.showToast("Response error code:" + response.getCode());
        }
    }

    private void onServerUserInfo(BaseEntity response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) response.getData();
            ServerUserInfo preServerUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo != null) {
                // The password is copied from the info held before the refresh, and this happens
                // before both the in-memory set and the JSON write, so the persisted copy keeps
                // it.
                serverUserInfo.setPassword(preServerUserInfo.getPassword());
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
                od.c_2.c().l(new KeyValuePair("receive_service_user_info"));
                if (view != null) {
                    view.onUserInfoReceived();
                }
            } else {
                if (view != null) {
                    view.onUserInfoEmpty();
                }
            }
        } else if (response.getCode() == 402) {
            od.c_2.c().l(new KeyValuePair("login_token_fail"));
        } else {
            if (view != null) {
                view.onUserInfoFailed();
            }
        }
    }

    /**
     * Merges server sleep records into localSleepBeans, matching on the day string (server
     * getDateTime against local getDateTimes). The list passed in is returned even when the
     * response failed or held no records.
     */
    private List<SleepData> convertServerSleepData(BaseEntity<List<ServerSleepBean>> response, List<SleepData> localSleepBeans) {
        if (response.isSuccess()) {
            List<ServerSleepBean> data = response.getData();
            if (data != null && data.size() > 0) {
                long startTime = 0;
                String updateTimes = "";
                for (ServerSleepBean serverSleepBean : data) {
                    LogUtils.d(TAG, "serverSleepBean = " + serverSleepBean.toString());
                    SleepData sleepData = null;
                    for (SleepData localSleepBean : localSleepBeans) {
                        if (serverSleepBean.getDateTime().equals(localSleepBean.getDateTimes())) {
                            sleepData = localSleepBean;
                            break;
                        }
                    }
                    if (sleepData == null) {
                        sleepData = new SleepData();
                        // A record with no local match gets an empty MAC address rather than null.
                        sleepData.setMacAddress("");
                    }
                    sleepData.setMid(serverSleepBean.getUid());
                    String fallSleepTime = serverSleepBean.getFallSleepTime();
                    String awakeTime = serverSleepBean.getAwakeTime();
                    // A 16-character "yyyy-MM-dd HH:mm" value gets ":00" appended, giving the
                    // 19-character "yyyy-MM-dd HH:mm:ss". Any other length, or null, is stored as
                    // it came.
                    if (fallSleepTime != null && fallSleepTime.length() == 16) {
                        fallSleepTime += ":00";
                    }
                    if (awakeTime != null && awakeTime.length() == 16) {
                        awakeTime += ":00";
                    }
                    sleepData.setFallSleepTime(fallSleepTime);
                    sleepData.setAwakeTime(awakeTime);
                    sleepData.setLightSleepDuration(serverSleepBean.getLightDuration());
                    sleepData.setDeepSleepDuration(serverSleepBean.getDeepDuration());
                    sleepData.setAwakeDuration(serverSleepBean.getAwakeDuration());
                    sleepData.setAwakeCount(serverSleepBean.getAwakeCount());
                    sleepData.setDateTimes(serverSleepBean.getDateTime());
                    sleepData.setTimestamp(DateUtils.toTimestamp(serverSleepBean.getDateTime()));
                    // Total counts only light and deep sleep. For example, light 300 plus deep 120
                    // gives 420, whatever the awake duration is.
                    sleepData.setTotalSleepDuration(serverSleepBean.getLightDuration() + serverSleepBean.getDeepDuration());
                    sleepData.setSleepDetailTimestamp(DateUtils.toTimestamp(serverSleepBean.getDateTime()));
                    // Marked uploaded because it came from the server, so it is not sent back up
                    // again.
                    sleepData.setUpload(true);
                    List<SleepDetailData> needSaveSleepDetailsData = new ArrayList<>();
                    String details = serverSleepBean.getDetails();
                    // Details is a JSON array string. When it is empty or parses to nothing, the
                    // record is saved with an empty detail list, never null.
                    if (!TextUtils.isEmpty(details)) {
                        List<ServerSleepDetailBean> sleepDetailBeans = new Gson().fromJson(details, new TypeToken<List<ServerSleepDetailBean>>() {
                        }.getType());
                        if (sleepDetailBeans != null && sleepDetailBeans.size() > 0) {
                            for (ServerSleepDetailBean serverSleepDetailBean : sleepDetailBeans) {
                                LogUtils.d(TAG, "sleepDetailBean = " + serverSleepDetailBean.toString());
                                SleepDetailData sleepDetailData = new SleepDetailData();
                                sleepDetailData.setEndDateTimes(serverSleepDetailBean.getEndTime());
                                sleepDetailData.setBeginDateTimes(serverSleepDetailBean.getBeginTime());
                                // Detail begin and end times are parsed with the seconds pattern,
                                // unlike the day timestamps above, which go through toTimestamp.
                                sleepDetailData.setBeginTime(DateUtils.parseTimestamp(serverSleepDetailBean.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setEndTime(DateUtils.parseTimestamp(serverSleepDetailBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                                sleepDetailData.setSleepBeginMode(serverSleepDetailBean.getSleepMode());
                                sleepDetailData.setSleepDuration(serverSleepDetailBean.getSleepDuration());
                                sleepDetailData.setSleepDetailTimestamp(DateUtils.toTimestamp(serverSleepBean.getDateTime()));
                                sleepDetailData.setUpload(true);
                                needSaveSleepDetailsData.add(sleepDetailData);
                            }
                        }
                    }
                    sleepData.setSleepDetails(needSaveSleepDetailsData);
                    LogUtils.d(TAG, "needSaveSleepData = " + sleepData.toString());
                    localSleepBeans.add(sleepData);
                    // Tracks the newest updateTime in the batch. Both the string and its timestamp
                    // are saved, so the two keys always describe the same record.
                    long dataTimeStamp = DateUtils.dateTimeToTimestamp(serverSleepBean.getUpdateTime());
                    if (startTime < dataTimeStamp) {
                        startTime = dataTimeStamp;
                        updateTimes = serverSleepBean.getUpdateTime();
                    }
                }
                // Nothing is written unless some updateTime parsed above 0. With startTime
                // starting at 0, a batch whose timestamps are all 0 or below leaves the stored
                // values unchanged.
                if (!TextUtils.isEmpty(updateTimes)) {
                    SPUtils.put(context, "sleep_updateTimes", updateTimes);
                    SPUtils.put(context, "sleep_updateTimes2", startTime);
                }
            }
        } else if (response.getCode() == 402) {
            od.c_2.c().l(new KeyValuePair("login_token_fail"));
        }
        return localSleepBeans;
    }

    private void onLoadFailed(Throwable throwable) {
        if (view != null) {
            view.onRequestFailed();
        }
    }

    /**
     * On success the new user info replaces both the in-memory and the stored copies. On failure
     * the error is shown first, then the last stored JSON, if any, is restored.
     */
    private void handleAnonymousLogin(BaseEntity<ServerUserInfo> response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = response.getData();
            LogUtils.d(getClass().getSimpleName(), "anonymously server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
            if (view != null) {
                view.onLoginSuccess();
            }
            od.c_2.c().l(new KeyValuePair("login_success"));
        } else {
            /*登录失败，尝试读取存储在本地的用户信息。*/
            showLoginError(response);
            String userInfo = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(userInfo)) {
                ServerUserInfo user = new Gson().fromJson(userInfo, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(user);
                // "login_fail" is posted only when a cached user could be restored. With no cache,
                // the view's onLoginFailed is the only signal.
                od.c_2.c().l(new KeyValuePair("login_fail"));
            }
        }
    }

    /**
     * Maps server result codes to login messages. Codes 9 and 24 are recognised here but not by
     * the register and verify handlers, which fall through to the register-failure text.
     */
    private void showLoginError(BaseEntity<ServerUserInfo> response) {
        if (view != null) {
            switch (response.getCode()) {
                case 2:
                    view.onLoginFailed(context.getString(StringRes.string_incorrect_email_format));
                    break;
                case 3:
                    view.onLoginFailed(context.getString(StringRes.string_email_already_exists));
                    break;
                case 4:
                    view.onLoginFailed(context.getString(StringRes.string_email_does_not_exists));
                    break;
                case 5:
                    view.onLoginFailed(context.getString(StringRes.string_user_already_exists));
                    break;
                case 6:
                    view.onLoginFailed(context.getString(StringRes.string_user_does_not_exists));
                    break;
                case 7:
                    view.onLoginFailed(context.getString(StringRes.string_verification_code_time_out));
                    break;
                case 8:
                    view.onLoginFailed(context.getString(StringRes.string_verification_code_error));
                    break;
                case 9:
                    view.onLoginFailed(context.getString(StringRes.string_password_error));
                    break;
                case 24:
                    view.onLoginFailed(context.getString(StringRes.app_phone_not_register));
                    break;
                default:
                    view.onLoginFailed(context.getString(StringRes.string_login_fail));
                    break;
            }
        }
    }

    /**
     * A successful register response leads straight to bindDevice with the same product key and
     * MAC.
     */
    private void handleRegisterResponse(String productKey, String mac, BaseEntity response) {
        if (response.isSuccess()) {
            bindDevice(productKey, mac);
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    view.onErrorMessage(context.getString(StringRes.string_incorrect_email_format));
                } else if (response.getCode() == 3) {
                    view.onErrorMessage(context.getString(StringRes.string_email_already_exists));
                } else if (response.getCode() == 4) {
                    view.onErrorMessage(context.getString(StringRes.string_email_does_not_exists));
                } else if (response.getCode() == 5) {
                    view.onErrorMessage(context.getString(StringRes.string_user_already_exists));
                } else if (response.getCode() == 6) {
                    view.onErrorMessage(context.getString(StringRes.string_user_does_not_exists));
                } else if (response.getCode() == 7) {
                    view.onErrorMessage(context.getString(StringRes.string_verification_code_time_out));
                } else if (response.getCode() == 8) {
                    view.onErrorMessage(context.getString(StringRes.string_verification_code_error));
                } else {
                    view.onErrorMessage(context.getString(StringRes.string_register_fail));
                }
            }
        }
    }

    private static void logAuthInfoError(Throwable e) {
        AppUtils.showToast("airoha/auth/getAuthInfo:" + e.getMessage());
    }

    /**
     * Errors passed here are dropped, and the view is not told.
     */
    private static void ignoreError2(Throwable e) {
        /*ignore*/
    }

    /**
     * Success chains into sendSmsVerifyCode with the same product key and MAC. Failure codes 2 to
     * 8 get specific messages and all others get the register-failure text.
     */
    private void handleVerifyResponse(String productKey, String mac, BaseEntity response) {
        if (response.isSuccess()) {
            sendSmsVerifyCode(productKey, mac);
        } else {
            if (view != null) {
                if (response.getCode() == 2) {
                    view.onErrorMessage(context.getString(StringRes.string_incorrect_email_format));
                } else if (response.getCode() == 3) {
                    view.onErrorMessage(context.getString(StringRes.string_email_already_exists));
                } else if (response.getCode() == 4) {
                    view.onErrorMessage(context.getString(StringRes.string_email_does_not_exists));
                } else if (response.getCode() == 5) {
                    view.onErrorMessage(context.getString(StringRes.string_user_already_exists));
                } else if (response.getCode() == 6) {
                    view.onErrorMessage(context.getString(StringRes.string_user_does_not_exists));
                } else if (response.getCode() == 7) {
                    view.onErrorMessage(context.getString(StringRes.string_verification_code_time_out));
                } else if (response.getCode() == 8) {
                    view.onErrorMessage(context.getString(StringRes.string_verification_code_error));
                } else {
                    view.onErrorMessage(context.getString(StringRes.string_register_fail));
                }
            }
        }
    }

    private void onEcgError(Throwable throwable) {
        if (view != null) {
            view.onEcgReportEmpty();
        }
    }

    private void onSleepError(Throwable throwable) {
        if (view != null) {
            view.onSleepDataEmpty();
        }
    }

    private void onOxygenError(Throwable throwable) {
        if (view != null) {
            view.onOxygenDataEmpty();
        }
    }

    private void onGlucoseError(Throwable throwable) {
        if (view != null) {
            view.onGlucoseDataEmpty();
        }
    }

    private void onMenstrualError2(Throwable throwable) {
        if (view != null) {
            view.onMenstrualHistoryFailed();
        }
    }

    /**
     * Errors passed here are dropped, and the view is not told.
     */
    private static void ignoreFailure(Throwable throwable) {
    }

    private void onUpdatePasswordError(Throwable throwable) {
        if (view != null) {
            view.onErrorMessage(context.getString(StringRes.string_update_password_fail));
        }
    }

    private void onChangePasswordError(Throwable throwable) {
        if (view != null) {
            view.onErrorMessage(context.getString(StringRes.string_update_password_fail));
        }
    }

    /**
     * Errors passed here are dropped, and the view is not told.
     */
    private static void ignoreThrowable(Throwable throwable) {
    }

    /**
     * Any non-success response leads to onMenstrualHistoryFailed, whatever its code, and 402 gets
     * no special handling here.
     */
    private void onMenstrualHistory(BaseEntity<MensturalHistory2> response) {
        if (response.isSuccess()) {
            MensturalHistory2 mensturalHistory = response.getData();
            if (view != null) {
                view.onMenstrualHistory(mensturalHistory);
            }
        } else {
            if (view != null) {
                view.onMenstrualHistoryFailed();
            }
        }
    }

    private void logSleepUpdateError(Throwable throwable) {
        LogUtils.e(getClass().getSimpleName(), "updateSleepData error = " + throwable.getMessage());
    }

    private void onSleepLoadError(Throwable throwable) {
        if (view != null) {
            view.onUserInfoFailed();
        }
    }

    /**
     * Posts only the last element of the list, so the list order decides which record goes out.
     * Null or empty lists post nothing.
     */
    private static void postSleepData(List<SleepData> strings) {
        if (strings != null && strings.size() > 0) {
            SleepData data = strings.get(strings.size() - 1);
            od.c_2.c().l(new KeyValuePair("receive_response_sleep_data", data));
        }
    }

    /**
     * Only the first heart record is converted, using the given mode. A null or empty list reports
     * empty instead.
     */
    private void showHeartData(int mode, List<HeartData> heartDatas) {
        if (heartDatas != null && heartDatas.size() > 0) {
            if (view != null) {
                view.onHeartData(model.convertHeartData(heartDatas.get(0), mode));
            }
        } else {
            if (view != null) {
                view.onHeartDataEmpty();
            }
        }
    }

    private void onHeartLoadError(Throwable throwable) {
        if (view != null) {
            view.onHeartDataEmpty();
        }
    }

    private void showOxygenData(int mode, List<OxygenData> oxygenDatas) {
        if (oxygenDatas != null && oxygenDatas.size() > 0) {
            if (view != null) {
                view.onOxygenData(model.convertOxygenData(oxygenDatas.get(0), mode));
            }
        } else {
            if (view != null) {
                view.onOxygenDataEmpty();
            }
        }
    }

    private void onOxygenLoadError(Throwable throwable) {
        if (view != null) {
            view.onOxygenDataEmpty();
        }
    }

    private void showGlucoseData(int mode, List<GlucoseData> glucoseDatas) {
        if (glucoseDatas != null && glucoseDatas.size() > 0) {
            if (view != null) {
                view.onGlucoseData(model.convertGlucoseData(glucoseDatas.get(0), mode));
            }
        } else {
            if (view != null) {
                view.onGlucoseDataEmpty();
            }
        }
    }

    private void onGlucoseLoadError(Throwable throwable) {
        if (view != null) {
            view.onGlucoseDataEmpty();
        }
    }

    /**
     * Null and empty lists both lead to onSleepDataEmpty. The load-error handlers for each metric
     * also report empty rather than failed.
     */
    private void showLatestSleep(List<SleepData> sleepDatas) {
        if (sleepDatas != null && sleepDatas.size() > 0) {
            if (view != null) {
                view.onLatestSleep(model.convertLatestSleep(sleepDatas.get(0)));
            }
        } else {
            if (view != null) {
                view.onSleepDataEmpty();
            }
        }
    }

    /**
     * The latest ECG report is taken from the end of the list, while the heart, oxygen, glucose
     * and sleep views use index 0, so each depends on how its query orders rows.
     */
    private void showLatestEcgReport(List<EcgReportData> ecgReportDatas) {
        if (ecgReportDatas != null && ecgReportDatas.size() > 0) {
            if (view != null) {
                view.onLatestEcgReport(ecgReportDatas.get(ecgReportDatas.size() - 1));
            }
        } else {
            if (view != null) {
                view.onEcgReportEmpty();
            }
        }
    }

    private void showLatestOxygen(List<OxygenData> oxygenDatas) {
        if (oxygenDatas != null && oxygenDatas.size() > 0) {
            if (view != null) {
                view.onLatestOxygen(model.convertLatestOxygen(oxygenDatas.get(0)));
            }
        } else {
            if (view != null) {
                view.onOxygenDataEmpty();
            }
        }
    }

    private void showLatestGlucose(List<GlucoseData> glucoseDatas) {
        if (glucoseDatas != null && glucoseDatas.size() > 0) {
            if (view != null) {
                view.onLatestGlucose(model.convertLatestGlucose(glucoseDatas.get(0)));
            }
        } else {
            if (view != null) {
                view.onGlucoseDataEmpty();
            }
        }
    }

    private void logOxygenUpdateError(Throwable throwable) {
        LogUtils.e(getClass().getSimpleName(), "updateOxygenData error = " + throwable.getMessage());
    }

    /**
     * The batch whose upload errored is handed back to model.saveOxygenData, and the throwable is
     * not inspected.
     */
    private void onOxygenSaveError(List uploadOxygenData, Throwable throwable) {
        List dirtyData = uploadOxygenData;
        model.saveOxygenData(dirtyData);
    }

    /**
     * Same rule as postSleepData: only the last oxygen record is posted, and an empty list posts
     * nothing.
     */
    private static void postOxygenData(List<OxygenData> datas) {
        if (datas != null && datas.size() > 0) {
            OxygenData data = datas.get(datas.size() - 1);
            od.c_2.c().l(new KeyValuePair("receive_response_oxygen_data", data));
        }
    }

    /**
     * On success the string payload is passed on together with the product key and device name
     * from the request. On failure only a toast with the code is shown.
     */
    private void handleStringResult(String productKey, String deviceName, BaseEntity data) {
        if (data.isSuccess()) {
            if (view != null) {
                view.onStringResult((String) data.getData(), productKey, deviceName);
            }
        } else {
            AppUtils.showToast("Response error code:" + data.getCode());
        }
    }

    /**
     * The items are added to successData before the request runs, so successData lists what was
     * sent, not what the server accepted. With no items or no token, a default BaseEntity is
     * emitted so the chain still continues.
     */
    private Publisher uploadBatch(List successData, List uploadData) {
        String token = UserOperationManager.get().getToken();
        if (uploadData != null && uploadData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadData);
            return model.uploadData(token, uploadData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    /**
     * Unlike uploadBatch, the list is not null-checked, so callers must pass a non-null list.
     */
    private Publisher uploadOxygenData(List successData, List uploadOxygenData) {
        String token = UserOperationManager.get().getToken();
        if (uploadOxygenData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadOxygenData);
            return model.uploadOxygen(token, uploadOxygenData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    private void submitData(List list) {
        model.saveData(list);
    }

    /**
     * Items are flagged uploaded, and persisted, only when the server reports success. On failure
     * they stay unflagged.
     */
    private void markTemperatureUploaded(List<TemperatureData> dataList, BaseEntity data) {
        if (data.isSuccess()) {
            for (TemperatureData temperatureData : dataList) {
                temperatureData.setUpload(true);
            }
            model.updateTemperatureData(dataList);
        }
    }

    /**
     * Same rule as the temperature path: the flags are set and stored only on a successful
     * response.
     */
    private void markStepDataUploaded(List<StepData> dataList, BaseEntity data) {
        if (data.isSuccess()) {
            for (StepData stepData : dataList) {
                stepData.setUpload(true);
            }
            model.updateStepData(dataList);
        }
    }

    private void handleQRCodeResult(QRCodeResp qrCode) {
        if (view != null) {
            if (!qrCode.isValid()) {
                view.onQRCodeResult(qrCode);
            } else {
                view.onQRCodeFailed();
            }
        }
    }

    private void handleQRCodeError(Throwable throwable) {
        if (view != null) {
            view.onQRCodeFailed();
        }
        LogUtils.e(getClass().getSimpleName(), "handleQRCode error = " + throwable.getMessage());
    }

    /**
     * On success getData must hold a list, since it is iterated with no null check. Every row is
     * stamped with the current user's uid, not a value from the response.
     */
    private void saveQRCodes(BaseEntity<List<MyQRCodeResp>> qrCodeRespBaseEntity) {
        if (qrCodeRespBaseEntity.isSuccess()) {
            List<MyQRCodeResp> qrCodeResps = qrCodeRespBaseEntity.getData();
            List<QRCodeData> qrCodeDataList = new ArrayList<>();
            for (MyQRCodeResp qrCodeResp : qrCodeResps) {
                QRCodeData qrCodeData = new QRCodeData();
                qrCodeData.setQrCodeText(qrCodeResp.getQrCodeText());
                qrCodeData.setMid(UserOperationManager.get().getUid());
                qrCodeData.setChecksum(qrCodeResp.getCheckSum());
                qrCodeData.setWidth(qrCodeResp.getWidth());
                qrCodeData.setHeight(qrCodeResp.getHeight());
                qrCodeData.setType(qrCodeResp.getType());
                qrCodeData.setRemark(qrCodeResp.getRemark());
                qrCodeData.setData(qrCodeResp.getBuffer());
                qrCodeDataList.add(qrCodeData);
            }
            model.saveQRCodeData(qrCodeDataList);
        }
    }
}
