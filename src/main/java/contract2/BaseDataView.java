/*
 * Callback contract for the health, device and sync screens: presenters hand results, empty states
 * and failures to a screen through these methods. Every method is a default with an empty body, so
 * a screen compiles without overriding any, and a callback it does not override is dropped without
 * error. Many results have several near-duplicate callbacks, such as onQrCodeLoaded, onQrCodeResp
 * and onQRCodeResp, so the presenter and the screen must use the same name for a result to arrive.
 * Most lists are raw List, so the compiler checks no element types.
 */
package contract2;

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
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;

import mvp.BaseView;

import java.util.List;

/**
 * A broad view contract. Every callback does nothing unless the view overrides it; the screens'
 * bases (BaseBluetoothDataActivity, -Fragment, -Service) override the ones below the first group.
 */
public interface BaseDataView extends BaseView {

    /**
     * Paired with hideDataLoading; a screen that overrides only this one leaves any indicator it
     * shows on screen.
     */
    default void showDataLoading() {
    }

    default void hideDataLoading() {
    }

    default void onStepSaved(StepData data) {
    }

    /**
     * The list is raw, so its elements are whatever the presenter put in; the compiler checks
     * nothing.
     */
    default void onStepListLoaded(List data) {
    }

    /**
     * One of several separate empty signals (onEmptyList, onNoData, onEmptyData, onDataEmpty);
     * each must be overridden under the exact name the presenter calls.
     */
    default void onDataEmpty() {
    }

    default void onSleepListLoaded(List data) {
    }

    default void onQrCodeLoaded(QRCodeResp data) {
    }

    /**
     * All three values arrive as Strings, in the order last update, day count, next update;
     * swapping them still compiles.
     */
    default void onDataResult(String lastUpdateTime, String days, String nextUpdateTime) {
    }

    default void onHeartListLoaded(List data) {
    }

    default void onDataUpdated() {
    }

    default void onNetworkError() {
    }

    default void onMessage(String message) {
    }

    default void onBloodListLoaded(List data) {
    }

    default void onEmptyList() {
    }

    default void onDataCleared() {
    }

    /**
     * Overloaded by onLoadFail(String); overriding this no-argument form does not catch calls that
     * pass a message, and the reverse holds too.
     */
    default void onLoadFail() {
    }

    /**
     * Start of a load, with onLoadEnd as its separate end signal; nothing in this contract makes a
     * presenter send both.
     */
    default void onLoadStart() {
    }

    default void onLoadEnd() {
    }

    default void onOxygenListLoaded(List data) {
    }

    default void onGlucoseListLoaded(List data) {
    }

    default void onBloodSaved(BloodData config) {
    }

    default void onNoData() {
    }

    /**
     * A single saved HeartData; onReceiveHeartData, onHeartData and onResponseLatestHeart take the
     * same type under other names, and each is its own method.
     */
    default void onHeartSaved(HeartData data) {
    }

    default void onTextResult(String text) {
    }

    default void onDataComplete() {
    }

    default void onRefreshDone() {
    }

    default void onLoadMore() {
    }

    default void onReloadEvent() {
    }

    default void onSportDetailLoaded(SportDetailData data) {
    }

    default void onSportListLoaded(List data) {
    }

    default void onDataReset() {
    }

    default void onUploadSuccess() {
    }

    default void onFinish() {
    }

    default void onWeightListLoaded(List weights) {
    }

    default void onMedalListLoaded(List data) {
    }

    default void onPlanLoaded() {
    }

    default void onOxygenSaved(OxygenData config) {
    }

    default void onDataRefresh() {
    }

    default void onSyncDone() {
    }

    default void onSyncFail() {
    }

    default void onRecordListLoaded(List data) {
    }

    default void onEcgEmpty() {
    }

    default void onDeviceListLoaded(List deviceList) {
    }

    default void onSleepSaved(SleepData data) {
    }

    /**
     * Two raw lists passed by position; which one is which rests only on agreement between
     * presenter and screen.
     */
    default void onTwoListsLoaded(List data, List data1) {
    }

    /**
     * onMenstrualHistory takes the same MensturalHistory2 type under another name.
     */
    default void onMenstrualLoaded(MensturalHistory2 list) {
    }

    /**
     * onIntegralReceive further down takes the same IntegralReceiveResponse under a name one
     * letter shorter; the two are distinct methods.
     */
    default void onIntegralReceived(IntegralReceiveResponse data) {
    }

    default void onReminderListLoaded(List reminderList) {
    }

    default void onSuccess() {
    }

    default void onDeviceLoaded() {
    }

    default void onLogout() {
    }

    /**
     * Carries a bare int code; this contract does not define what its values mean.
     */
    default void onCodeResult(int code) {
    }

    default void onSyncStart() {
    }

    /**
     * onAppConfig takes the same AppConfigData; a screen overriding one does not hear calls made
     * to the other.
     */
    default void onConfigLoaded(AppConfigData config) {
    }

    default void onGlucoseSaved(GlucoseData config) {
    }

    default void onAlbumListLoaded(List data) {
    }

    default void onDeleteSuccess() {
    }

    default void onSaveSuccess() {
    }

    default void onUrlLoaded(String url) {
    }

    default void onDeviceSaved(DeviceAdapterData data) {
    }

    default void onTimeout() {
    }

    default void onSummaryLoaded(List data) {
    }

    /**
     * Year, month and day arrive as separate ints; this signature does not fix whether month
     * counts from zero or from one.
     */
    default void onDateResult(int year, int month, int day) {
    }

    /**
     * onRequestStart and onRequestEnd form a third start-and-end pair, besides
     * showDataLoading/hideDataLoading and onLoadStart/onLoadEnd.
     */
    default void onRequestStart() {
    }

    default void onRequestEnd() {
    }

    default void onErrorMessage(String message) {
    }

    default void onEcgReportLoaded(EcgReportData data) {
    }

    default void onMultiListLoaded(List data) {
    }

    default void onBadgeUpdated(int id) {
    }

    default void onRetry() {
    }

    default void onSyncComplete() {
    }

    /** A login request succeeded; the user info is stored. */
    default void onLoginSuccess() {
    }

    /** A login request failed, with the message to show. */
    default void onLoginError(String error) {
    }

    // Implemented by BaseBluetoothDataActivity, BaseBluetoothDataFragment and BaseBluetoothDataService.
    default void onReceiveStepData(StepData stepData) {
    }

    /**
     * onRequestFail and onResponseError both carry a message String, but they are separate hooks.
     */
    default void onRequestFail(String msg) {
    }

    default void onResponseError(String msg) {
    }

    default void onTextResponse(String string) {
    }

    default void onIntegralReceive(IntegralReceiveResponse integralReceiveResponse) {
    }

    default void onIntegralReceiveFail() {
    }

    default void onReceiveHeartData(HeartData heartData) {
    }

    default void onCountChanged(int count) {
    }

    default void onAttentionList(List list) {
    }

    default void onTokenExpired() {
    }

    default void onTextList(List<String> list) {
    }

    default void onLabelList(List<String> list) {
    }

    default void onKeywordList(List<String> list) {
    }

    /**
     * Two parallel String lists, sport list first; nothing here checks that their lengths match.
     */
    default void onSportEfficientList(List<String> sportList, List<String> efficientList) {
    }

    default void onSleepDataList(List<SleepData> sleepData) {
    }

    default void onSaveFail() {
    }

    default void onBloodDataList(List<BloodData> bloodData) {
    }

    default void onTemperatureDataList(List temperatureData) {
    }

    default void onUnbindSuccess() {
    }

    default void onHeartDataList(List<HeartData> heartData) {
    }

    default void onEmptyData() {
    }

    default void onAppConfig(AppConfigData appConfigData) {
    }

    default void onConfigFail() {
    }

    default void onFollowSuccess() {
    }

    default void onFollowFail() {
    }

    default void onBindSuccess() {
    }

    default void onCommandSent() {
    }

    default void onUnfollowSuccess() {
    }

    default void onUploadImageSuccess() {
    }

    default void onUnfollowFail() {
    }

    default void onDeviceAdapterData(DeviceAdapterData deviceAdapterData) {
    }

    default void onUploadImageFail() {
    }

    default void onDeleteFail() {
    }

    default void onSportSecondList(List sportData) {
    }

    default void onQueryFail() {
    }

    default void onRefreshComplete() {
    }

    /**
     * onQrCodeResp and onQRCodeResp differ only in letter case, so Java treats them as two
     * unrelated methods; onQrCodeLoaded is a third that takes the same type.
     */
    default void onQrCodeResp(QRCodeResp qrCodeResp) {
    }

    default void onSportDataList(List<SportDetailData> sportData) {
    }

    default void onGlucoseDataList(List<GlucoseData> glucoseData) {
    }

    default void onQuerySuccess() {
    }

    default void onCommandTimeout() {
    }

    default void onStandData(int standHours, int sitTime, int allHours) {
    }

    default void onMenstrualHistory(MensturalHistory2 mensturalHistory) {
    }

    default void onUpdateFail() {
    }

    default void onSettingFail() {
    }

    default void onUpdateSuccess() {
    }

    default void onReceiveSleepData(SleepData sleepData) {
    }

    default void onSettingSuccess() {
    }

    default void onSportQuotas(List sportQuotas) {
    }

    default void onSportDetailList(List<SportDetailData> sportData) {
    }

    /**
     * Arrive as Strings rather than numbers, so a screen cannot sum or compare them without
     * parsing.
     */
    default void onSportSummary(String sportMinutes, String calories, String distance) {
    }

    default void onBindFail() {
    }

    default void onReceiveOxygenData(OxygenData oxygenData) {
    }

    default void onUnbindFail() {
    }

    default void onUploadFail() {
    }

    default void onRecordList(List list) {
    }

    default void onLoadMoreComplete() {
    }

    default void onProgressChanged(int progress) {
    }

    default void onEcgReport(EcgReportData ecgReportData) {
    }

    default void onResponseAllSport(List<SportDetailData> sportData) {
    }

    default void onReceiveBloodData(BloodData bloodData) {
    }

    default void onReceiveGlucoseData(GlucoseData glucoseData) {
    }

    default void onReceiveSportData(SportDetailData sportData) {
    }

    default void onBindDeviceFail() {
    }

    default void onStepData(StepData stepData) {
    }

    default void onSleepData(SleepData sleepData) {
    }

    default void onHeartData(HeartData heartData) {
    }

    default void onSportData(SportDetailData sportDetailData) {
    }

    default void onHrvDetailList(List list) {
    }

    default void onGoalSaveFail() {
    }

    default void onCheckInSuccess() {
    }

    default void onLogoutSuccess() {
    }

    default void onReportSuccess() {
    }

    /**
     * Image URL, text and link URL come as three positional Strings; swapping imgUrl and linkUrl
     * still compiles.
     */
    default void onBannerInfo(String imgUrl, String content, String linkUrl) {
    }

    default void onSummaryList(List list) {
    }

    default void onEcgHistoryList(List list) {
    }

    /**
     * Takes two raw lists; onBloodPressureDetailList is the single-list counterpart.
     */
    default void onBloodPressureDetails(List list, List list1) {
    }

    default void onUserInfoSaveFail() {
    }

    default void onGlucoseData(GlucoseData glucoseData) {
    }

    default void onUserInfoSaved() {
    }

    default void onFeedbackFail() {
    }

    default void onSettingsSaved() {
    }

    default void onGlucoseList(List mt) {
    }

    default void onGoalSaved() {
    }

    default void onBloodPressureDetailList(List list) {
    }

    default void onEcgRecordList(List list) {
    }

    default void onEcgDetailList(List list) {
    }

    default void onStepDayList(List list) {
    }

    default void onFeedbackSent() {
    }

    default void onCheckInFail() {
    }

    default void onDuration(int duration) {
    }

    /**
     * The order is max, min, average: a call onStatistics(120, 60, 85) gives max 120, min 60 and
     * average 85.
     */
    default void onStatistics(int max, int min, int average) {
    }

    default void onReportFail() {
    }

    default void onLogoutFail() {
    }

    default void onLoadMoreDone() {
    }

    default void onHeartDayList(List list) {
    }

    default void onSyncFinish() {
    }

    default void onNoMoreData() {
    }

    default void onBloodPressureList(List list) {
    }

    default void onQRCodeResp(QRCodeResp response) {
    }

    default void onLoadFail(String errorMsg) {
    }

    default void onBloodData(BloodData bloodData) {
    }

    default void onStepWeekList(List list) {
    }

    default void onWeightDataList(List list) {
    }

    default void onHrvList(List list) {
    }

    default void onOxygenData(OxygenData data) {
    }

    default void onTotalCount(int total) {
    }

    default void onSettingsSaveFail() {
    }

    default void onEcgList(List list) {
    }

    default void onAllDataSynced() {
    }

    default void onHeartDataSynced() {
    }

    default void onSleepDataSynced() {
    }

    default void onStepDataSynced() {
    }

    // Health page callbacks (HealthFragment): the presenter reports empty data sets through the
    // on*DataEmpty ones.
    default void onResponseSportEmpty() {
    }

    /**
     * onDeviceUnbind, onDeviceUnbound and onUnbindSuccess are three separate names for an unbind;
     * each must be overridden on its own.
     */
    default void onDeviceUnbind() {
    }

    default void onHeartDataEmpty() {
    }

    default void onGlucoseDataEmpty() {
    }

    default void onOxygenDataEmpty() {
    }

    /**
     * Both this and onOxygenListLoaded take a raw List; a screen hears only the one the presenter
     * calls.
     */
    default void onResponseOxygenList(List list) {
    }

    default void onResponseTemperatureEmpty() {
    }

    default void onResponseLatestHeart(HeartData data) {
    }

    default void onSleepDataEmpty() {
    }

    default void onResponseBloodEmpty() {
    }

    default void onDeviceSettingChanged() {
    }

    default void onViewRefreshed() {
    }

    default void onUserDataChanged() {
    }

    default void onResponseMenstrualEmpty() {
    }

    default void onResponseMenstrual(List list) {
    }

    default void onResponseTemperatureList(List t) {
    }

    default void onDataReload() {
    }

    default void onDeviceConnectionLost() {
    }

    /**
     * Named like a command, but like the rest here it is a callback with an empty body that a
     * screen may override.
     */
    default void refreshBanner() {
    }

    default void onResponseBannerData(List data) {
    }

    default void onResponseBannerDataEmpty() {
    }

    default void onEcgReportEmpty() {
    }

    // Device page callbacks (DeviceFragment).
    default void onDataLoaded() {
    }

    default void onQrCodeNotSupported() {
    }

    default void onResponseDisconnect() {
    }

    /** The watch type the server gives for a scanned device's number (loadDevicePlan). */
    default void onDeviceTypeChecked(int deviceType) {
    }

    default void onCheckAmazonEmail() {
    }

    default void onFirmwareUpToDate() {
    }

    default void onNoWatchFace() {
    }

    default void onDeviceUnbound() {
    }

    default void onWatchFacesLoaded(List watchFaces) {
    }

    default void onRequestFinished() {
    }

    /** Progress of a multi-file download: percent of the current file, its number, the file count. */
    default void onDownloadProgress(int percent, int index, int count) {
    }

    /**
     * Receives the file paths; onDownloadComplete gets a second raw list alongside them.
     */
    default void onDownloadFail(List<String> paths) {
    }

    default void onDownloadComplete(List<String> paths, List shareList) {
    }

    default void onCodeSent() {
    }

    default void onQRCodeListLoaded(List list) {
    }

    default void onQRCodeFailed() {
    }

    /**
     * Carries the plan as a bare int, next to onDeviceTypeChecked, which carries the type.
     */
    default void onDevicePlanLoaded(int devicePlan) {
    }

    /** The server's value with the product key and device name it was asked for. */
    default void onStringResult(String value, String productKey, String deviceName) {
    }
}
