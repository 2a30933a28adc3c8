package com.cylalia.lib_core.mvp.presenter;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.text.TextUtils;

import cn.wandersnail.bluetooth.BTManager;

import com.tallaren.mas.Tallaren;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract2.BaseDataView;
import contract2.HealthDataApi;
import contract2.HealthDataView;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import res.StringRes;

import app.account.WatchBleManager;

/**
 * Base presenter for health data, account login, verification codes and device unbinding. It
 * routes server results to a BaseDataView and to EventBus. Every view call is guarded, because the
 * view may be detached by the time a result arrives.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements HealthDataView {

    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

    private void onDataError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showDataError();
        }
    }

    /**
     * The device binding is cleared before the bind_fail event is posted and before the view is
     * updated.
     */
    private void onBindError(Throwable throwable) {
        clearDeviceBinding();
        EventBus.getDefault().post(new KeyValuePair("bind_fail", null));
        if (view != null) {
            ((BaseDataView) view).hideLoading();
            ((BaseDataView) view).showBindError();
        }
    }

    /**
     * On login failure the cached user info, if any, is restored into the user manager so the
     * previous session stays in effect. The failure event is posted only when such a cache exists.
     */
    private void onLoginError2(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showLoginFailed(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    private void hideLoadingView() {
        if (view != null) {
            ((BaseDataView) view).hideLoading();
        }
    }

    /**
     * Returns a default BaseEntity when there is no data or no token, so the chain continues
     * without a request. Otherwise it adds the sent items to entities so that the result handler
     * can mark exactly those as uploaded.
     */
    private Publisher uploadBloodDatas(final List<BloodData> entities,
                                       List<BloodData> bloodDatas) {
        String token = UserOperationManager.get().getToken();
        if (bloodDatas == null || bloodDatas.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        }
        entities.addAll(bloodDatas);
        return ((HealthDataApi) model).uploadBloodData(token, bloodDatas);
    }

    private void onUpdateResult(BaseEntity response) {
        if (view != null) {
            if (response.isSuccess()) {
                ((BaseDataView) view).showUpdateSuccess();
            } else {
                ((BaseDataView) view).showFailure();
            }
        }
    }

    private void onQqLoginResult(String result, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "qq server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
            // The QQ access token is written in the same preferences edit as the user info;
            // apply() makes the write asynchronous.
            SPUtils.edit(context).putString(SPUtils.KEY_USER_INFO, userInfoJson)
                    .putString("qq_access_token",
                            result).apply();
            if (view != null) {
                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));
        } else {
            // A rejected login falls back to the cached user info in the same way as the error
            // handlers.
            showLoginError(emptyEntity);
            String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(userInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }

    /**
     * On success the code-sent notice goes through showErrorMessage before onCodeSent. On failure
     * every code shows a message and then the raw code is passed to the view.
     */
    private void onSendPhoneCodeResult(BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.app_phone_ver_code));
                ((BaseDataView) view).onCodeSent();
            }
        } else if (view != null) {
            if (emptyEntity.getCode() == 2) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_incorrect_email_format));
            } else if (emptyEntity.getCode() == 3) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_already_exists));
            } else if (emptyEntity.getCode() == 4) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_does_not_exists));
            } else if (emptyEntity.getCode() == 5) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.app_phone_has_register));
            } else if (emptyEntity.getCode() == 6) {
                ((BaseDataView) view).showUserError(context.getString(StringRes.string_user_does_not_exists));
            } else if (emptyEntity.getCode() == 22 || emptyEntity.getCode() == 1003) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.app_phone_has_register));
            } else if (emptyEntity.getCode() == 24) {
                ((BaseDataView) view).showUserError(context.getString(StringRes.app_phone_not_register));
            } else {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_get_verification_code_fail));
            }

            ((BaseDataView) view).showErrorCode(emptyEntity.getCode());
        }
    }

    /**
     * Only a successful upload marks the collected records and saves them. On failure they stay
     * unmarked and nothing is saved.
     */
    private void onUploadBloodResult(List<BloodData> entities, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (BloodData bloodData1 : entities) {
                bloodData1.setUpload(true);
            }
            ((HealthDataApi) model).saveBloodData(entities);
        }
    }

    private void onSaveFailed(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showFailure();
        }
    }

    private void onRegisterLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showLoginFailed(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    private void onSendRegisterCodeError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable
                .getMessage());
    }

    /**
     * Swallows the error so that the stream ends quietly.
     */
    private static void ignoreFailure2(Throwable throwable) {
    }

    private void dismissLoading() {
        if (view != null) {
            ((BaseDataView) view).hideLoading();
        }
    }

    private void onTwitterLoginResult(BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "twitter server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
            // Unlike the QQ and WeChat paths, no extra credential is stored here.
            SPUtils.put(context, SPUtils.KEY_USER_INFO, userInfoJson);
            if (view != null) {
                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));
        } else {
            showLoginError(emptyEntity);
            String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(userInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }

    /**
     * Handles the server's unbind result. On success the device is removed from the cached user
     * info, the view is told, and the local pairing state is torn down.
     */
    private void onUnbindDeviceResult(ServerUserInfo serverUserInfo, BaseEntity
            emptyEntity) {
        if (emptyEntity.isSuccess()) {
            serverUserInfo.setDevice(null);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            // The stored bond MAC and the connected address are read before any bond is removed,
            // because the teardown below depends on them.
            String md5DeviceAddress = (String) SPUtils.get(context, SPUtils.KEY_BOND_MAC, "");
            BluetoothDevice connectedDevice = WatchBleManager.getInstance().getConnectedDevice();
            String address = connectedDevice != null ? connectedDevice.getAddress() : null;

            if (view != null) {
                ((BaseDataView) view).onUnbindSuccess();
            }
            //解绑删除对码
            if (WatchBleManager.getInstance().getWatchType() == 1
                    || WatchBleManager.getInstance().getWatchType() == 7
                    || WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10
                    || WatchBleManager.getInstance().getWatchType() == 3
            ) {
                // Bond removal here is limited to the listed watch types and to API level 28 and
                // above.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    BluetoothConnectionManager.getInstance().removeBond(WatchBleManager.getInstance().getConnectedDevice());
                }
            }

            // When a bond MAC is stored, Tallaren and the BTManager side are torn down. Without
            // one, only the audio pairing is cleared.
            if (!TextUtils.isEmpty(md5DeviceAddress)) {
                // The Tallaren link-down notice is sent only when the app's "tallaren" meta-data is
                // set. The write callback is cleared in both cases.
                if (!TextUtils.isEmpty(AppUtils.getMetaDataStringOrLog(context, "tallaren"))) {
                    Tallaren.linkStatusChange(false, new LinkStatusCallback(this));
                }
                Tallaren.setWriteCallback(null);
                BTManager.getInstance().removeBond(md5DeviceAddress);
                BTManager.getInstance().destroy();
            } else {
                // Watch type 10 with sub-type 2 clears the bond by the captured address; every
                // other case clears the audio bond. Exceptions are caught so that a teardown
                // failure does not change the already reported unbind success.
                try {
                    if (WatchBleManager.getInstance().getWatchType() == 10) {
                        if (WatchBleManager.getInstance().getWatchSubType() == 2) {
                            AppUtils.bluetoothHelper.clearBond(address);
                        } else {
                            BluetoothConnectionManager.getInstance().clearAudioBond();
                        }
                    } else {
                        //清空蓝牙电话对码
                        BluetoothConnectionManager.getInstance().clearAudioBond();
                    }
                } catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("commonBt30\u5f02\u5e38\u4e86")
                            .append(e.getMessage());
                }
            }
        } else if (emptyEntity.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        } else if (view != null) {
            ((BaseDataView) view).showUnbindError();
        }

        // Logged for every result, success or not.
        LogUtils.info(getClass().getSimpleName(), "unbindDevice = " + emptyEntity.toString());
    }

    /**
     * Same contract as uploadBloodDatas, for detail records.
     */
    private Publisher uploadDetailDatas(final List<BloodDetailData> entities,
                                        List<BloodDetailData> bloodDetailDatas) {
        String token = UserOperationManager.get().getToken();
        if (bloodDetailDatas == null || bloodDetailDatas.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        }
        entities.addAll(bloodDetailDatas);
        return ((HealthDataApi) model).uploadBloodDetails(token, bloodDetailDatas);
    }

    /**
     * Any code other than 2, 3, 4 or 8 falls back to the generic verification-code failure
     * message.
     */
    private void onCheckEmailCodeResult(BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onEmailCodeVerified();
            }
        } else if (view != null) {
            if (emptyEntity.getCode() == 2) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_incorrect_email_format));
            } else if (emptyEntity.getCode() == 3) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_already_exists));
            } else if (emptyEntity.getCode() == 4) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_does_not_exists));
            } else if (emptyEntity.getCode() == 8) {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_verification_code_error));
            } else {
                ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_get_verification_code_fail));
            }
        }
    }

    private void onThirdLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showLoginFailed(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    private void onDeviceUnbindError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showUnbindError();
        }
    }


    /**
     * Same rule as onUploadBloodResult, for glucose records.
     */
    private void onUploadGlucoseResult(List<GlucoseData> entities, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (GlucoseData bloodData1 : entities) {
                bloodData1.setUpload(true);
            }
            ((HealthDataApi) model).saveGlucoseData(entities);
        }
    }

    private void onRegisterEmailCodeError2(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable
                .getMessage());
    }

    private void onWeChatLoginResult(String result, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "weChat server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
            // The WeChat code is stored with the user info in one asynchronous edit.
            SPUtils.edit(context).putString(SPUtils.KEY_USER_INFO, userInfoJson)
                    .putString("wechat_code",
                            result).apply();
            if (view != null) {
                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));
        } else {
            showLoginError(emptyEntity);
            String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(userInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    /**
     * Orders details ascending by timestamp.
     */
    private static int compareByTimestamp(BloodDetailData o1, BloodDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    /**
     * Swallows network errors without any view feedback.
     */
    private static void ignoreNetworkError(Throwable throwable) {
    }

    /**
     * On success the password reset starts with the same email and loading stays visible. On
     * failure, codes other than 2, 3 and 4 only hide loading without showing a message.
     */
    private void onCheckForgetEmailResult(String email, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            resetPassword(email);
        } else {
            if (view != null) {
                if (emptyEntity.getCode() == 2) {
                    ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_incorrect_email_format));
                } else if (emptyEntity.getCode() == 3) {
                    ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_already_exists));
                } else if (emptyEntity.getCode() == 4) {
                    ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_email_does_not_exists));
                }
                ((BaseDataView) view).hideLoading();
            }
        }

        LogUtils.debug(getClass().getSimpleName(), "checkForgetEmail = " + emptyEntity.toString());
    }

    private void onOtherLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showLoginFailed(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    /**
     * Merges server blood-pressure summaries into the local list and returns that list. It records
     * the newest server update time in preferences.
     */
    private List<BloodData> mergeServerBloodData(BaseEntity baseEntity, List<BloodData>
            localDatas) {
        if (baseEntity.isSuccess()) {
            List<ServerBloodBean> serverBloodBeans = (List<ServerBloodBean>) baseEntity.getData();
            if (serverBloodBeans != null && serverBloodBeans.size() > 0) {
                long updateTimestamp = 0;
                String updateTimes = "";
                for (ServerBloodBean serverBloodBean : serverBloodBeans) {
                    //判断是否有血压
                    String dateTime = null;
                    // Server entries with any of the six pressure values at zero or below are
                    // skipped entirely, including for the update-time bookkeeping further down.
                    if (serverBloodBean.getAvgDBP() > 0 && serverBloodBean.getAvgSBP() > 0
                            && serverBloodBean.getMaxDBP() > 0 && serverBloodBean.getMaxSBP() > 0 &&
                            serverBloodBean.getMinDBP() > 0 && serverBloodBean.getMinSBP() > 0) {
                        boolean isMerge = false;
                        for (BloodData localBloodData : localDatas) {
                            // A server day merges into the first local record with the same date
                            // string and the same id (server uid against local mid); the break
                            // below means later matches are never touched.
                            if (serverBloodBean.getDateTime().equals(localBloodData.getDateTimes()) && serverBloodBean.getUid() == localBloodData.getMid()) {
                                isMerge = true;
                                dateTime = serverBloodBean.getDetails();
                                if (!TextUtils.isEmpty(dateTime)) {
                                    List<BloodDetailData> localBloodDetailDatas = localBloodData.getBloodDetails();
                                    // The details string is a comma-separated list of
                                    // "SBP|DBP|time" entries with the time as yyyy-MM-dd HH:mm:ss,
                                    // for example "120|80|<time>,130|70|<time>". An entry with
                                    // fewer than three fields or a non-numeric pressure throws
                                    // here.
                                    String[] split = dateTime.split(",");
                                    for (String details : split) {
                                        String[] data = details.split("\\|");
                                        int SBP = Integer.parseInt(data[0]);
                                        int DBP = Integer.parseInt(data[1]);
                                        String localDateTimes = data[2];
                                        boolean isMergeDetails = false;
                                        // A server detail whose time string already exists locally
                                        // only marks the local detail as uploaded; the server's
                                        // pressure values are not copied over it.
                                        for (BloodDetailData localBloodDetailData : localBloodDetailDatas) {
                                            if (localBloodDetailData.getDateTimes().equals(localDateTimes)) {
                                                isMergeDetails = true;
                                                localBloodDetailData.setUpload(true);
                                                break;
                                            }
                                        }

                                        if (!isMergeDetails) {
                                            BloodDetailData localBloodDetailData = new BloodDetailData();
                                            localBloodDetailData.setSBP(SBP);
                                            localBloodDetailData.setDBP(DBP);
                                            localBloodDetailData.setDateTimes(localDateTimes);
                                            localBloodDetailData.setTimestamp(DateUtils.parseTimestamp(localDateTimes, "yyyy-MM-dd HH:mm:ss"));
                                            localBloodDetailData.setBloodDetailTimestamp(DateUtils.parseTimestamp(serverBloodBean.getDateTime()));
                                            localBloodDetailData.setUpload(true);
                                            // New details are added to the local record's own list
                                            // in place, so the local record and its detail list
                                            // both change.
                                            localBloodDetailDatas.add(localBloodDetailData);
                                        }
                                    }
                                    // The details are sorted ascending by timestamp after merging,
                                    // so new server entries appended at the end end up in time
                                    // order.
                                    Collections.sort(localBloodDetailDatas, (o1, o2) -> compareByTimestamp(o1, o2));
                                    int maxSBP = 0;
                                    int minSBP = 0;
                                    int maxDBP = 0;
                                    int minDBP = 0;
                                    int sumDBP = 0;
                                    int sumSBP = 0;
                                    // Minimums are seeded from the first detail, while maximums
                                    // start at 0 and only rise. For details 120/80 and 130/70 this
                                    // gives max SBP 130, min SBP 120, max DBP 80 and min DBP 70.
                                    for (int i = 0; i < localBloodDetailDatas.size(); i++) {
                                        int DBP = localBloodDetailDatas.get(i).getDBP();
                                        int SBP = localBloodDetailDatas.get(i).getSBP();
                                        // 第一次
                                        if (i == 0) {
                                            minSBP = SBP;
                                            minDBP = DBP;
                                        } else {
                                            if (minSBP > SBP) {
                                                minSBP = SBP;
                                            }
                                            if (minDBP > DBP) {
                                                minDBP = DBP;
                                            }
                                        }
                                        if (maxSBP < SBP) {
                                            maxSBP = SBP;
                                        }
                                        if (maxDBP < DBP) {
                                            maxDBP = DBP;
                                        }
                                        sumDBP += DBP;
                                        sumSBP += SBP;

                                    }
                                    // A summary value that is still 0 leaves the existing local
                                    // value unchanged, so an empty detail list does not wipe the
                                    // stored extremes.
                                    if (maxSBP > 0) {
                                        localBloodData.setMaxSBP(maxSBP);
                                    }
                                    if (minSBP > 0) {
                                        localBloodData.setMinSBP(minSBP);
                                    }
                                    if (maxDBP > 0) {
                                        localBloodData.setMaxDBP(maxDBP);
                                    }
                                    if (minDBP > 0) {
                                        localBloodData.setMinDBP(minDBP);
                                    }
                                    // Averages use integer division and are written even when they
                                    // are 0. For 120/80 and 130/70 they are 125/75; for SBP 121
                                    // and 122 the average is 121.
                                    int avgSBP = localBloodDetailDatas.size() > 0 ? sumSBP / localBloodDetailDatas.size() : 0;
                                    localBloodData.setAvgSBP(avgSBP);
                                    int avgDBP = localBloodDetailDatas.size() > 0 ? sumDBP / localBloodDetailDatas.size() : 0;
                                    localBloodData.setAvgDBP(avgDBP);
                                    localBloodData.setBloodDetails(localBloodDetailDatas);
                                }
                                break;
                            }
                        }

                        // With no matching local record, the server summary is taken as-is and its
                        // details are parsed into a new record marked uploaded. The record is
                        // given an empty MAC address.
                        if (!isMerge) {
                            //没有合并过
                            BloodData data = new BloodData();
                            data.setMid(serverBloodBean.getUid());
                            data.setMacAddress("");
                            data.setMaxDBP(serverBloodBean.getMaxDBP());
                            data.setMinDBP(serverBloodBean.getMinDBP());
                            data.setAvgDBP(serverBloodBean.getAvgDBP());
                            data.setMaxSBP(serverBloodBean.getMaxSBP());
                            data.setMinSBP(serverBloodBean.getMinSBP());
                            data.setAvgSBP(serverBloodBean.getAvgSBP());
                            data.setDateTimes(serverBloodBean.getDateTime());
                            data.setTimestamp(DateUtils.parseTimestamp(serverBloodBean.getDateTime()));
                            data.setBloodDetailTimestamp(DateUtils.parseTimestamp(serverBloodBean.getDateTime()));
                            data.setUpload(true);
                            List<BloodDetailData> bloodDetailDatas = new ArrayList<>();
                            dateTime = serverBloodBean.getDetails();
                            if (!TextUtils.isEmpty(dateTime)) {
                                String[] split = dateTime.split(",");
                                for (String details : split) {
                                    String[] details2 = details.split("\\|");
                                    int SBP = Integer.parseInt(details2[0]);
                                    int DBP = Integer.parseInt(details2[1]);
                                    String dateTimes = details2[2];
                                    BloodDetailData bloodDetailData = new BloodDetailData();
                                    bloodDetailData.setSBP(SBP);
                                    bloodDetailData.setDBP(DBP);
                                    bloodDetailData.setDateTimes(dateTimes);
                                    bloodDetailData.setTimestamp(DateUtils.parseTimestamp(dateTimes, "yyyy-MM-dd HH:mm:ss"));
                                    bloodDetailData.setBloodDetailTimestamp(DateUtils.parseTimestamp(serverBloodBean.getDateTime()));
                                    bloodDetailData.setUpload(true);
                                    bloodDetailDatas.add(bloodDetailData);
                                }
                            }
                            data.setBloodDetails(bloodDetailDatas);
                            localDatas.add(data);
                        }

                        // 记录最新的更新时间
                        long updateTimestamp1 = DateUtils.parseUpdateTimestamp(serverBloodBean.getUpdateTime());
                        // Only the greatest parsed update time is kept, together with its original
                        // string, so the stored value is the newest across all accepted entries.
                        if (updateTimestamp < updateTimestamp1) {
                            updateTimestamp = updateTimestamp1;
                            updateTimes = serverBloodBean.getUpdateTime();
                        }
                    }
                }

                // Both forms are persisted only when at least one accepted entry supplied an
                // update time; otherwise the previous values stay.
                if (!TextUtils.isEmpty(updateTimes)) {
                    SPUtils.put(context, "blood_updateTimes", updateTimes);
                    SPUtils.put(context, "blood_updateTimes2", updateTimestamp);
                }
            }

        } else if (baseEntity.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        }
        // The same list that was passed in is returned, mutated on success and untouched on
        // failure.
        return localDatas;
    }

    /**
     * On success the new head and cover images are written into the given user info before
     * refreshUserInfo runs. The result data is expected to be an UploadImgEntry.
     */
    private void onUploadHeadImageResult(ServerUserInfo serverUserInfo, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            UploadImgEntry entry = (UploadImgEntry) baseEntity.getData();
            serverUserInfo.setHeadImage(entry.getHeadImage());
            serverUserInfo.setCoverImage(entry.getCoverImage());
            refreshUserInfo();
        } else {
            if (view != null) {
                ((BaseDataView) view).showHeadImageError(context.getString(StringRes.string_update_user_fail));
            }
        }
    }
}
