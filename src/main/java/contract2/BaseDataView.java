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
 * A broad view contract. Every implementer, including each subinterface in this package, must
 * supply all of these callbacks.
 */
public interface BaseDataView extends BaseView {

    void showDataLoading();

    void hideDataLoading();

    void onStepSaved(StepData data);

    void onStepListLoaded(List data);

    void onDataEmpty();

    void onSleepListLoaded(List data);

    void onQrCodeLoaded(QRCodeResp data);

    /**
     * Three Strings in fixed order: last update time, days, next update time.
     */
    void onDataResult(String lastUpdateTime, String days, String nextUpdateTime);

    void onHeartListLoaded(List data);

    void onDataUpdated();

    void onNetworkError();

    void onMessage(String message);

    void onBloodListLoaded(List data);

    void onEmptyList();

    void onDataCleared();

    void onLoadFail();

    void onLoadStart();

    void onLoadEnd();

    void onOxygenListLoaded(List data);

    void onGlucoseListLoaded(List data);

    void onBloodSaved(BloodData config);

    void onNoData();

    void onHeartSaved(HeartData data);

    void onTextResult(String text);

    void onDataComplete();

    void onRefreshDone();

    void onLoadMore();

    void onReloadEvent();

    void onSportDetailLoaded(SportDetailData data);

    void onSportListLoaded(List data);

    void onDataReset();

    void onUploadSuccess();

    void onFinish();

    void onWeightListLoaded(List weights);

    void onMedalListLoaded(List data);

    void onPlanLoaded();

    void onOxygenSaved(OxygenData config);

    void onDataRefresh();

    /**
     * Sync state uses separate callbacks: onSyncStart, onSyncDone, onSyncFail and onSyncComplete.
     */
    void onSyncDone();

    void onSyncFail();

    void onRecordListLoaded(List data);

    void onEcgEmpty();

    void onDeviceListLoaded(List deviceList);

    void onSleepSaved(SleepData data);

    /**
     * Two lists in one call, in the order data then data1.
     */
    void onTwoListsLoaded(List data, List data1);

    void onMenstrualLoaded(MensturalHistory2 list);

    void onIntegralReceived(IntegralReceiveResponse data);

    void onReminderListLoaded(List reminderList);

    void onSuccess();

    void onDeviceLoaded();

    void onLogout();

    void onCodeResult(int code);

    void onSyncStart();

    void onConfigLoaded(AppConfigData config);

    void onGlucoseSaved(GlucoseData config);

    void onAlbumListLoaded(List data);

    void onDeleteSuccess();

    void onSaveSuccess();

    void onUrlLoaded(String url);

    void onDeviceSaved(DeviceAdapterData data);

    void onTimeout();

    void onSummaryLoaded(List data);

    /**
     * The date arrives as separate int year, month and day values.
     */
    void onDateResult(int year, int month, int day);

    void onRequestStart();

    void onRequestEnd();

    void onErrorMessage(String message);

    /**
     * EcgReportView2 redeclares this callback and onEcgEmpty.
     */
    void onEcgReportLoaded(EcgReportData data);

    void onMultiListLoaded(List data);

    void onBadgeUpdated(int id);

    void onRetry();

    void onSyncComplete();
}
