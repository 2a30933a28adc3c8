package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import contract2.HealthDataApi;
import contract2.HealthDataPresenter;
import contract2.HealthDataView;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.reactivestreams.Publisher;

/**
 * Presenter for health data exchanged between the device store and the server. It merges server
 * records into local lists, uploads pending details, and reports results to HealthDataView or
 * through KeyValuePair events.
 */
public abstract class BluetoothDataPresenter extends BasePresenter
        implements HealthDataPresenter {
    private static final String TAG;
    /**
     * Counts the sport detail upload requests actually sent. It is only used in logging.
     */
    int uploadCount = 0;
    private int appConfigRetryCount = 0;

    /**
     * On success the server payload is combined with the local mid, index, type, text and remark,
     * then saved and broadcast. If the call succeeds but has no data, nothing is saved and no
     * event is sent.
     */
    private void saveQrCode(int mid, int index, int type, String qrCodeText, String remark, BaseEntity resp) {
        if (resp.isSuccess()) {
            MyQRCodeResp qrCodeResp = (MyQRCodeResp) resp.getData();
            if (qrCodeResp != null) {
                QRCodeData qrCodeData = new QRCodeData(qrCodeResp);
                qrCodeData.setMid(mid);
                qrCodeData.setIndex(index);
                qrCodeData.setType(type);
                qrCodeData.setQrCodeText(qrCodeText);
                qrCodeData.setRemark(remark);
                ((HealthDataApi) model).saveQRCode(qrCodeData);
                //eventbus
                od.c_2.c().l(new KeyValuePair("receive_qrcode_success", qrCodeData));
            }

        } else {
            //eventbus
            od.c_2.c().l(new KeyValuePair("receive_qrcode_fail"));
        }
    }

    /**
     * A null result is treated the same as a failed one.
     */
    private void onListLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).onDataListLoaded((List) result.getData());
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).onDataListFailed();
            }
        }
    }

    /**
     * Clearing the flag makes a later check treat the config as not loaded. The view gets null to
     * signal failure.
     */
    private void onDiscoverFailed(Throwable throwable) {
        LogUtils.info(TAG, "request discover fail");
        AppConfig2.isInitialized = false;
        if (view != null) {
            ((HealthDataView) view).onDiscoverResult(null);
        }
    }

    /**
     * Gives ascending order by timestamp. It is used to sort heart details after a merge.
     */
    private static int compareHeartDetail(HeartDetailData o1, HeartDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    private static void onQrCodeError(Throwable throwable) {
        throwable.printStackTrace();
        od.c_2.c().l(new KeyValuePair("receive_qrcode_fail"));
    }

    private void onListError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).onDataListFailed();
        }
    }

    /**
     * A null list is reported as empty. A non-empty check is not applied, so an empty list goes to
     * onMenstrualLoaded.
     */
    private void onMenstrualLoaded(List integerList) {
        if (integerList != null) {
            if (view != null) {
                LogUtils.debug(TAG, "requestMenstrual not null ");
                ((HealthDataView) view).onMenstrualLoaded(integerList);
            }
        } else {
            LogUtils.debug(TAG, "requestMenstrual is null ");
            ((HealthDataView) view).onMenstrualEmpty();
        }
    }

    /**
     * Merges server heart summaries into the local list and returns that same list, changed in
     * place. A server record only counts when avg, max and min are all above zero. It matches a
     * local record when its dateTime equals the local dateTimes and its uid equals the local mid.
     */
    private List mergeServerHeart(BaseEntity entity, List data) {
        long temp = 0;
        String timesFlag = "";
        if (entity.isSuccess()) {
            List<ServerHeartBean> serverHeartBeans = (List<ServerHeartBean>) entity.getData();
            if (serverHeartBeans != null && serverHeartBeans.size() > 0) {
                for (ServerHeartBean serverHeartBean : serverHeartBeans) {
                    LogUtils.info(TAG, serverHeartBean.toString());
                    if (serverHeartBean.getAvg() > 0 && serverHeartBean.getMax() > 0 && serverHeartBean.getMin() > 0) {
                        boolean isContained = false;
                        for (Object datum : data) {
                            HeartData heartData = (HeartData) datum;
                            if (serverHeartBean.getDateTime().equals(heartData.getDateTimes()) && serverHeartBean.getUid() == heartData.getMid()) {
                                isContained = true;
                                if (!TextUtils.isEmpty(serverHeartBean.getDetails())) {
                                    List<HeartDetailData> dataList = heartData.getHeartDetails();
                                    // Details are comma-separated entries of the form
                                    // heart|dateTime|status, where status is optional. For
                                    // example, "72|<time>|1" gives heart 72 and status 1, and
                                    // "72|<time>" gives status 0. A non-numeric heart throws
                                    // NumberFormatException, and an entry without '|' throws
                                    // ArrayIndexOutOfBoundsException, and either one ends the
                                    // whole merge.
                                    String[] arrays = serverHeartBean.getDetails().split(",");
                                    for (String arrays1 : arrays) {
                                        String[] details = arrays1.split("\\|");
                                        int heart = Integer.parseInt(details[0]);
                                        String dateTime = details[1];
                                        int status = details.length >= 3 ? Integer.parseInt(details[2]) : 0;
                                        boolean isExist = false;
                                        // the first detail with the same time counts as existing
                                        for (HeartDetailData detailData : dataList) {
                                            if (detailData.getDateTimes().equals(dateTime)) {
                                                isExist = true;
                                                // A local detail keeps its own value. It is only
                                                // marked uploaded when the server reports the same
                                                // heart value for the same time.
                                                if (detailData.getHeart() == heart) {
                                                    detailData.setUpload(true);
                                                }
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            HeartDetailData detailData = new HeartDetailData();
                                            detailData.setHeart(heart);
                                            detailData.setDateTimes(dateTime);
                                            detailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detailData.setDetailTimestamp(DateUtils.getTimestamp(serverHeartBean.getDateTime()));
                                            detailData.setStatus(status);
                                            detailData.setUpload(true);
                                            dataList.add(detailData);
                                        }
                                    }
                                    // The details are re-sorted because server entries were
                                    // appended at the end, and the totals below are recomputed
                                    // over local and server details together.
                                    Collections.sort(dataList, (o1, o2) -> compareHeartDetail(o1, o2));
                                    int maxHeart = 0;
                                    int minHeart = 0;
                                    int avgHeart = 0;
                                    int heartTemp = 0;
                                    for (int j = 0; j < dataList.size(); j++) {
                                        heartTemp = dataList.get(j).getHeart();
                                        // Min is seeded from the first element, so a starting
                                        // value of 0 never wins. For example, hearts 60, 80, 70
                                        // give min 60, max 80 and avg 210 / 3 = 70, using integer
                                        // division.
                                        if (j == 0 || (minHeart > heartTemp)) {
                                            minHeart = heartTemp;
                                        }
                                        if (maxHeart < heartTemp) {
                                            maxHeart = heartTemp;
                                        }
                                        avgHeart += heartTemp;
                                    }
                                    // Min and max are only written when above zero, so all-zero
                                    // readings keep the stored values.
                                    if (minHeart > 0) {
                                        heartData.setMinHeart(minHeart);
                                    }
                                    if (maxHeart > 0) {
                                        heartData.setMaxHeart(maxHeart);
                                    }
                                    heartData.setAvgHeart(dataList.size() > 0 ? avgHeart / dataList.size() : 0);
                                    heartData.setHeartDetails(dataList);
                                }
                                // Only the first matching local record is merged. If the server
                                // details are empty, the match is only recorded and nothing
                                // changes.
                                break;
                            }
                        }
                        if (!isContained) {
                            // A record that has no local match is built from the server summary.
                            // The heart rate mirrors the average, and both timestamps come from
                            // the record's dateTime. Status is not parsed here, so new details
                            // keep the default.
                            HeartData heartData = new HeartData();
                            heartData.setMid(serverHeartBean.getUid());
                            heartData.setMacAddress("");
                            heartData.setAvgHeart(serverHeartBean.getAvg());
                            heartData.setMaxHeart(serverHeartBean.getMax());
                            heartData.setMinHeart(serverHeartBean.getMin());
                            heartData.setHeartRate(serverHeartBean.getAvg());
                            heartData.setDateTimes(serverHeartBean.getDateTime());
                            heartData.setTimestamp(DateUtils.getTimestamp(serverHeartBean.getDateTime()));
                            heartData.setDetailTimestamp(DateUtils.getTimestamp(serverHeartBean.getDateTime()));
                            heartData.setUpload(true);
                            List<HeartDetailData> dataList = new ArrayList<>();
                            if (!TextUtils.isEmpty(serverHeartBean.getDetails())) {
                                String[] arrays = serverHeartBean.getDetails().split(",");
                                for (String arrays1 : arrays) {
                                    String[] details = arrays1.split("\\|");
                                    int heart = Integer.parseInt(details[0]);
                                    String dateTime = details[1];
                                    HeartDetailData detailData = new HeartDetailData();
                                    detailData.setHeart(heart);
                                    detailData.setDateTimes(dateTime);
                                    detailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                    detailData.setDetailTimestamp(DateUtils.getTimestamp(serverHeartBean.getDateTime()));
                                    detailData.setUpload(true);
                                    dataList.add(detailData);
                                }
                            }
                            heartData.setHeartDetails(dataList);
                            data.add(heartData);
                        }
                        // This tracks the newest updateTime among the accepted records only.
                        // Skipped records never advance it.
                        long temp1 = DateUtils.parseUpdateTime(serverHeartBean.getUpdateTime());
                        if (temp < temp1) {
                            temp = temp1;
                            timesFlag = serverHeartBean.getUpdateTime();
                        }
                    }
                }
                // The newest update time is stored both as text and as a parsed long. Nothing is
                // written when no accepted record had an update time that parsed above zero.
                if (!TextUtils.isEmpty(timesFlag)) {
                    SPUtils.put(context, "heart_updateTimes", timesFlag);
                    SPUtils.put(context, "heart_updateTimes2", temp);
                }
            }
        } else {
            // Code 402 is broadcast as a token failure. Any other failure leaves the list
            // unchanged.
            if (entity.getCode() == 402) {
                //eventbus
                od.c_2.c().l(new KeyValuePair("login_token_fail"));
            }
        }
        return data;
    }

    /**
     * Uploads only when there are details and a token is present. The details are also added to
     * heartDataList so the caller can mark them afterwards. Otherwise it emits an empty BaseEntity
     * so the chain still continues.
     */
    private Publisher uploadHeart(List heartDataList,
                                           List heartDetailDataDatas) {
        String token = UserOperationManager.get().getToken();
        if (heartDetailDataDatas != null && heartDetailDataDatas.size() > 0) {
            if (!TextUtils.isEmpty(token)) {
                heartDataList.addAll(heartDetailDataDatas);
                return ((HealthDataApi) model).uploadHeartData(token, heartDetailDataDatas);
            }
        }

        return Flowable.just(new BaseEntity());
    }

    /**
     * A null or failed result is reported to the view as a weight list failure.
     */
    private void onWeightLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).onWeightListLoaded((List) result.getData());
            }
        } else {
            LogUtils.info(TAG, "weight is null");
            if (view != null) {
                ((HealthDataView) view).onWeightListFailed();
            }
        }
    }

    private void onMenstrualError(Throwable throwable) {
        LogUtils.debug(TAG, "requestMenstrual is null ");
        ((HealthDataView) view).onMenstrualEmpty();
    }

    private void persistList(List lists) {
        ((HealthDataApi) model).saveHeartList(lists);
    }

    /**
     * Marks and saves the sleep list only on success.
     */
    private void onSleepUploaded(List sleepDatas, BaseEntity result) {
        LogUtils.info(TAG, "upload sleep " + result.isSuccess());
        if (result.isSuccess()) {
            List<SleepData> list = sleepDatas;
            for (SleepData data : list) {
                data.setUpload(true);
            }
            ((HealthDataApi) model).saveSleepList(sleepDatas);
        }
    }

    private void onBannerError(Throwable throwable) {
        LogUtils.info(TAG, "get banner exception");
        if (view != null) {
            ((HealthDataView) view).onWeightListFailed();
        }
    }

    /**
     * Keeps only codes whose type appears in the user's QR code settings, and sets each code's
     * index to that type's position in the settings list. If the settings are missing or empty,
     * every code is dropped and the view receives an empty list through onQRCodeListLoaded, not
     * onQRCodeListEmpty.
     */
    private void onQrCodesLoaded(List lists) {
        if (null != lists && lists.size() > 0) {
            QRCodeSetting setting = UserOperationManager.get().getQRCodeSetting();
            List list = new ArrayList();
            for (int i = 0; i < lists.size(); i++) {
                QRCodeData data = (QRCodeData) lists.get(i);
                if (setting != null && setting.getList() != null && setting.getList().size() > 0) {
                    int index = setting.getList().indexOf(data.getType());
                    if (index >= 0 ){
                        data.setIndex(index);
                        list.add(data);
                    }
                }
            }
            // Uses QRCodeData's natural ordering, so QRCodeData must be Comparable.
            Collections.sort(list);
            if (view != null) {
                ((HealthDataView) view).onQRCodeListLoaded(list);
            }
        } else {
            if (null != view) {
                ((HealthDataView) view).onQRCodeListEmpty();
            }
        }
    }

    /**
     * Only the last record in the list is broadcast.
     */
    private static void notifyHeartDataReceived(List data) {
        if (data != null && data.size() > 0) {
            HeartData heartData = (HeartData) data.get(data.size() - 1);
            od.c_2.c().l(new KeyValuePair("receive_response_heart_data", heartData));
        }
    }

    private static void logSleepUploadError(Throwable throwable) {
        LogUtils.info(TAG, "upload sleep " + throwable.getMessage());
    }

    /**
     * A null or failed result is reported to the view as a weight records failure.
     */
    private void onItemsLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((HealthDataView) view).onWeightRecordsLoaded((List) result.getData());
            }
        } else {
            LogUtils.info(TAG, "weight is null");
            if (view != null) {
                ((HealthDataView) view).onWeightRecordsFailed();
            }
        }
    }

    private void onItemsError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).onQRCodeListEmpty();
        }
    }

    private void logUpdateHeartDataError(Throwable throwable) {
        LogUtils.error(getClass().getSimpleName(), "updateHeartData error = " + throwable.getMessage());
    }

    /**
     * Same contract as uploadHeart, but a null detail list throws here because there is no null
     * check. uploadCount only counts requests that were actually sent.
     */
    private Publisher uploadSportDetails(List sportDataList,
                                                  List sportDetailDataList) {
        String token = UserOperationManager.get().getToken();
        if (sportDetailDataList.size() > 0) {
            if (!TextUtils.isEmpty(token)) {
                sportDataList.addAll(sportDetailDataList);
                ++uploadCount;
                LogUtils.debug("zl", "count:" + uploadCount + ",sportDetailDataList:" + sportDetailDataList);
                return ((HealthDataApi) model).uploadSportDetails(token, sportDetailDataList);
            }
        }

        return Flowable.just(new BaseEntity());
    }

    private void onDataLoadError(Throwable throwable) {
        LogUtils.info(TAG, "get banner exception");
        if (view != null) {
            ((HealthDataView) view).onWeightRecordsFailed();
        }
    }

    /**
     * Sorts the list it was given in place before handing it to the view.
     */
    private void onSortedListLoaded(List result) {
        if (result != null && result.size() > 0) {
            Collections.sort(result);
            if (view != null) {
                ((HealthDataView) view).onQRCodeListLoaded(result);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).onQRCodeListEmpty();
            }
        }
    }

    /**
     * Gives ascending order by timestamp. It is used to sort oxygen details after a merge.
     */
    private static int compareOxygenDetail(OxygenDetailData o1, OxygenDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    /**
     * Details are marked uploaded and saved only on success. On failure nothing is written.
     */
    private void onSportUploaded(List sportDataList, BaseEntity result) {
        if (result.isSuccess()) {
            List<SportDetailData> list = sportDataList;
            for (SportDetailData data : list) {
                data.setUpload(true);
            }
            ((HealthDataApi) model).saveSportDetails(sportDataList);
        }
    }

    /**
     * On success the device plan is passed to the view. Code 402 is broadcast as a token failure.
     */
    private void onDeviceAdapterLoaded(BaseEntity resp) {
        if (resp.isSuccess()) {
            DeviceAdapterData deviceAdapterData = (DeviceAdapterData) resp.getData();
            if (view != null) {
                ((HealthDataView) view).onDevicePlanLoaded(deviceAdapterData.getDevicePlan());
            }
        } else {
            if (resp.getCode() == 402) {
                //eventbus
                od.c_2.c().l(new KeyValuePair("login_token_fail"));
            }
        }
    }

    private void onPlanError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).onQRCodeListEmpty();
        }
    }

    /**
     * This is the oxygen counterpart of mergeServerHeart, with the same filter and match rules. It
     * returns the same list, changed in place. Detail entries are oxygen|dateTime, with no status
     * field.
     */
    private List mergeServerOxygen(BaseEntity entity, List data) {
        String timesFlag = "";
        long temp = 0;
        if (entity.isSuccess()) {
            List<ServerOxygenBean> serverOxygenBeans = (List<ServerOxygenBean>) entity
                    .getData();
            if (serverOxygenBeans != null && serverOxygenBeans.size() > 0) {
                for (ServerOxygenBean serverOxygenBean : serverOxygenBeans) {
                    if (serverOxygenBean.getAvg() > 0 && serverOxygenBean.getMax() > 0 && serverOxygenBean.getMin() > 0) {
                        boolean isContained = false;
                        for (Object datum : data) {
                            OxygenData oxygenData = (OxygenData) datum;
                            if (serverOxygenBean.getDateTime().equals(oxygenData.getDateTimes()) && serverOxygenBean.getUid() == oxygenData.getMid()) {
                                isContained = true;
                                if (!TextUtils.isEmpty(serverOxygenBean.getDetails())) {
                                    List<OxygenDetailData> dataList = oxygenData.getOxygenDetailDataList();
                                    String[] arrays = serverOxygenBean.getDetails().split(",");
                                    for (String array : arrays) {
                                        String[] details = array.split("\\|");
                                        int oxygen = Integer.parseInt(details[0]);
                                        String dateTime = details[1];
                                        boolean isExist = false;
                                        // the first detail with the same time counts as existing
                                        for (Object detailData : dataList) {
                                            OxygenDetailData data1 = (OxygenDetailData) detailData;
                                            if (data1.getDateTimes().equals(dateTime)) {
                                                isExist = true;
                                                // The local oxygen value is kept. The detail is only
                                                // marked uploaded when the values agree.
                                                if (data1.getOxygen() == oxygen) {
                                                    data1.setUpload(true);
                                                }
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            OxygenDetailData detailData = new OxygenDetailData();
                                            detailData.setOxygen(oxygen);
                                            detailData.setDateTimes(dateTime);
                                            detailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detailData.setOxygenDetailTimestamp(DateUtils.getTimestamp(serverOxygenBean.getDateTime()));
                                            detailData.setUpload(true);
                                            dataList.add(detailData);
                                        }
                                    }
                                    Collections.sort(dataList, (o1, o2) -> compareOxygenDetail(o1, o2));
                                    int maxOxygen = 0;
                                    int minOxygen = 0;
                                    int avgOxygen = 0;
                                    int oxygeTemp = 0;
                                    for (int j = 0; j < dataList.size(); j++) {
                                        oxygeTemp = dataList.get(j).getOxygen();
                                        // Min is seeded from the first element. For example, 95,
                                        // 98, 97 give min 95, max 98 and avg 290 / 3 = 96, using
                                        // integer division.
                                        if (j == 0 || (minOxygen > oxygeTemp)) {
                                            minOxygen = oxygeTemp;
                                        }
                                        if (maxOxygen < oxygeTemp) {
                                            maxOxygen = oxygeTemp;
                                        }
                                        avgOxygen += oxygeTemp;
                                    }
                                    if (maxOxygen > 0) {
                                        oxygenData.setMaxOxygen(maxOxygen);
                                    }
                                    if (minOxygen > 0) {
                                        oxygenData.setMinOxygen(minOxygen);
                                    }
                                    // The overall oxygen value is set to the detail average, the
                                    // same as avgOxygen.
                                    oxygenData.setOxygen(dataList.size() > 0 ? avgOxygen / dataList.size() : 0);
                                    oxygenData.setAvgOxygen(avgOxygen / dataList.size());
                                    oxygenData.setOxygenDetailDataList(dataList);
                                }
                                break;
                            }
                        }
                        if (!isContained) {
                            OxygenData oxygenData = new OxygenData();
                            oxygenData.setMid(serverOxygenBean.getUid());
                            oxygenData.setMacAddress("");
                            oxygenData.setMaxOxygen(serverOxygenBean.getMax());
                            oxygenData.setMinOxygen(serverOxygenBean.getMin());
                            oxygenData.setOxygen(serverOxygenBean.getAvg());
                            oxygenData.setAvgOxygen(serverOxygenBean.getAvg());
                            oxygenData.setDateTimes(serverOxygenBean.getDateTime());
                            oxygenData.setTimestamp(DateUtils.getTimestamp(serverOxygenBean.getDateTime()));
                            oxygenData.setOxygenDetailTimestamp(DateUtils.getTimestamp(serverOxygenBean.getDateTime()));
                            oxygenData.setUpload(true);
                            List<OxygenDetailData> dataList = new ArrayList<>();
                            if (!TextUtils.isEmpty(serverOxygenBean.getDetails())) {
                                String[] arrays = serverOxygenBean.getDetails().split(",");
                                for (String array : arrays) {
                                    String[] details = array.split("\\|");
                                    int oxygen = Integer.parseInt(details[0]);
                                    String dateTime = details[1];
                                    // For a record with no local match, only details whose time
                                    // contains a space and parses to a positive timestamp are
                                    // kept. Date-only entries are dropped.
                                    if (dateTime.contains(" ")) {
                                        OxygenDetailData detailData = new OxygenDetailData();
                                        detailData.setOxygen(oxygen);
                                        detailData.setDateTimes(dateTime);
                                        detailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                        detailData.setOxygenDetailTimestamp(DateUtils.getTimestamp(serverOxygenBean.getDateTime()));
                                        detailData.setUpload(true);
                                        if (detailData.getTimestamp() > 0) {
                                            dataList.add(detailData);
                                        }
                                    }
                                }
                            }
                            oxygenData.setOxygenDetailDataList(dataList);
                            data.add(oxygenData);
                        }
                        long temp1 = DateUtils.parseUpdateTime(serverOxygenBean.getUpdateTime());
                        if (temp < temp1) {
                            temp = temp1;
                            timesFlag = serverOxygenBean.getUpdateTime();
                        }
                    }
                }
                // The newest oxygen update time is stored as text and as a long, and only when one
                // was found.
                if (!TextUtils.isEmpty(timesFlag)) {
                    SPUtils.put(context, "oxygen_updateTimes", timesFlag);
                    SPUtils.put(context, "oxygen_updateTimes2", temp);
                }
            }
        } else {
            if (entity.getCode() == 402) {
                //eventbus
                od.c_2.c().l(new KeyValuePair("login_token_fail"));
            }
        }
        return data;
    }

    /**
     * Drops the error so the stream ends without notifying the view.
     */
    private static void ignoreError(Throwable throwable) {

    }


    /**
     * Drops the load error without notifying the view.
     */
    private static void ignoreLoadError(Throwable throwable) {

    }

    /**
     * Only the first blood record is used to build the result.
     */
    private void onBloodLoaded(int mid, List result) {
        if (result != null && result.size() > 0) {
            if (view != null) {
                ((HealthDataView) view).onBloodLoaded(((HealthDataApi) model).buildBloodResult((BloodData) result.get(0), mid));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).onBloodEmpty();
            }
        }
    }

    private void saveOxygenList(List lists) {
        ((HealthDataApi) model).saveOxygenList(lists);
    }

    /**
     * Saves in both cases, but only a successful upload marks the details as uploaded. Failed
     * details are stored so they can be sent again.
     */
    private void onSportUploadedAny(List sportDataList, BaseEntity result) {
        if (result.isSuccess()) {
            List<SportDetailData> list = sportDataList;
            for (SportDetailData data : list) {
                data.setUpload(true);
            }
            ((HealthDataApi) model).saveSportDetails(sportDataList);
        } else {
            ((HealthDataApi) model).saveSportDetails(sportDataList);
        }
    }

}
