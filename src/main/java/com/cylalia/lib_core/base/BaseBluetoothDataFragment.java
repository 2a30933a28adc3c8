/*
 * Routes string-keyed KeyValuePair events from the EventBus to per-key hook methods that
 * subclasses override, and gives the view callbacks empty defaults. onMessageEvent runs on the
 * main thread. It switches on the event key, casts the attached value to the type that key
 * carries, and calls the matching hook. Most data beans are forwarded only when they are non-null.
 * A few keys act without a hook: logout finishes a host named MainActivity and opens login, the
 * menstrual key asks the presenter to reload, and hide_Loading closes the dialog. BaseFragment
 * handles bus registration, which this class turns on through needsEventBus.
 */
package com.cylalia.lib_core.base;

import android.app.Activity;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import contract2.HealthDataView;
import contract2.BaseDataView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @Des 通过事件总线接收设备与健康数据事件的fragment基类
 */
public abstract class BaseBluetoothDataFragment<P extends HealthDataView> extends BaseFragment<P> implements BaseDataView {
    /**
     * Receives every KeyValuePair on the main thread. This fragment is only registered because
     * needsEventBus returns true below. Keys not listed in the switch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        // A null event is dropped before its key is read.
        if (null == event) {
            return;
        }

        // The key must be non-null, because a switch on a null String throws NullPointerException
        // before any case is tried.
        String action = event.getKey();
        switch (action) {
            // Logout is handled here instead of through a hook. The host is finished and the login
            // screen is started from the fragment's context field, which BaseFragment sets to the
            // host activity in onCreate.
            case "rn_logout":
                Activity activity = getActivity();
                // Skipped when the fragment is detached (getActivity() is null) or the host is
                // already finishing, so a second logout event does not finish the host again.
                if (null != activity && !activity.isFinishing()) {
                    // Matches on the simple class name, so only a host class named exactly
                    // MainActivity reacts; in any other host the logout key does nothing here.
                    if ("MainActivity".equals(activity.getClass().getSimpleName())) {
                        activity.finish();
                        LoginActivity.startLogin(context);
                    }
                }
                break;
            // Profile and settings change keys carry no value, so an override learns only that
            // something changed.
            case "receive_change_user_birth"://生日
                onUserBirthChanged();
                break;
            case "receive_change_water"://喝水提醒
                onWaterReminderChanged();
                break;
            case "receive_change_user_icon"://设置头像
                onUserIconChanged();
                break;
            case "receive_change_user_name"://用户设置名字
                onUserNameChanged();
                break;
            case "receive_change_user_sex"://用户设置性别
                onUserSexChanged();
                break;
            case "receive_change_user_weight"://用户体重
                onUserWeightChanged();
                break;
            case "receive_change_user_height"://用户身高
                onUserHeightChanged();
                break;
            case "receive_change_user_info"://用户信息发生变化
                onUserInfoChanged();
                break;
            case "receive_change_step_goal"://用户设置步数目标
                onStepGoalChanged();
                break;
            case "receive_change_sleep_goal"://用户设置睡眠目标
                onSleepGoalChanged();
                break;
            case "receive_change_heart_detection"://用户设置心率检测
                onHeartDetectionChanged();
                break;
            case "receive_change_sit_sedentary"://用户设置久坐提醒
                onSedentaryChanged();
                break;
            case "change_device_adapter_info"://设备信息
                onDeviceAdapterInfoChanged();
                break;
            case "receive_change_alarm_clock"://用户设置闹钟
                onAlarmClockChanged();
                break;
            case "receive_change_metric"://用户设置单位
                onMetricChanged();
                break;
            case "receive_change_reminder_mode"://用户设置提醒模式
                onReminderModeChanged();
                break;
            case "receive_change_disturb_mode"://用户设置勿扰模式
                onDisturbModeChanged();
                break;
            case "receive_change_time_system"://设置24小時制
                onTimeSystemChanged();
                break;
            case "receive_change_raise_hand"://设置手腕亮屏
                onRaiseHandChanged();
                break;
            case "receive_amazon_mac"://亚马逊的mac地址
                onAmazonMacReceived();
                break;
            case "receive_measurement_start"://开始测量
                // The value must be a byte[], or the cast throws ClassCastException; null is
                // passed on to the hook unchecked.
                onMeasurementStart((byte[]) event.getValue());
                break;
            case "receive_measurement_end"://测量结束
                // Follows the same byte[] rule as the start event.
                onMeasurementEnd((byte[]) event.getValue());
                break;
            case "receive_measurement_error"://测量异常
                onMeasurementError();
                break;
            case "receive_measurement_device_busy"://设备忙
                onMeasurementDeviceBusy();
                break;
            case "receive_measurement_not_supported"://不支持的测量方式
                onMeasurementNotSupported();
                break;
            case "receive_qrcode_success"://扫二维码
                // The value must be a QRCodeData or null; null reaches onQRCodeSuccess unchecked.
                onQRCodeSuccess((QRCodeData) event.getValue());
                break;
            case "receive_qrcode_fail"://扫二维码失败
                onQRCodeFail();
                break;
            case "receive_battery"://电池电量
                // The cast unboxes an Integer, so a null value throws NullPointerException and a
                // value of another type throws ClassCastException.
                onBatteryReceived((int) event.getValue());
                break;
            case "receive_device_version":
                onDeviceVersionReceived();
                break;
            case "receive_weather_info":
                // The value must be a HeWeatherBean or null and is not null-checked.
                onWeatherInfo((HeWeatherBean) event.getValue());
                break;
            case "receive_service_user_info"://蓝牙服务回调的用户信息
                onServiceUserInfo();
                break;
            case "login_fail"://登录失败
                // Login and binding outcome keys pass no value to their hooks.
                onLoginFail();
                break;
            case "login_success"://登录成功
                onLoginSuccess();
                break;
            case "login_token_fail":
                onLoginTokenFail();
                break;
            case "bind_device_fail":
                onBindDeviceFail();
                break;
            case "receive_response_blood_data":
                // Each guarded health-data case below casts the value to its bean type and calls
                // the hook only for a non-null bean. A wrongly typed value throws
                // ClassCastException.
                BloodData bloodData = (BloodData) event.getValue();
                if (bloodData != null) {
                    onBloodData(bloodData);
                }
                break;
            case "receive_response_glucose_data":
                GlucoseData glucoseData = (GlucoseData) event.getValue();
                if (glucoseData != null) {
                    onGlucoseData(glucoseData);
                }
                break;
            case "receive_response_step_data":
                StepData stepData = (StepData) event.getValue();
                if (stepData != null) {
                    onStepData(stepData);
                }
                break;
            case "receive_response_sport_data":
                SportDetailData sportDetailData = (SportDetailData) event.getValue();
                if (sportDetailData != null) {
                    onSportData(sportDetailData);
                }
                break;
            case "receive_response_sleep_data":
                SleepData sleepData = (SleepData) event.getValue();
                if (sleepData != null) {
                    onSleepData(sleepData);
                }
                break;
            case "receive_response_heart_data":
                HeartData heartData = (HeartData) event.getValue();
                if (heartData != null) {
                    onHeartData(heartData);
                }
                break;
            case "receive_response_real_heart_data":
                // Real-time heart data uses the same HeartData type as stored heart data but
                // arrives under its own key, so it goes to onRealHeartData instead of onHeartData.
                HeartData realHeartData = (HeartData) event.getValue();
                if (realHeartData != null) {
                    onRealHeartData(realHeartData);
                }
                break;
            case "receive_response_temp_data":
                // Unlike the cases around it, temperature data is passed on without a null check,
                // so onTemperatureData may receive null.
                onTemperatureData((TemperatureData) event.getValue());
                break;
            case "receive_response_oxygen_data":
                OxygenData oxygenData = (OxygenData) event.getValue();
                if (oxygenData != null) {
                    onOxygenData(oxygenData);
                }
                break;
            case "receive_response_weight_data":
                // The list is raw and its element types are not checked here, so an override of
                // onWeightDataList must cast each element itself.
                List weightDatas = (List) event.getValue();
                if (weightDatas != null) {
                    onWeightDataList(weightDatas);
                }
                break;
            case "receive_response_menstrual_data":
                String endDate = null;
                // The stored value is read with an empty-string default and cast to String, so the
                // preference under this key must hold a String.
                String object = (String) SPUtils.get(context, "menstrual_recent_day", "");
                // The presenter reload runs only when a non-empty value is stored. This case calls
                // no hook itself, and onMenstrualHistory is not invoked from here. The cast to
                // HealthDataView matches the bound on P.
                if (object != null && !object.isEmpty()) {
                    String lastDateTempStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(DateUtils.adjustDate(new Date()));
                    endDate = DateUtils.offsetDate(13, lastDateTempStr, "yyyy-MM-dd");
                    ((HealthDataView) presenter).loadMenstrualHistory();
                }
                break;
            case "response_bind":
                onBindResponse();
                break;
            case "connecting":
                // Connection-state keys map one to one to onConnecting, onConnectSuccess and
                // onConnectFail, and none of them carries a value.
                onConnecting();
                break;
            case "response_connect_success":
                onConnectSuccess();
                break;
            case "response_connect_fail":
                onConnectFail();
                break;
            case "hide_Loading":
                // Lets the bus close the loading dialog directly; hideLoading does nothing unless
                // the dialog is showing.
                hideLoading();
                break;
            case "open_notification"://开启通知栏消息
                // The open and close keys share one hook and are told apart by the flag.
                onNotificationSwitch(true);
                break;
            case "close_notification"://关闭通知栏消息
                onNotificationSwitch(false);
                break;
            case "upload_medal_success"://上传勋章成功
                onUploadMedalSuccess();
                break;
            case "upload_medal_fail"://上传勋章失败
                onUploadMedalFail();
                break;
            // The braces limit the bean variable to this case; the bean is forwarded even when
            // null.
            case "receive_firmware_update_info_success": {// 固件更新信息
                FirmwareUpdateBean bean = (FirmwareUpdateBean) event.getValue();
                onFirmwareUpdateInfo(bean);
                break;
            }
            case "receive_firmware_update_info_fail":// 固件更新信息获取失败
                onFirmwareUpdateInfoFail();
                break;
            case "receive_locale_changed":// 系统语言改变
                onLocaleChanged();
                break;

        }
    }

    /**
     * The hooks from here through onBatteryReceived are called by onMessageEvent and do nothing by
     * default, so a subclass overrides only the events it shows.
     */
    public void onUploadMedalSuccess() {
    }

    public void onUploadMedalFail() {
    }

    public void onLocaleChanged() {
    }

    public void onFirmwareUpdateInfo(FirmwareUpdateBean bean) {
    }

    public void onFirmwareUpdateInfoFail() {
    }

    public void onWaterReminderChanged() {
    }

    public void onDeviceVersionReceived() {
    }

    public void onTimeSystemChanged() {
    }

    public void onSedentaryChanged() {
    }

    public void onWeatherInfo(HeWeatherBean heWeatherBean) {
    }

    public void onUserWeightChanged() {
    }

    public void onUserSexChanged() {
    }

    public void onUserNameChanged() {
    }

    public void onUserInfoChanged() {
    }

    public void onUserIconChanged() {
    }

    public void onUserHeightChanged() {
    }

    public void onUserBirthChanged() {
    }

    public void onBindResponse() {
    }

    public void onTemperatureData(TemperatureData temperatureData) {
    }

    public void onRealHeartData(HeartData realHeartData) {
    }

    public void onQRCodeSuccess(QRCodeData data) {
    }

    public void onQRCodeFail() {
    }

    public void onNotificationSwitch(boolean isOpen) {
    }

    public void onMeasurementStart(byte[] mac) {
    }

    public void onMetricChanged() {
    }

    public void onMeasurementNotSupported() {
    }

    public void onMeasurementError() {
    }

    public void onMeasurementEnd(byte[] mac) {
    }

    public void onMeasurementDeviceBusy() {
    }

    /**
     * Also declared by the view interface, so it is reached both through the bind_device_fail key
     * and through that interface.
     */
    @Override
    public void onBindDeviceFail() {
    }

    public void onAmazonMacReceived() {
    }

    public void onLoginTokenFail() {
    }

    public void onLoginSuccess() {
    }

    public void onLoginFail() {
    }

    public void onServiceUserInfo() {
    }

    public void onDeviceAdapterInfoChanged() {
    }

    public void onRaiseHandChanged() {
    }

    public void onHeartDetectionChanged() {
    }

    public void onDisturbModeChanged() {
    }

    public void onReminderModeChanged() {
    }

    public void onAlarmClockChanged() {
    }

    public void onStepGoalChanged() {
    }

    public void onSleepGoalChanged() {
    }

    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFail() {
    }

    /**
     * Receives the value of the battery key after onMessageEvent unboxes it.
     */
    public void onBatteryReceived(int progress) {

    }

    /**
     * Interface callbacks from here on default to no-ops. onStepData, onSleepData, onHeartData,
     * onSportData, onGlucoseData, onBloodData, onOxygenData and onWeightDataList are also fed by
     * onMessageEvent.
     */
    @Override
    public void onStepData(StepData stepData) {

    }

    @Override
    public void onSleepData(SleepData sleepData) {

    }

    @Override
    public void onHeartData(HeartData heartData) {

    }

    @Override
    public void onSportData(SportDetailData sportDetailData) {

    }

    @Override
    public void onHrvDetailList(List list) {

    }

    @Override
    public void onGoalSaveFail() {

    }

    @Override
    public void onCheckInSuccess() {

    }

    @Override
    public void onQuerySuccess() {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onBannerInfo(String imgUrl, String content, String linkUrl) {

    }

    @Override
    public void onSummaryList(List list) {

    }

    @Override
    public void onSaveFail() {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onEcgHistoryList(List list) {

    }

    @Override
    public void onBloodPressureDetails(List list, List list1) {

    }

    @Override
    public void onUserInfoSaveFail() {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onDeleteFail() {

    }

    @Override
    public void onGlucoseData(GlucoseData glucoseData) {

    }

    @Override
    public void onUserInfoSaved() {

    }

    @Override
    public void onFeedbackFail() {

    }

    @Override
    public void onSettingsSaved() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onGlucoseList(List mt) {

    }

    @Override
    public void onGoalSaved() {

    }

    @Override
    public void onTextResult(String day) {

    }

    @Override
    public void onAppConfig(AppConfigData appData) {

    }

    @Override
    public void onBloodPressureDetailList(List list) {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onEcgRecordList(List list) {

    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void onEcgDetailList(List list) {

    }

    @Override
    public void onStepDayList(List list) {

    }

    @Override
    public void onFeedbackSent() {

    }

    @Override
    public void onCheckInFail() {

    }

    @Override
    public void onDuration(int duration) {

    }

    /**
     * Not called by onMessageEvent, because the menstrual key only asks the presenter to reload.
     */
    @Override
    public void onMenstrualHistory(MensturalHistory2 mensturalHistory) {

    }

    /**
     * BaseFragment reads this in onCreateView to register and in onDestroyView to unregister, so
     * the subscription lasts exactly as long as the fragment's view.
     */
    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    public void onStatistics(int max, int min, int average) {

    }

    @Override
    public void onReportFail() {

    }

    @Override
    public void onLogoutFail() {

    }

    @Override
    public void onUnbindFail() {

    }

    @Override
    public void onLoadMoreDone() {

    }

    @Override
    public void onHeartDayList(List list) {

    }

    @Override
    public void onSyncFinish() {

    }

    @Override
    public void onEcgReport(EcgReportData reportData) {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onBloodPressureList(List list) {

    }

    @Override
    public void onQueryFail() {

    }

    @Override
    public void onIntegralReceive(IntegralReceiveResponse response) {

    }

    @Override
    public void onQRCodeResp(QRCodeResp response) {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onRequestFail(String errorMsg) {
        // showToast posts to the UI thread through requireActivity, so it throws
        // IllegalStateException if the fragment is no longer attached. hideLoading then runs at
        // once on the calling thread, so off the UI thread the dialog can close before the toast
        // appears.
        showToast(errorMsg);
        hideLoading();
    }

    @Override
    public void onDeviceAdapterData(DeviceAdapterData data) {

    }

    @Override
    public void onLoadFail(String errorMsg) {
        // Handles failure the same way as onRequestFail: a message toast, then the loading dialog
        // is closed.
        showToast(errorMsg);
        hideLoading();
    }

    @Override
    public void onBloodData(BloodData bloodData) {

    }

    @Override
    public void onStepWeekList(List list) {

    }

    @Override
    public void onSportDetailList(List list) {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onWeightDataList(List list) {

    }

    @Override
    public void onHrvList(List list) {

    }

    @Override
    public void onOxygenData(OxygenData data) {

    }

    @Override
    public void onTotalCount(int total) {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onUploadFail() {

    }

    /**
     * Unlike onRequestFail and onLoadFail, this default shows nothing.
     */
    @Override
    public void onErrorMessage(String errorMsg) {

    }

    @Override
    public void onSettingsSaveFail() {

    }

    @Override
    public void onEcgList(List list) {

    }
}
