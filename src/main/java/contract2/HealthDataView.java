package contract2;

import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

import mvp.BasePresenter2;

import java.io.File;
import java.util.List;

/**
 * Extends BasePresenter2 and mixes display callbacks with methods that return data directly, such
 * as queryList.
 */
public interface HealthDataView extends BasePresenter2 {

    void showDataById(String data);
    void showStatus(int status);
    void showDataLoading();
    void showTime(String data);
    void showDate(String data);
    void hideDataLoading();
    void showDataEmpty();
    void showDataPair(String startDate, String endDate);
    void onDataCleared();
    void showRange(int min, int max);
    void onLoginSuccess();
    void onLogout();
    void onRefreshDone();
    /**
     * Returns a List directly instead of reporting through a callback.
     */
    List queryList(int type);
    void onReloadDone();
    void showCount(int count);
    void showErrorCode(int offset);
    void showList(List data);
    void showUserId(String data);
    void onDataReset();
    void onDeviceLoaded();
    void showNamePair(String first, String second);
    void showFilter(String mode, String source, String target);
    void showName(String data);
    void showPair(String startDate, String endDate);
    void onDataRefresh();
    void onCancel();
    void onUploadSuccess();
    void onSubmit();
    void onNoData();
    void showRecordInfo(int type, String first, String second, String third);
    void showCode(int data);
    void showKey(String data);
    void onEdit();
    void showSummary(String startDate, String endDate, String mode);
    void onSelect();
    void onSyncDone();
    void showPage(int offset, int limit, String type, String startDate, String endDate);
    void showRangeOf(int min, int max);
    void onCacheClear();
    void showMessage(String data);
    /**
     * The Integer argument may be null, unlike int-based callbacks such as showCount.
     */
    void showOptionalCount(Integer data);
    void showBanner(String startDate, String endDate);
    void showMessageId(String data);
    void onDataUpdated();
    void showLimit(int limit, Integer offset);
    void showUserName(String name);
    void onLoadFail();
    void onLoadStart();
    List queryListByFlag(boolean flag, int type);
    void onEmptyList();
    List queryListByKey(String key, int type);
    void onNetworkLost();
    void showDetail(int offset, String startDate, String endDate);
    void onSyncFail();
    void onRefreshStart();
    void onDataComplete();
    /**
     * Same names as the HealthDataApi methods, but void here and declared on the view side.
     */
    void getAuthInfo(String first, String second);
    void getOfflineMap();
    void showRemoteInfo(String startDate, String endDate, String username, String deviceId);
    void showCountChanged(int count);
    void showPairTime(String startDate, String endDate);
    void showTerm(String key, int first, int second, int third, int fourth, String value);
    void showDeviceData(String startDate, String endDate, String deviceId);
    void onDeleteSuccess();
    void showFile(File file);
    void showTimeRange(String startDate, String endDate, String participant);
    void onReloadEvent();
    void onRefreshEnd();
    void showPairValue(String value1, String value2);
    void showQrCode(String data);
    void showInfo(String data1, String data2, String data3, String data4);
    /**
     * Timestamps arrive as longs, unlike the String date pairs elsewhere in this interface.
     */
    void showTimestamps(long startDate, long endDate);
    void onTimeout();
    void showContent(String data);
    /**
     * The Integer argument may be null.
     */
    void showOptionalValue(Integer data);
    void showWeight(Weight data);
    void onSaveSuccess();
    void onLoadMore();
    void onPlanLoaded();
    /**
     * A String sits between two Lists, so the argument order matters.
     */
    void showLists(List data0, String data1, List data2);
    void showWeightPlan(WeightPlan data);
    void showPairNames(String nameFirst, String nameSecond);
    void showPageOf(String source, String target, int offset, int limit);
    void showGlucose(GlucoseData model, int days);
    void onSyncComplete();
    void onNetworkError();
    void showAll(List data);
}
