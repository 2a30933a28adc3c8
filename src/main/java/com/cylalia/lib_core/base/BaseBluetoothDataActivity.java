/*
 * Turns device, network and event-bus callbacks into view reactions for health-data screens, and
 * awards achievement medals. Most view callbacks are left empty for subclasses to override. The
 * code that does work is medal evaluation: when the concrete class is named MainActivity and
 * AppConfig2.isOverseas is set, step data and the full sport list are checked against fixed
 * thresholds. Each medal not yet stored by the presenter is built by addMedal and passed through
 * handleMedals. handleMedals shows a dialog for icons this instance has not shown yet and asks the
 * presenter to save the medals. onMessageEvent maps string keys from KeyValuePair events onto
 * these callbacks, casting each payload to the type that callback expects.
 */
package com.cylalia.lib_core.base;

import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MedalDialog2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import contract2.BaseDataView;
import contract2.HealthDataView;

import res.IdRes;

// 实现数据视图
public abstract class BaseBluetoothDataActivity<P extends HealthDataView> extends BaseActivity<P> implements BaseDataView {
    private String TAG = BaseBluetoothDataActivity.class.getSimpleName();
    /**
     * Cached unit preference, read again from SPUtils with a default of true before each medal
     * check and on a metric change event. The same value sets each medal's unit type and is passed
     * to the distance-medal queries.
     */
    private boolean metric = true;//是否是公制单位,默认为true
    /**
     * Icon IDs this activity instance has already put in a dialog. handleMedals only adds to it,
     * so an icon is shown at most once per instance, even when a later callback finds the same
     * unstored medal again.
     */
    private List<Integer> uploadedIconIds = new ArrayList<>();

    @Override
    public void onReceiveStepData(StepData stepData) {
        metric = (boolean) SPUtils.get(context, "metric", true);
        if (AppConfig2.isOverseas) {
            String className = getClass().getSimpleName(); // 获取类名
            if ("MainActivity".equals(className)) {
                int totalStep = stepData.getTotalStep();
                // This formatted current date-time string is the key for queryMedalByDate. So the
                // step-medal checks are bound to the current date, unlike the type-only checks in
                // onResponseAllSport.
                String mills = DateUtils.formatDateTime(new Date());
                List<MedalData> medals = new ArrayList<>();
                // 判断步数是否满足条件，并添加奖章
                if (totalStep >= 5000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 101);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 101, metric, medals);
                    }
                }
                if (totalStep >= 8000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 102);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 102, metric, medals);
                    }
                }
                if (totalStep >= 10000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 103);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 103, metric, medals);
                    }
                }
                if (totalStep >= 15000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 104);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 104, metric, medals);
                    }
                }
                if (totalStep >= 20000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 105);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 105, metric, medals);
                    }
                }
                if (totalStep >= 30000) {
                    List<MedalData> medalData = presenter.queryMedalByDate(mills, 106);
                    if (medalData == null || medalData.size() <= 0) {
                        addMedal(1, 106, metric, medals);
                    }
                }
                // An empty list skips handleMedals, so neither a dialog nor a save request happens
                // when every reached threshold already has a stored medal.
                if (medals.size() > 0) {
                    handleMedals(medals);
                }
            }
        }
    }


    /**
     * Left empty, so the real-time heart data that onMessageEvent routes here has no effect unless
     * a subclass overrides this method.
     */
    public void onReceiveRealHeartData(HeartData heartData) {

    }

    public void onQrCodeSuccess(QRCodeData qrCodeData) {

    }

    public void onQrCodeFail() {
    }

    public void onConnecting() {
    }

    public void onConnectSuccess() {

    }

    public void onConnectFail() {

    }

    /**
     * Unlike the refresh events in onMessageEvent, this refresh runs in MainActivity whether or
     * not the build is overseas. It runs after the cached unit flag has been re-read.
     */
    public void onMetricChanged() {
        metric = (boolean) SPUtils.get(context, "metric", true);
        String className = getClass().getSimpleName(); // 获取类名
        if ("MainActivity".equals(className)) {
            presenter.refreshData();
        }
    }

    public void onServiceUserInfo() {
    }

    public void onLoginTokenFail() {
    }

    public void onLoginSuccess() {
    }

    public void onLoginFail() {
    }

    /** A refused login shows the message the presenter made of the server's answer. */
    @Override
    public void onLoginError(String error) {
        showToast(error);
    }

    public void onGestureResult(GestureResult gestureResult) {
    }

    public void onAdapterNotFound() {
    }

    public void onDeviceAdapterInfoChanged() {
    }

    public void onUploadMedalFail() {

    }

    public void onUploadMedalSuccess() {
    }

    public void onUserInfoChanged() {
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    //展示奖章弹窗
    private void showMedalDialog(List<Integer> medals, boolean metric) {
        // The dialog gets the filtered icon IDs and the unit flag. The close listener dismisses it
        // only when the clicked view's ID is IdRes.iv_close, and clicks reported with any other ID
        // leave it open.
        MedalDialog2 dialog = new MedalDialog2(this, medals, metric).create();
        dialog.setCloseListener(v -> {
            if (v.getId() == IdRes.iv_close) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //处理奖章相关逻辑
    private void handleMedals(List<MedalData> medals) {
        new StringBuilder().append("当前对象：").append(this);
        List<Integer> iconIds = new ArrayList<>();
        // 将 medals 列表中的每个 MedalData 对象的 IconId 添加到 iconIds 列表中
        for (MedalData medal : medals) {
            iconIds.add(medal.getIconId());
        }
        // 移除已展示过的图标ID
        Iterator<Integer> iterator = iconIds.iterator();
        while (iterator.hasNext()) {
            Integer iconId = iterator.next();
            if (uploadedIconIds.contains(iconId)) {
                iterator.remove();
            } else {
                uploadedIconIds.add(iconId);
            }
        }
        // 若最终列表非空，发起弹窗
        if (!iconIds.isEmpty()) {
            showMedalDialog(iconIds, metric);
            // 保存奖章数据
            presenter.saveMedalList(medals);
        }
    }

    //创建奖章并加入medals集合
    private void addMedal(int sportType, int iconId, boolean metricType, List<MedalData> medals) {
        LogUtils.log(TAG, "uploadMedal type= " + sportType + "iconID = " + iconId);
        MedalData medal = new MedalData();
        medal.setMid(UserOperationManager.get().getUid());
        medal.setType(sportType);
        medal.setIconId(iconId);//设置图标id
        medal.setSportType(0);//设置运动类型
        if (metricType) {
            medal.setUnitType(0);
        } else {
            medal.setUnitType(1);
        }
        // The timestamp and the formatted date are taken from two separate clock reads in a row,
        // so the two fields describe the same moment only to within those reads.
        long currentTimestamp = DateUtils.getCurrentTimeMillis();
        medal.setDateTime(DateUtils.formatDateTime(new Date()));
        medal.setRecordTime(currentTimestamp);//记录获取奖章的时间time
        medals.add(medal);
    }

    @Override
    public void onRequestFail(String msg) {
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onResponseError(String msg) {
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onTextResult(String string) {

    }

    @Override
    public void onTextResponse(String string) {

    }

    @Override
    public void onIntegralReceive(IntegralReceiveResponse integralReceiveResponse) {

    }

    @Override
    public void onIntegralReceiveFail() {

    }

    @Override
    public void onReceiveHeartData(HeartData heartData) {

    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onAttentionList(List list) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onTextList(List<String> list) {

    }

    @Override
    public void onLabelList(List<String> list) {

    }

    @Override
    public void onKeywordList(List<String> list) {

    }

    @Override
    public void onSportEfficientList(List<String> sportList, List<String> efficientList) {

    }

    /**
     * This and the other empty list callbacks below do nothing in this class. A subclass that
     * needs the data must override them.
     */
    @Override
    public void onSleepDataList(List<SleepData> sleepData) {

    }

    @Override
    public void onSaveFail() {

    }

    @Override
    public void onBloodDataList(List<BloodData> bloodData) {

    }

    @Override
    public void onTemperatureDataList(List temperatureData) {

    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void onHeartDataList(List<HeartData> heartData) {

    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onAppConfig(AppConfigData appConfigData) {

    }

    @Override
    public void onConfigFail() {

    }

    @Override
    public void onSyncComplete() {

    }

    @Override
    public void onFollowSuccess() {

    }

    @Override
    public void onFollowFail() {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onCommandSent() {

    }

    @Override
    public void onUnfollowSuccess() {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onUploadImageSuccess() {

    }

    @Override
    public void onUnfollowFail() {

    }

    @Override
    public void onSaveSuccess() {

    }

    /**
     * Left empty here, so the device adapter data does nothing unless a subclass overrides this
     * method.
     */
    @Override
    public void onDeviceAdapterData(DeviceAdapterData deviceAdapterData) {

    }

    @Override
    public void onUploadImageFail() {

    }

    @Override
    public void onDeleteFail() {

    }

    @Override
    public void onSportSecondList(List sportData) {

    }

    @Override
    public void onQueryFail() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onQrCodeResp(QRCodeResp qrCodeResp) {

    }

    @Override
    public void onSportDataList(List<SportDetailData> sportData) {

    }

    @Override
    public void onGlucoseDataList(List<GlucoseData> glucoseData) {

    }

    @Override
    public void onQuerySuccess() {

    }

    @Override
    public void onCommandTimeout() {

    }

    /**
     * Left empty, so the three stand and sit counts it receives are discarded unless a subclass
     * overrides this method.
     */
    @Override
    public void onStandData(int standHours, int sitTime, int allHours) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onMenstrualHistory(MensturalHistory2 mensturalHistory) {

    }

    @Override
    public void onUpdateFail() {

    }

    @Override
    public void onSettingFail() {

    }

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void onReceiveSleepData(SleepData sleepData) {

    }

    @Override
    public void onSettingSuccess() {

    }

    @Override
    public void onSportQuotas(List sportQuotas) {

    }

    @Override
    public void onSportDetailList(List<SportDetailData> sportData) {

    }

    @Override
    public void onSportSummary(String sportMinutes, String calories, String distance) {

    }

    @Override
    public void onBindFail() {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onReceiveOxygenData(OxygenData oxygenData) {

    }

    @Override
    public void onUnbindFail() {

    }

    @Override
    public void onUploadFail() {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onRecordList(List list) {

    }

    @Override
    public void onLoadMoreComplete() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onEcgReport(EcgReportData ecgReportData) {

    }

    @Override
    public void onResponseAllSport(List<SportDetailData> sportData) {
        LogUtils.log(TAG, "onResponseAllSport" + sportData.size());
        String className = getClass().getSimpleName(); // 获取类名
        if (AppConfig2.isOverseas) {
            if ("MainActivity".equals(className)) {
                metric = (boolean) SPUtils.get(context, "metric", true);
                if (sportData.size() > 0) {
                    List<MedalData> medals = new ArrayList<>();
                    // The record count decides the type-3 medals. For example, 35 records pass the
                    // 10 and 30 thresholds, so IDs 301 and 302 are queried by type alone, with no
                    // date, and are added only if no stored medal is found.
                    int sportFrequency = sportData.size();
                    if (sportFrequency >= 10) {
                        List<MedalData> medalData = presenter.queryMedalByType(301);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 301, metric, medals);
                        }
                    }
                    if (sportFrequency >= 30) {
                        List<MedalData> medalData = presenter.queryMedalByType(302);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 302, metric, medals);
                        }
                    }
                    if (sportFrequency >= 50) {
                        List<MedalData> medalData = presenter.queryMedalByType(303);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 303, metric, medals);
                        }
                    }
                    if (sportFrequency >= 100) {
                        List<MedalData> medalData = presenter.queryMedalByType(304);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 304, metric, medals);
                        }
                    }
                    if (sportFrequency >= 200) {
                        List<MedalData> medalData = presenter.queryMedalByType(305);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 305, metric, medals);
                        }
                    }
                    if (sportFrequency >= 300) {
                        List<MedalData> medalData = presenter.queryMedalByType(306);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(3, 306, metric, medals);
                        }
                    }

                    //累计运动时间
                    long sumTime = 0;
                    //距离符合的运动距离之和
                    float sumWalk = 0;
                    float sumRun = 0;
                    float sumCycling = 0;
                    float sumClimb = 0;

                    // Every record adds its duration to sumTime. Only the listed sport-type codes
                    // add their distance to one of the four sums. A record with any other code
                    // counts toward frequency and duration but toward no distance medal.
                    for (SportDetailData item : sportData) {
                        sumTime += item.getDuration();
                        switch (item.getSportType()) {
                            case 1:
                            case 21:
                            case 44:
                            case 46:
                            case 48:
                            case 59:
                                sumWalk += item.getDistance();
                                break;
                            case 2:
                            case 3:
                            case 45:
                            case 47:
                            case 49:
                                sumRun += item.getDistance();
                                break;
                            case 11:
                            case 20:
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                                sumCycling += item.getDistance();
                                break;
                            case 4:
                            case 58:
                                sumClimb += item.getDistance();
                                break;
                        }
                    }

                    LogUtils.log(TAG, "sumWalk = " + sumWalk + "sumRun = " + sumRun + "sumCycling = " + sumCycling + "sumClimb = " + sumClimb);
                    // When the unit flag is false, all four sums pass through AppUtils.kmToMiles
                    // before the thresholds. The same numeric thresholds are then compared in
                    // converted units, and the queries below receive the flag too. The second log
                    // line shows the converted values.
                    if (!metric) {
                        sumWalk = AppUtils.kmToMiles(sumWalk);
                        sumRun = AppUtils.kmToMiles(sumRun);
                        sumCycling = AppUtils.kmToMiles(sumCycling);
                        sumClimb = AppUtils.kmToMiles(sumClimb);
                    }
                    LogUtils.log(TAG, "sumWalk = " + sumWalk + "sumRun = " + sumRun + "sumCycling = " + sumCycling + "sumClimb = " + sumClimb);
                    //距离运动
                    if (sumWalk >= 10000) {//徒步
                        // Distance medals are looked up with queryDistanceMedal, using the unit
                        // flag and the icon ID. This first check only adds log lines around the
                        // same rule the other distance checks use.
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 201);
                        if (medalData != null && medalData.size() > 0) {
                            LogUtils.log(TAG, "size >0");
                        } else {
                            LogUtils.log(TAG, "size =0");
                            addMedal(2, 201, metric, medals);
                        }
                    }

                    if (sumWalk >= 30000) {//徒步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 202);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 202, metric, medals);
                        }
                    }

                    if (sumWalk >= 50000) {//徒步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 203);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 203, metric, medals);
                        }
                    }

                    if (sumWalk >= 100000) {//徒步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 204);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 204, metric, medals);
                        }
                    }

                    if (sumWalk >= 200000) {//徒步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 205);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 205, metric, medals);
                        }
                    }

                    if (sumWalk >= 300000) {//徒步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 206);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 206, metric, medals);
                        }
                    }

                    // Running uses IDs 207 to 212 over the same six thresholds as walking, so a
                    // single large sum can add up to six medals in one pass.
                    if (sumRun >= 10000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 207);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 207, metric, medals);
                        }
                    }

                    if (sumRun >= 30000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 208);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 208, metric, medals);
                        }
                    }

                    if (sumRun >= 50000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 209);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 209, metric, medals);
                        }
                    }

                    if (sumRun >= 100000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 210);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 210, metric, medals);
                        }
                    }

                    if (sumRun >= 200000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 211);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 211, metric, medals);
                        }
                    }

                    if (sumRun >= 300000) {//跑步
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 212);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 212, metric, medals);
                        }
                    }


                    // Cycling maps the same thresholds onto IDs 213 to 218.
                    if (sumCycling >= 10000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 213);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 213, metric, medals);
                        }
                    }

                    if (sumCycling >= 30000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 214);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 214, metric, medals);
                        }
                    }

                    if (sumCycling >= 50000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 215);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 215, metric, medals);
                        }
                    }

                    if (sumCycling >= 100000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 216);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 216, metric, medals);
                        }
                    }

                    if (sumCycling >= 200000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 217);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 217, metric, medals);
                        }
                    }

                    if (sumCycling >= 300000) {//骑行
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 218);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 218, metric, medals);
                        }
                    }

                    // Climbing maps the same thresholds onto IDs 219 to 224.
                    if (sumClimb >= 10000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 219);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 219, metric, medals);
                        }
                    }

                    if (sumClimb >= 30000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 220);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 220, metric, medals);
                        }
                    }

                    if (sumClimb >= 50000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 221);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 221, metric, medals);
                        }
                    }

                    if (sumClimb >= 100000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 222);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 222, metric, medals);
                        }
                    }

                    if (sumClimb >= 200000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 223);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 223, metric, medals);
                        }
                    }

                    if (sumClimb >= 300000) {//登山
                        List<MedalData> medalData = presenter.queryDistanceMedal(metric, 224);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(2, 224, metric, medals);
                        }
                    }

                    //时长
                    //累计运动时长奖章
                    long sumTimeMin = sumTime / 60;

                    if (sumTimeMin >= 30) {
                        List<MedalData> medalData = presenter.queryMedalByType(401);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 401, metric, medals);
                        }
                    }
                    if (sumTimeMin >= 50) {
                        List<MedalData> medalData = presenter.queryMedalByType(402);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 402, metric, medals);
                        }
                    }
                    if (sumTimeMin >= 100) {
                        List<MedalData> medalData = presenter.queryMedalByType(403);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 403, metric, medals);
                        }
                    }
                    if (sumTimeMin >= 500) {
                        List<MedalData> medalData = presenter.queryMedalByType(404);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 404, metric, medals);
                        }
                    }
                    if (sumTimeMin >= 1000) {
                        List<MedalData> medalData = presenter.queryMedalByType(405);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 405, metric, medals);
                        }
                    }
                    if (sumTimeMin >= 2000) {
                        List<MedalData> medalData = presenter.queryMedalByType(406);
                        if (medalData == null || medalData.size() <= 0) {
                            addMedal(4, 406, metric, medals);
                        }
                    }


                    // Frequency, distance and duration candidates share one list. A single call
                    // therefore shows them in one dialog and saves them in one request.
                    if (medals.size() > 0) {
                        handleMedals(medals);
                    }

                }
            }
        }

    }

    @Override
    public void onReceiveBloodData(BloodData bloodData) {

    }

    @Override
    public void onReceiveGlucoseData(GlucoseData glucoseData) {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {

    }


    @Override
    public void onMessageEvent(KeyValuePair keyValuePair) {
        super.onMessageEvent(keyValuePair);
        if (keyValuePair != null) {
            String key = keyValuePair.getKey();
            switch (key) {
                // Both this key and the database save key below refresh data only in an overseas
                // MainActivity. That refresh is what lets the medal checks run again on new data.
                case "receive_data_success":
                    LogUtils.log(TAG, "RECEIVE_DATA_SUCCESS");
                    String className = getClass().getSimpleName(); // 获取类名
                    if (AppConfig2.isOverseas) {
                        if ("MainActivity".equals(className)) {
                            presenter.refreshData();
                        }
                    }
                    break;
                case "login_token_fail":
                    onLoginTokenFail();
                    break;
                case "receive_change_user_info":
                    onUserInfoChanged();
                    break;
                case "receive_change_metric":
                    onMetricChanged();
                    break;
                case "upload_medal_success":
                    onUploadMedalSuccess();
                    break;
                case "upload_medal_fail":
                    onUploadMedalFail();
                    break;
                case "login_fail":
                    onLoginFail();
                    break;
                case "login_success":
                    onLoginSuccess();
                    break;
                case "WearPro.db_save_success":
                    LogUtils.log(TAG, "SEND_RECEIVER_DB_SAVE_OK");
                    String className1 = getClass().getSimpleName(); // 获取类名
                    if (AppConfig2.isOverseas) {
                        if ("MainActivity".equals(className1)) {
                            presenter.refreshData();
                        }
                    }
                    break;
                case "receive_response_real_heart_data": {
                    HeartData heartData = (HeartData) keyValuePair.getValue();
                    if (heartData != null) {
                        onReceiveRealHeartData(heartData);
                    }
                    break;
                }
                case "receive_response_heart_data": {
                    HeartData heartData = (HeartData) keyValuePair.getValue();
                    if (heartData != null) {
                        onReceiveHeartData(heartData);
                    }
                    break;
                }
                case "receive_qrcode_success":
                    // Unlike the data cases, there is no null check here, so the callback can
                    // receive a null QR code value.
                    QRCodeData qrCodeData = (QRCodeData) keyValuePair.getValue();
                    onQrCodeSuccess(qrCodeData);
                    break;
                case "receive_qrcode_fail":
                    onQrCodeFail();
                    break;
                case "connecting":
                    onConnecting();
                    break;
                case "response_connect_success":
                    onConnectSuccess();
                    break;
                case "response_connect_fail":
                    onConnectFail();
                    break;
                case "receive_service_user_info":
                    onServiceUserInfo();
                    break;
                case "adapter_not_found":
                    onAdapterNotFound();
                    break;
                case "change_device_adapter_info":
                    onDeviceAdapterInfoChanged();
                    break;
                case "hide_Loading":
                    hideLoading();
                    break;
                case "receive_gesture_result":
                    // No null check here either, so onGestureResult must accept a null result.
                    GestureResult result = (GestureResult) keyValuePair.getValue();
                    onGestureResult(result);
                    break;
                case "receive_response_glucose_data":
                    GlucoseData glucoseData = (GlucoseData) keyValuePair.getValue();
                    if (glucoseData != null) {
                        onReceiveGlucoseData(glucoseData);
                    }
                    break;
                case "receive_response_blood_data":
                    BloodData bloodData = (BloodData) keyValuePair.getValue();
                    if (bloodData != null) {
                        onReceiveBloodData(bloodData);
                    }
                    break;
                case "receive_response_oxygen_data":
                    OxygenData oxygenData = (OxygenData) keyValuePair.getValue();
                    if (oxygenData != null) {
                        onReceiveOxygenData(oxygenData);
                    }
                    break;
                case "receive_response_step_data":
                    // A non-null step payload goes to onReceiveStepData, which is where step
                    // medals are evaluated.
                    StepData stepData = (StepData) keyValuePair.getValue();
                    if (stepData != null) {
                        onReceiveStepData(stepData);
                    }
                    break;
                case "receive_response_sport_data":
                    LogUtils.log(TAG, "RECEIVE_RESPONSE_SPORT_DATA");
                    SportDetailData sportDetailData = (SportDetailData) keyValuePair.getValue();
                    if (sportDetailData != null) {
                        onReceiveSportData(sportDetailData);
                    }
                    break;
                case "receive_response_sleep_data":
                    // As the last case, it needs no break. A null sleep payload is skipped like
                    // the other data payloads.
                    SleepData healthDataSleep = (SleepData) keyValuePair.getValue();
                    if (healthDataSleep != null) {
                        onReceiveSleepData(healthDataSleep);
                    }
            }
        }
    }

    @Override
    public void onReceiveSportData(SportDetailData sportData) {

    }
}
