/*
 * Receives progress callbacks from the HealthSyncManager singleton during a wearable data sync and
 * republishes them as string-keyed KeyValuePair events on the default EventBus. onCreate runs the
 * BaseService setup, which creates and attaches the presenter, then sets this service as the
 * manager's sync listener. Heart, sleep and step completions post their event at once. When all
 * data is synced, a one-second timer moves the manager through its last two steps, posting one
 * event per step, then clears the in-progress flag and resets progress. The view-interface
 * callbacks default to no-ops, and the two failure callbacks toast the message.
 */
package com.cylalia.lib_core.base;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import contract2.HealthDataView;
import contract2.BaseDataView;

import org.greenrobot.eventbus.EventBus;

/**
 * @Des 同步穿戴设备健康数据的服务基类
 */
public abstract class BaseBluetoothDataService<P extends HealthDataView>
        extends BaseService<P>
        implements BaseDataView, HealthSyncManager.HealthSyncListener {


    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is set after super.onCreate, so the presenter exists before any callback
        // arrives through this listener.
        HealthSyncManager.getInstance().setOnSynDataListener(this);
    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onEcgReport(EcgReportData reportData) {

    }

    @Override
    public void onStepData(StepData stepData) {

    }

    @Override
    public void onHeartData(HeartData heartData) {

    }

    @Override
    public void onSportData(SportDetailData sportDetailData) {

    }

    @Override
    public void onSleepData(SleepData sleepData) {

    }

    @Override
    public void onGlucoseData(GlucoseData glucoseData) {

    }

    @Override
    public void onBloodData(BloodData bloodData) {

    }

    @Override
    public void onOxygenData(OxygenData data) {

    }

    @Override
    public void onCheckInSuccess() {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onSaveFail() {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onQuerySuccess() {

    }

    @Override
    public void onUploadFail() {

    }

    @Override
    public void onHrvDetailList(List list) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onCheckInFail() {

    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onFeedbackSent() {

    }

    @Override
    public void onGoalSaveFail() {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onIntegralReceive(IntegralReceiveResponse response) {

    }

    @Override
    public void onBindDeviceFail() {

    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onEcgRecordList(List list) {

    }

    @Override
    public void onQRCodeResp(QRCodeResp response) {

    }

    @Override
    public void onBloodPressureDetailList(List list) {

    }

    @Override
    public void onLogoutFail() {

    }

    @Override
    public void onEcgHistoryList(List list) {

    }

    @Override
    public void onSportDetailList(List list) {

    }

    @Override
    public void onStepWeekList(List list) {

    }

    @Override
    public void onErrorMessage(String errorMsg) {

    }

    @Override
    public void onStatistics(int max, int min, int average) {

    }

    @Override
    public void onQueryFail() {

    }

    @Override
    public void onDuration(int duration) {

    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void onWeightDataList(List list) {

    }

    @Override
    public void onSyncFinish() {

    }

    @Override
    public void onGoalSaved() {

    }

    @Override
    public void onTextResult(String expand) {

    }

    /**
     * An empty hook that runs after the final tick of the timer started by onAllDataSynced, once
     * the completion event has been posted; override it to act after the sync is over.
     */
    public void onSyncComplete() {
    }

    @Override
    public void onLoadFail(String errorMsg) {
        // BaseService.showToast calls Toast.makeText directly, so this must run on a thread with a
        // Looper, normally the main thread; hideLoading is a no-op in BaseService.
        showToast(errorMsg);
        hideLoading();
    }

    @Override
    public void onHeartDayList(List list) {

    }

    @Override
    public void onRequestFail(String errorMsg) {
        // Handles failure the same way as onLoadFail.
        showToast(errorMsg);
        hideLoading();
    }

    @Override
    public void onBannerInfo(String imgUrl, String content, String linkUrl) {

    }

    @Override
    public void onDeviceAdapterData(DeviceAdapterData data) {

    }

    @Override
    public void onEcgDetailList(List list) {

    }

    @Override
    public void onSettingsSaved() {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onBloodPressureDetails(List list, List list1) {

    }

    @Override
    public void onGlucoseList(List list) {

    }

    @Override
    public void onStepDayList(List list) {

    }

    @Override
    public void onUserInfoSaveFail() {

    }

    /**
     * Handles one tick of the timer from onAllDataSynced; ticks are numbered 0 to 3, one second
     * apart. Tick 0 matches no branch, which gives a one-second pause before the first step.
     */
    private void onSyncTick(Long v) {

        // Comparing the Long with an int literal unboxes it, so this compares values, not
        // references. Tick 1 (after 1 s) moves the manager to step 4 and announces it.
        if (v == 1) {

            HealthSyncManager.getInstance().setSyncStep(4);
            EventBus.getDefault().post(new KeyValuePair("receive_four_data_success"));

            return;
        }
        // Tick 2 (after 2 s) moves the manager to step 5.
        if (v == 2) {

            HealthSyncManager.getInstance().setSyncStep(5);
            EventBus.getDefault().post(new KeyValuePair("receive_five_data_success"));
            return;
        }
        // Tick 3 (after 3 s) ends the sync. The in-progress flag is cleared and progress is reset
        // before the final success event is posted, so the manager's state is already reset when
        // subscribers get it.
        if (v == 3) {
            LogUtils.record(this.getClass().getSimpleName(), "onSynHealthSuccess");
            HealthSyncManager.getInstance().setDataSyncInProgress(false);
            HealthSyncManager.getInstance().resetProgress();
            EventBus.getDefault().post(new KeyValuePair("receive_data_success"));
        }
    }

    @Override
    public void onAllDataSynced() {
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2 and 3 with no initial delay and one
        // second between values, then completes. observeOn moves each tick and the completion hook
        // to the main thread. The subscription joins the service's CompositeDisposable, so
        // onDestroy stops any pending ticks. Each call starts a separate sequence.
        addDisposable(Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((v) -> {
                    BaseBluetoothDataService.this.onSyncTick(v);
                })
                .doOnComplete(() -> {
                    onSyncComplete();
                })
                .subscribe());
    }

    @Override
    public void onHeartDataSynced() {
        // Posted from the calling thread; bus subscribers declared with ThreadMode.MAIN still
        // receive it on the main thread.
        LogUtils.e(this.getClass(), "onSynHeartSuccess");
        EventBus.getDefault().post(new KeyValuePair("receive_heart_data_success"));
    }

    @Override
    public void onSleepDataSynced() {
        LogUtils.e(this.getClass(), "onSynSleepSuccess");
        EventBus.getDefault().post(new KeyValuePair("receive_sleep_data_success"));
    }

    @Override
    public void onStepDataSynced() {
        LogUtils.e(this.getClass(), "onSynStepSuccess");
        EventBus.getDefault().post(new KeyValuePair("receive_step_data_success"));
    }

    @Override
    public void onTotalCount(int total) {

    }

    @Override
    public void onLoadMoreDone() {

    }

    @Override
    public void onAppConfig(AppConfigData appData) {

    }

    @Override
    public void onDeleteFail() {

    }

    @Override
    public void onUserInfoSaved() {

    }

    @Override
    public void onBloodPressureList(List bpDataList) {

    }

    @Override
    public void onHrvList(List list) {

    }

    @Override
    public void onReportFail() {

    }

    @Override
    public void onEcgList(List datas) {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onUnbindFail() {

    }

    @Override
    public void onSettingsSaveFail() {

    }

    @Override
    public void onFeedbackFail() {

    }

    @Override
    public void onMenstrualHistory(MensturalHistory2 mensturalHistory) {

    }

    @Override
    public void onSummaryList(List list) {

    }

    @Override
    public void onRefreshDone() {

    }
}
