/*
 * Connects a HealthDataApi model to a BaseDataView. Each public request casts model to
 * HealthDataApi, runs the model's Flowable through RxSchedulers.ioToMainTransformer, registers the
 * Disposable, and sends the result or error to a private handler that calls the view, writes
 * SPUtils preferences or posts a KeyValuePair on EventBus. Sync methods read a stored update time,
 * zip the server download that starts there with the full local list, merge server beans into
 * local records, save the merged list and post its last record. Upload methods collect unuploaded
 * local records, send them when a token exists and flag them as uploaded on success. Login
 * handlers keep the returned user in UserOperationManager and as JSON in preferences, and on
 * failure restore a cached copy; binding, unbinding, QR codes, app config and file downloads
 * follow the same handler style.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerGlucoseBean;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import base.BasePresenter;
import io.reactivex.Flowable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import contract2.BaseDataView;
import contract2.HealthDataApi;
import contract2.HealthDataView;
import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;
import res.StringRes;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.tool.AppConfig2;
import java.util.Iterator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;
import java.lang.reflect.Type;
import java.util.Date;
import org.json.JSONObject;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import app.account.BluetoothStateHolder;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import cn.wandersnail.bluetooth.BTManager;
import com.tallaren.mas.Tallaren;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.tool.RxSchedulers;
import io.reactivex.disposables.Disposable;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.HealthSyncManager;
import mvp.BaseView;

/**
 * Base presenter whose private handlers turn server and storage results into BaseDataView
 * callbacks, stored flags and events posted through EventBus.
 *
 * Presenter for health data exchanged between the device store and the server. It merges server
 * records into local lists, uploads pending details, and reports results to HealthDataView or
 * through KeyValuePair events.
 *
 * Every view callback checks for null first, because the view can be absent when an async result
 * arrives.
 *
 * 蓝牙数据保存到本地presenter
 *
 * Base presenter for health data, account login, verification codes and device unbinding. It
 * routes server results to a BaseDataView and to EventBus. Every view call is guarded, because the
 * view may be detached by the time a result arrives.
 *
 * Base presenter for health data and account requests. The model is always used as HealthDataApi
 * and the view as BaseDataView. Every async request is composed with
 * RxSchedulers.ioToMainTransformer and registered through addSubscription. Results can arrive
 * after the view has detached, so each view call is guarded by a null check.
 *
 * Base presenter for health, account and device calls. Each call casts model to HealthDataApi,
 * applies RxSchedulers.ioToMainTransformer and registers the subscription with addDisposable, so
 * results and errors reach the handler methods named in the lambdas.
 */
public abstract class BluetoothDataPresenter<M extends HealthDataApi, V extends BaseDataView> extends BasePresenter<V, M> implements HealthDataView {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter. handleBindDeviceResult uses it for the five-second bind timeout and removes
     * all of its callbacks and messages before scheduling, so this handler holds at most one
     * pending timeout.
     */
    protected Handler handler = new Handler();
    int pendingRequests = 0;
    private int appConfigRetryCount = 0;
    /**
     * Fixed to BluetoothDataPresenter's simple name, so a subclass logs under it here. Calls that
     * pass getClass().getSimpleName() log under the concrete subclass name instead.
     */
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();

    /**
     * BasePresenter keeps the view and also supplies the model and context fields that every
     * method below reads.
     */
    public BluetoothDataPresenter(V baseDataView) {
        super(baseDataView);
    }

    /**
     * Handler for loadMenstrualList. Any non-null list goes to onResponseMenstrual, even an empty
     * one. Only a null result selects onResponseMenstrualEmpty.
     */
    private void showMenstrualList(List result) {
        if (result != null) {
            if (view != null) {
                LogUtils.d(TAG, "requestMenstrual not null ");
                ((BaseDataView) view).onResponseMenstrual(result);
            }
        } else {
            LogUtils.d(TAG, "requestMenstrual is null ");
            ((BaseDataView) view).onResponseMenstrualEmpty();
        }
    }

    /**
     * Runs on the thread that startDownload creates and fetches each URL in order into localPath.
     * Progress is reported as (percent, 1-based file index, total files). paths gathers the
     * absolute paths of files that were written or were already present. A failed file triggers
     * onDownloadFail with the paths gathered so far, and the loop goes on to the next URL, so one
     * bad link does not stop the rest. After the last URL, onDownloadComplete receives paths
     * together with the caller's shareList, which is passed through unchanged.
     */
    private void downloadFiles(List<String> urls, String localPath, List shareList) {
        List<String> paths = new ArrayList<>();
        // Holds the byte count of the latest read. A value of -1 ends the copy loop for the
        // current file.
        int count;
        for (int i = 0; i < urls.size(); i++) {
            final String link = urls.get(i);
            // Both streams are reset on each pass, so the finally block closes only the streams
            // this URL opened.
            InputStream input = null;
            FileOutputStream output = null;
            try {
                LogUtils.log(this.getClass().getSimpleName(), "url = " + link);
                URL url = new URL(link);
                // 打开连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Ten-second connect and read limits. A timeout raises an IOException, which the
                // catch below turns into onDownloadFail for this file.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Asking for identity encoding keeps the body uncompressed. getContentLength then
                // matches the byte count written, which the existing-file check below relies on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int code = conn.getResponseCode();
                // Only one 302 is followed: the Location URL is reopened with the same settings
                // and its status replaces code. Any other status falls through to the non-200
                // check, including a 301 or a second redirect.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    //获取location
                    String location = conn.getHeaderField("Location");
                    //重新建立连接
                    conn = (HttpURLConnection) new URL(location).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    code = conn.getResponseCode();

                }
                // A non-200 status gives up on this URL. The view gets the paths collected so far,
                // and continue moves to the next URL after the finally block, which finds no
                // streams open yet.
                if (code != 200) {// 连接失败
                    if (view != null) {
                        ((BaseDataView) view).onDownloadFail(paths);
                    }
                    continue;
                }
                // Progress 0 is sent for the current file before any of its body is read.
                if (view != null) {
                    ((BaseDataView) view).onDownloadProgress(0, i + 1, urls.size());
                }
                LogUtils.log(this.getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                // 输入流
                input = conn.getInputStream();
                // makeDirs receives the target directory itself. saveFile is then rebuilt as a
                // child file inside that directory.
                File saveFile = new File(localPath);
                FileUtils.makeDirs(saveFile);

                // The file name is the last non-empty slash-separated segment, because
                // String.split drops trailing empty strings. For a link ending in /files/b.bin the
                // file is b.bin under localPath. Any query text after the name stays part of the
                // file name.
                String[] splits = link.split("/");
                String fileName = splits[splits.length - 1];
                // 输出的文件流
                saveFile = new File(saveFile, fileName);
                // A file already on disk whose length equals the reported content length is kept
                // as is. Progress jumps to 100 and its path is still collected. When the length is
                // unknown, getContentLength returns -1, which no file length can equal, so such a
                // file is downloaded again.
                if (saveFile.exists() && saveFile.length() == conn.getContentLength()) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                    if (view != null) {
                        ((BaseDataView) view).onDownloadProgress(100, i + 1, urls.size());
                    }
                } else {
                    // A FileOutputStream opened without append truncates any partial file left
                    // from an earlier attempt before the copy starts.
                    output = new FileOutputStream(saveFile.getAbsolutePath());
                    byte[] bytes = new byte[2048];
                    int total = 0;
                    // Each read of up to 2048 bytes is written, added to the running total and
                    // followed by a progress callback. The computed percent is clamped to 100
                    // before it is reported.
                    while ((count = input.read(bytes)) != -1) {
                        output.write(bytes, 0, count);
                        total += count;
                        int percent = Math.round(total / (float) saveFile.length() * 100);
                        if (percent > 100) {
                            percent = 100;
                        }
                        if (view != null) {
                            ((BaseDataView) view).onDownloadProgress(percent, i + 1, urls.size());
                        }
                    }
                }
                // Reached both after a fresh download and after the existing-file shortcut, so
                // both cases appear in the completion list.
                paths.add(saveFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                if (view != null) {
                    ((BaseDataView) view).onDownloadFail(paths);
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Called once after all URLs have been tried, even when every one failed, in which case
        // paths is empty.
        if (view != null) {
            ((BaseDataView) view).onDownloadComplete(paths, shareList);
        }
    }

    /**
     * flatMap step of uploadEcgData. When the recent glucose batch is non-empty and a token
     * exists, the batch is copied into selfDatas, which onUploadGlucoseResult flags later, and the
     * upload request is returned. Otherwise a placeholder BaseEntity is emitted. selfDatas then
     * stays empty, so the result handler has no record to flag.
     */
    private Publisher<BaseEntity> prepareGlucoseUpload(List<GlucoseData> selfDatas, List<GlucoseData> glucoseDataList) {
        String token = UserOperationManager.get().getToken();
        if (glucoseDataList == null || glucoseDataList.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        } else {
            selfDatas.addAll(glucoseDataList);
            return ((HealthDataApi) model).uploadGlucoseRecords(token, glucoseDataList);
        }
    }

    /**
     * Error handler for clearQrCode. The throwable is ignored, and the failure is reported through
     * onUploadFail.
     */
    private void onLoadError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onUploadFail();
        }
    }

    /**
     * Error handler for registerByPhone. The throwable is not inspected, and the generic
     * register-failure text is shown.
     */
    private void onRegisterFailure(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_register_fail));
        }
    }

    /**
     * Error handler for registerByEmail. It shows the same register-failure text as
     * onRegisterFailure.
     */
    private void onPhoneRegisterFailure(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_register_fail));
        }
    }

    /**
     * Result handler for registerByPhone. On success it logs in at once through loginByPhone with
     * the same account and password strings, so the register and login requests run back to back.
     * On failure each known code picks a message: codes 22 and 1003 share the
     * phone-already-registered text, and code 24 gets the not-registered text. Any other code gets
     * the register-failure text with the number appended; for example, code 9 gives that text
     * followed by 9.
     */
    private void onPhoneRegisterResult(String account, String password, BaseEntity result) {
        if (result.isSuccess()) {
            loginByPhone(account, password);
        } else {
            if (view != null) {
                if (result.getCode() == 2) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_error));
                } else if (result.getCode() != 22 && result.getCode() != 1003) {
                    // Reached only for codes outside 2 to 8, 22 and 1003.
                    if (result.getCode() == 24) {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.app_phone_not_register));
                    } else {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_register_fail)
                                + result.getCode());
                    }
                } else {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.app_phone_has_register));
                }
            }
        }
    }
    /**
     * Error handler for loadMenstrualList. A failed request is shown as an empty menstrual result,
     * the same way a null list is.
     */
    private void onMenstrualError(Throwable throwable) {
        LogUtils.d(TAG, "requestMenstrual is null ");
        if (view != null) {
            ((BaseDataView) view).onResponseMenstrualEmpty();
        }
    }

    /**
     * Error handler for the email registration check. Loading is hidden here because no code
     * request follows a failed check.
     */
    private void onCheckRegisterEmailError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
            ((BaseDataView) view).hideLoading();
        }
        LogUtils.log(getClass().getSimpleName(), "checkRegisterEmail = " + throwable.getMessage());
    }

    /**
     * Error handler for saveMedalList. It posts upload_medal_fail and saves each medal in the
     * batch with its upload flag cleared, so the medals stay marked as not uploaded.
     */
    private void onUploadMedalError(List<MedalData> medalDataList, Throwable throwable) {
        EventBus.getDefault().post(new KeyValuePair("upload_medal_fail"));
        for (MedalData medalData : medalDataList) {
            medalData.setUpload(false);
            ((HealthDataApi) model).saveMedal(medalData);
        }
    }

    /**
     * Result handler for checkEmailExists and loadDeviceSettings. On success it goes on to
     * checkAccountStatus, which requests the registration code and hides loading in its own
     * doFinally. On failure, codes 2, 3 and 4 get specific texts, other codes get the generic
     * code-failure text, and loading is hidden here because nothing else follows.
     */
    private void onCheckRegisterEmailResult(String account, BaseEntity result) {
            if (result.isSuccess()) {
                checkAccountStatus(account);
            } else {
                if (view != null) {
                    if (result.getCode() == 2) {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
                    } else if (result.getCode() == 3) {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
                    } else if (result.getCode() == 4) {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
                    } else {
                        ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
                    }
                    ((BaseDataView) view).hideLoading();
                }
            }

            // Logged for both outcomes, after the view has been handled.
            LogUtils.d(getClass().getSimpleName(), "checkRegisterEmail = " + result.toString());
    }

    /**
     * Subscriber of syncGlucoseData. It posts the last element of the merged list: the last server
     * record appended if any were new, otherwise the last local record. Nothing is posted for an
     * empty list.
     */
    private static void postLatestGlucose(List<GlucoseData> data) {
        if (data != null && data.size() > 0) {
            GlucoseData glucoseData = data.get(data.size() - 1);
            EventBus.getDefault().post(new KeyValuePair("receive_response_glucose_data", glucoseData));
        }
    }

    /**
     * doOnNext step of syncGlucoseData. It stores the whole merged list, local records included,
     * before the latest record is posted.
     */
    private void saveDataList(List<GlucoseDetailData> details) {
        ((HealthDataApi) model).saveGlucoseList(details);
    }

    /**
     * Comparator for sorting glucose details in ascending timestamp order.
     */
    private static int compareByTimestamp(GlucoseDetailData first, GlucoseDetailData second) {
        long diff = first.getTimestamp() - second.getTimestamp();
        return (int) diff;
    }

    // 把服务器返回的血糖数据合并进 selfList，并记录最新的更新时间
    private List mergeServerGlucoseData(BaseEntity<List<ServerGlucoseBean>> result, List<GlucoseData> selfList) {

        // Zip combiner for syncGlucoseData, called with the single server reply and the full local
        // list. Accepted beans are matched to a local record by day string and uid. A match merges
        // the detail string into that record and recomputes its statistics; a miss creates a new
        // record. A failed reply with code 402 posts login_token_fail. In every case the local
        // list, possibly extended, is returned for saving.
        if (result.isSuccess()) {
            List<ServerGlucoseBean> serverGlucoseBeanList = (List) result.getData();
            if (serverGlucoseBeanList != null && serverGlucoseBeanList.size() > 0) {
                // The newest updateTime seen, kept both as the server string and as parsed millis.
                // Only the millis are compared.
                String lastDateTimeString = "";
                long lastDateTimeTimestamp = 0L;
                for (ServerGlucoseBean serverGlucose : serverGlucoseBeanList) {
                    // A bean with avg, max or min at zero or below is skipped entirely. Its
                    // updateTime then does not count toward the stored watermark either.
                    if (serverGlucose.getAvg() > 0 && serverGlucose.getMax() > 0 && serverGlucose.getMin() > 0) {
                        boolean isAdd = false;
                        for (GlucoseData data : selfList) {
                            // The day string and the uid must both agree. The first matching local
                            // record wins, and the break after it ends the search.
                            if (serverGlucose.getDateTime().equals(data.getDateTimes()) && serverGlucose.getUid() == data.getMid()) {
                                isAdd = true;
                                String details = serverGlucose.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    List<GlucoseDetailData> glucoseDetailDataList = data.getGlucoseDetailDataList();
                                    // Details are comma-separated value|dateTime entries; for
                                    // example, 95|t1,102|t2 yields values 95 and 102. A malformed
                                    // entry throws out of the combiner, which fails the zipped
                                    // stream and ends in onUpdateGlucoseError.
                                    String[] detailArr = details.split(",");

                                    for (String detail : detailArr) {
                                        String[] pairs = detail.split("\\|");
                                        int glucose = Integer.parseInt(pairs[0]);
                                        String dateTime = pairs[1];
                                        boolean dataExist = false;
                                        // A local detail with the same dateTime counts as present.
                                        // It is flagged uploaded only when its value also equals
                                        // the server value, so a local value that differs keeps
                                        // its old flag.
                                        for (GlucoseDetailData detailData : glucoseDetailDataList) {
                                            //通过时间判断是否已有该详情，若有则不再添加详情
                                            if (detailData.getDateTimes().equals(dateTime)) {
                                                dataExist = true;
                                                if (detailData.getGlucose() == glucose) {
                                                    detailData.setUpload(true);
                                                }
                                                break;
                                            }
                                        }

                                        // Details found only on the server are added already
                                        // flagged uploaded. Their glucose detail timestamp is
                                        // parsed from the bean's day string.
                                        if (!dataExist) {
                                            GlucoseDetailData glucoseDetailData = new GlucoseDetailData();
                                            glucoseDetailData.setGlucose(glucose);
                                            glucoseDetailData.setDateTimes(dateTime);
                                            glucoseDetailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            glucoseDetailData.setGlucoseDetailTimestamp(DateUtils.parseDate(serverGlucose.getDateTime()));
                                            glucoseDetailData.setUpload(true);
                                            glucoseDetailDataList.add(glucoseDetailData);
                                        }
                                    }
                                    // Sorted by ascending timestamp, so the list is stored in time
                                    // order and the statistics below cover local and server
                                    // details together.
                                    Collections.sort(glucoseDetailDataList, (o1, o2) -> compareByTimestamp(o1, o2));
                                    // Min starts from the first value and then takes smaller ones.
                                    // Max starts at 0. The average uses integer division. For 95,
                                    // 102 and 110, the min is 95, the max is 110 and the average
                                    // is 307/3 = 102.
                                    int maxGlucose = 0;
                                    int minGlucose = 0;
                                    int avgGlucoseSum = 0;
                                    for (int i = 0; i < glucoseDetailDataList.size(); ++i) {
                                        int value = (glucoseDetailDataList.get(i)).getGlucose();
                                        if (i == 0 || minGlucose > value) {
                                            minGlucose = value;
                                        }

                                        if (maxGlucose < value) {
                                            maxGlucose = value;
                                        }
                                        avgGlucoseSum += value;
                                    }

                                    // Min and max are written only when positive, so all-zero
                                    // details leave the stored extremes unchanged. The average
                                    // fields are written in every case.
                                    if (maxGlucose > 0) {
                                        data.setMaxGlucose(maxGlucose);
                                    }
                                    if (minGlucose > 0) {
                                        data.setMinGlucose(minGlucose);
                                    }
                                    int avgGlucose = 0;
                                    if (glucoseDetailDataList.size() > 0) {
                                        avgGlucose = avgGlucoseSum / glucoseDetailDataList.size();
                                    }
                                    data.setGlucose(avgGlucose);
                                    data.setAvgGlucose(avgGlucoseSum / glucoseDetailDataList.size());
                                    data.setGlucoseDetailDataList(glucoseDetailDataList);
                                }

                                break;
                            }
                        }

                        // A bean with no local match becomes a new record with an empty MAC
                        // address, the server statistics and uploaded set. This keeps it out of
                        // later uploads.
                        if (!isAdd) {
                            GlucoseData newGlucoseData = new GlucoseData();
                            newGlucoseData.setMid(serverGlucose.getUid());
                            newGlucoseData.setMacAddress("");
                            newGlucoseData.setMaxGlucose(serverGlucose.getMax());
                            newGlucoseData.setMinGlucose(serverGlucose.getMin());
                            newGlucoseData.setGlucose(serverGlucose.getAvg());
                            newGlucoseData.setAvgGlucose(serverGlucose.getAvg());
                            newGlucoseData.setDateTimes(serverGlucose.getDateTime());
                            newGlucoseData.setTimestamp(DateUtils.parseDate(serverGlucose.getDateTime()));
                            newGlucoseData.setGlucoseDetailTimestamp(DateUtils.parseDate(serverGlucose.getDateTime()));
                            newGlucoseData.setUpload(true);
                            List<GlucoseDetailData> glucoseDetailDataList = new ArrayList<>();
                            String details = serverGlucose.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                String[] detailArr = details.split(",");
                                int detailLen = detailArr.length;

                                for (int i = 0; i < detailLen; ++i) {
                                    String detail = detailArr[i];
                                    String[] pairs = detail.split("\\|");
                                    int glucose = Integer.parseInt(pairs[0]);
                                    String dateTime = pairs[1];
                                    // A detail is kept here only if its time contains a space,
                                    // meaning it has a clock part, and it parses to a positive
                                    // timestamp. The merge branch above applies neither filter.
                                    if (dateTime.contains(" ")) {
                                        GlucoseDetailData glucoseDetailData = new GlucoseDetailData();
                                        glucoseDetailData.setGlucose(glucose);
                                        glucoseDetailData.setDateTimes(dateTime);
                                        glucoseDetailData.setTimestamp(DateUtils.parseTime(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                        glucoseDetailData.setGlucoseDetailTimestamp(DateUtils.parseDate(serverGlucose.getDateTime()));
                                        glucoseDetailData.setUpload(true);
                                        if (glucoseDetailData.getTimestamp() > 0L) {
                                            glucoseDetailDataList.add(glucoseDetailData);
                                        }
                                    }
                                }
                            }

                            newGlucoseData.setGlucoseDetailDataList(glucoseDetailDataList);
                            selfList.add(newGlucoseData);
                        }
                        // Every accepted bean, matched or new, takes part in the watermark. The
                        // largest parsed updateTime and its string win.
                        long timestamp = DateUtils.parseDateTime(serverGlucose.getUpdateTime());
                        if (lastDateTimeTimestamp < timestamp) {
                            lastDateTimeString = serverGlucose.getUpdateTime();
                            lastDateTimeTimestamp = timestamp;
                        }
                    }
                }

                // Both keys are written together, and only when at least one bean passed the
                // filter. syncGlucoseData reads them back as the next start point.
                if (!TextUtils.isEmpty(lastDateTimeString)) {
                    SPUtils.put(context, "glucose_updatetimes", lastDateTimeString);
                    SPUtils.put(context, "glucose_updatetimes2", lastDateTimeTimestamp);
                }
            }
        } else if (result.getCode() == 402) {
            // On a failed reply only 402 is acted on. The local list still flows on to be saved.
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        }

        return selfList;
    }
    /**
     * Error sink for uploadOxygenData. The records keep their upload flags as they were.
     */
    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Error handler for requestFirmwareUpdate. It posts the same failure event as an unsuccessful
     * reply does.
     */
    private static void postFirmwareUpdateInfoFail(Throwable throwable) {
        EventBus.getDefault().post(new KeyValuePair("receive_firmware_update_info_fail"));
    }

    /**
     * Result handler for clearQrCode. It runs after onSaveIdResult has already deleted the local
     * codes for a successful reply.
     */
    private void onSubmitResult(BaseEntity baseEntity) {
        if (view != null) {
            if (baseEntity.isSuccess()) {
                ((BaseDataView) view).onUploadSuccess();
            } else {
                ((BaseDataView) view).onUploadFail();
            }
        }
    }

    /**
     * Only logs. No view callback or event reports a failed glucose sync.
     */
    private void onUpdateGlucoseError(Throwable throwable) {
        LogUtils.log(getClass().getSimpleName(), "updateGlucoseData error = " + throwable.getMessage());
    }

    /**
     * Result handler for registerByEmail. On success it logs in with the same email and password
     * through loginByEmail. On failure, codes 2 to 8 map to specific texts and any other code gets
     * the register-failure text, without the number that onPhoneRegisterResult appends.
     */
    private void onRegisterResult(String account, String password,BaseEntity result) {
        if (result.isSuccess()) {
            loginByEmail(account, password);
        } else if (view != null) {
            if (result.getCode() == 2) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
            } else if (result.getCode() == 3) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
            } else if (result.getCode() == 4) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
            } else if (result.getCode() == 5) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_user_already_exists));
            } else if (result.getCode() == 6) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_user_does_not_exists));
            } else if (result.getCode() == 7) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_time_out));
            } else if (result.getCode() == 8) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_error));
            } else {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_register_fail));
            }
        }
    }

    /**
     * doOnNext step of clearQrCode. Only a successful reply deletes the locally stored QR codes of
     * that category, so a failed server clear keeps the local copies.
     */
    private void onSaveIdResult(Integer integer, BaseEntity data) {
        if (data.isSuccess()) {
            ((HealthDataApi) model).deleteQrCodeByType(integer);
        }
    }

    /**
     * Result handler for saveMedalList. A null or unsuccessful reply posts upload_medal_fail and
     * saves nothing. Success flags each medal as uploaded and saves them one at a time.
     */
    private void onUploadMedalResult(List<MedalData> medalDataList, BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            EventBus.getDefault().post(new KeyValuePair("upload_medal_success"));
            for (MedalData medalData : medalDataList) {
                medalData.setUpload(true);
                ((HealthDataApi) model).saveMedal(medalData);
            }
        } else {
            EventBus.getDefault().post(new KeyValuePair("upload_medal_fail"));
        }
    }

    /**
     * Result handler shared by syncEcgData and uploadOxygenData. The list holds only what
     * uploadOxygenData actually sent, so a batch that was not sent changes nothing here.
     */
    private void onUploadOxygenResult(List<OxygenData> oxygenDataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (OxygenData oxygenData : oxygenDataList) {
                oxygenData.setUpload(true);
            }

            ((HealthDataApi) model).saveOxygenList(oxygenDataList);
        }
    }
    /**
     * Counts sport batches that uploadSportDetails actually sends. It is read only by that
     * method's debug log.
     */
    int uploadCount = 0;

    /**
     * Result handler for createQrCode. It builds a QRCodeData from the server reply and adds the
     * caller's uid, slot index, type, text and name. It then stores the code and posts
     * receive_qrcode_success carrying it. A successful reply with null data posts nothing; an
     * unsuccessful reply posts receive_qrcode_fail.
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
                ((HealthDataApi) model).saveQrCode(qrCodeData);
                //eventbus
                EventBus.getDefault().post(new KeyValuePair("receive_qrcode_success", qrCodeData));
            }

        } else {
            //eventbus
            EventBus.getDefault().post(new KeyValuePair("receive_qrcode_fail"));
        }
    }

    /**
     * Result handler for loadHeartHistory, whose request is getOfflineMap. A null or failed entity
     * is reported through onLoadFail.
     */
    private void onListLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onRecordListLoaded((List) result.getData());
            }
        } else {
            if (view != null) {
                ((BaseDataView) view).onLoadFail();
            }
        }
    }

    /**
     * Error handler for requestAppConfig's network call. It clears the pending flag so later calls
     * do not keep entering the 200 ms retry path, then reports onConfigFail.
     */
    private void onDiscoverFailed(Throwable throwable) {
        LogUtils.info(TAG, "request discover fail");
        AppConfig2.appConfigRequestPending = false;
        if (view != null) {
            ((BaseDataView) view).onConfigFail();
        }
    }

    /**
     * Comparator that sorts heart details in ascending timestamp order.
     */
    private static int compareHeartDetail(HeartDetailData o1, HeartDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    /**
     * Error handler shared by createQrCode and queryByType. The stack trace is printed and
     * receive_qrcode_fail is posted.
     */
    private static void onQrCodeError(Throwable throwable) {
        throwable.printStackTrace();
        EventBus.getDefault().post(new KeyValuePair("receive_qrcode_fail"));
    }

    /**
     * Error handler shared by loadUserProfile and loadRecords.
     */
    private void onListError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoadFail();
        }
    }

    private void onMenstrualLoaded(List integerList) {
        if (integerList != null) {
            if (view != null) {
                LogUtils.debug(TAG, "requestMenstrual not null ");
                ((BaseDataView) view).onResponseMenstrual(integerList);
            }
        } else {
            LogUtils.debug(TAG, "requestMenstrual is null ");
            ((BaseDataView) view).onResponseMenstrualEmpty();
        }
    }

    /**
     * Zip combiner for uploadHeartData. It follows the same match, merge and watermark steps as
     * the glucose merge. Heart details are value|dateTime entries with an optional third status
     * field. Matched records get their min, max and integer average recomputed from all details.
     * New records keep the bean's statistics. The watermark is stored under heart_updateTimes and
     * heart_updateTimes2.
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
                                    String[] arrays = serverHeartBean.getDetails().split(",");
                                    for (String arrays1 : arrays) {
                                        String[] details = arrays1.split("\\|");
                                        int heart = Integer.parseInt(details[0]);
                                        String dateTime = details[1];
                                        // Status is read only when a third field exists and
                                        // otherwise defaults to 0. For example, 72|t|1 gives
                                        // status 1 and 72|t gives 0.
                                        int status = details.length >= 3 ? Integer.parseInt(details[2]) : 0;
                                        boolean isExist = false;
                                        // the first detail with the same time counts as existing
                                        for (HeartDetailData detailData : dataList) {
                                            if (detailData.getDateTimes().equals(dateTime)) {
                                                isExist = true;
                                                // The uploaded flag is set only when the stored
                                                // heart value equals the server value. Either way
                                                // the break stops at this first same-time detail.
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
                                    Collections.sort(dataList, (o1, o2) -> compareHeartDetail(o1, o2));
                                    int maxHeart = 0;
                                    int minHeart = 0;
                                    int avgHeart = 0;
                                    int heartTemp = 0;
                                    // For 60, 75 and 90 the min is 60, the max is 90 and the
                                    // average is 225/3 = 75. The size guard below gives 0 for an
                                    // empty list.
                                    for (int j = 0; j < dataList.size(); j++) {
                                        heartTemp = dataList.get(j).getHeart();
                                        if (j == 0 || (minHeart > heartTemp)) {
                                            minHeart = heartTemp;
                                        }
                                        if (maxHeart < heartTemp) {
                                            maxHeart = heartTemp;
                                        }
                                        avgHeart += heartTemp;
                                    }
                                    if (minHeart > 0) {
                                        heartData.setMinHeart(minHeart);
                                    }
                                    if (maxHeart > 0) {
                                        heartData.setMaxHeart(maxHeart);
                                    }
                                    heartData.setAvgHeart(dataList.size() > 0 ? avgHeart / dataList.size() : 0);
                                    heartData.setHeartDetails(dataList);
                                }
                                break;
                            }
                        }
                        // New records also get heartRate set to the server average. Their details
                        // are neither filtered by time format nor given a status, unlike the merge
                        // branch and the glucose path.
                        if (!isContained) {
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
                        // Parsed with parseUpdateTime. The largest value and its original string
                        // become the heart watermark.
                        long temp1 = DateUtils.parseUpdateTime(serverHeartBean.getUpdateTime());
                        if (temp < temp1) {
                            temp = temp1;
                            timesFlag = serverHeartBean.getUpdateTime();
                        }
                    }
                }
                if (!TextUtils.isEmpty(timesFlag)) {
                    SPUtils.put(context, "heart_updateTimes", timesFlag);
                    SPUtils.put(context, "heart_updateTimes2", temp);
                }
            }
        } else {
            if (entity.getCode() == 402) {
                //eventbus
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        }
        return data;
    }

    private Publisher<BaseEntity> uploadHeart(List heartDataList,
                                           List heartDetailDataDatas) {
        String token = UserOperationManager.get().getToken();
        if (heartDetailDataDatas != null && heartDetailDataDatas.size() > 0) {
            if (!TextUtils.isEmpty(token)) {
                heartDataList.addAll(heartDetailDataDatas);
                return ((HealthDataApi) model).uploadHeartRecords(token, heartDetailDataDatas);
            }
        }

        return Flowable.just(new BaseEntity());
    }

    /**
     * Result handler for loadUserProfile, whose request is downloadWeightPlan2. On success the
     * data goes to onWeightListLoaded unchanged.
     */
    private void onWeightLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onWeightListLoaded((List) result.getData());
            }
        } else {
            LogUtils.info(TAG, "weight is null");
            if (view != null) {
                ((BaseDataView) view).onLoadFail();
            }
        }
    }

    /**
     * doOnNext step of uploadHeartData. It saves the merged heart list before the last record is
     * posted.
     */
    private void persistList(List lists) {
        ((HealthDataApi) model).saveHeartList(lists);
    }

    /**
     * Result handler shared by syncSleepData and uploadSavedData. On success every record in the
     * list is flagged uploaded and saved. On failure nothing changes here.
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
    /**
     * Error handler for verifyPhoneCode's getBanners2 request.
     */
    private void onBannerError(Throwable throwable) {
        LogUtils.warn(TAG, "get banner exception");
        if (view != null) {
            ((BaseDataView) view).onResponseBannerDataEmpty();
        }
    }

    /**
     * Handler for queryByType. A code is kept only if its type appears in the user's QR code
     * setting list, and its index becomes that type's position in the list. For example, a setting
     * list [3, 1] gives a type-1 code index 1 and drops a type-2 code. The kept codes are sorted
     * by QRCodeData's natural order. With a null or empty setting nothing is kept, yet the empty
     * list still goes to onQRCodeListLoaded rather than onEmptyList.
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
            Collections.sort(list);
            if (view != null) {
                ((BaseDataView) view).onQRCodeListLoaded(list);
            }
        } else {
            if (null != view) {
                ((BaseDataView) view).onEmptyList();
            }
        }
    }

    /**
     * Subscriber of uploadHeartData. It posts the last element of the merged heart list, if there
     * is one.
     */
    private static void notifyHeartDataReceived(List data) {
        if (data != null && data.size() > 0) {
            HeartData heartData = (HeartData) data.get(data.size() - 1);
            EventBus.getDefault().post(new KeyValuePair("receive_response_heart_data", heartData));
        }
    }

    private static void logSleepUploadError(Throwable throwable) {
        LogUtils.info(TAG, "upload sleep " + throwable.getMessage());
    }

    /**
     * Result handler for loadDataInRange's weight records. On success the data goes to
     * onWeightDataList.
     */
    private void onItemsLoaded(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onWeightDataList((List) result.getData());
            }
        } else {
            LogUtils.info(TAG, "weight is null");
            if (view != null) {
                ((BaseDataView) view).onLoadFail();
            }
        }
    }

    /**
     * Error handler for loadDataInRange. A failed request is shown as an empty list rather than as
     * a load failure.
     */
    private void onItemsError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onEmptyList();
        }
    }

    private void logUpdateHeartDataError(Throwable throwable) {
        LogUtils.error(getClass().getSimpleName(), "updateHeartData error = " + throwable.getMessage());
    }

    /**
     * flatMap step of uploadSportData. A non-empty batch with a token is copied into sportDataList
     * for onSportUploaded and sent. Otherwise a placeholder BaseEntity flows on. The batch must be
     * non-null, because its size is read directly.
     */
    private Publisher<BaseEntity> uploadSportDetails(List sportDataList,
                                                  List sportDetailDataList) {
        String token = UserOperationManager.get().getToken();
        if (sportDetailDataList.size() > 0) {
            if (!TextUtils.isEmpty(token)) {
                sportDataList.addAll(sportDetailDataList);
                ++uploadCount;
                LogUtils.debug("zl", "count:" + uploadCount + ",sportDetailDataList:" + sportDetailDataList);
                return ((HealthDataApi) model).uploadSportRecords(token, sportDetailDataList);
            }
        }

        return Flowable.just(new BaseEntity());
    }

    /**
     * Error handler for loadHeartHistory.
     */
    private void onDataLoadError(Throwable throwable) {
        LogUtils.info(TAG, "get banner exception");
        if (view != null) {
            ((BaseDataView) view).onLoadFail();
        }
    }

    /**
     * Handler for loadRecords. A non-empty list is sorted in place by its elements' natural order
     * and shown. A null or empty list selects onEmptyList.
     */
    private void onSortedListLoaded(List result) {
        if (result != null && result.size() > 0) {
            Collections.sort(result);
            if (view != null) {
                ((BaseDataView) view).onQRCodeListLoaded(result);
            }
        } else {
            if (view != null) {
                ((BaseDataView) view).onEmptyList();
            }
        }
    }

    private static int compareOxygenDetail(OxygenDetailData o1, OxygenDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    /**
     * Success handler for uploadSportData. It flags each sent sport detail as uploaded and saves
     * them all.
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
     * Handler for loadDevicePlan. On success the device plan of the returned adapter data is
     * shown. On failure only code 402 is acted on, by posting login_token_fail; the view is not
     * told.
     */
    private void onDeviceAdapterLoaded(BaseEntity resp) {
        if (resp.isSuccess()) {
            DeviceAdapterData deviceAdapterData = (DeviceAdapterData) resp.getData();
            if (view != null) {
                ((BaseDataView) view).onDevicePlanLoaded(deviceAdapterData.getDevicePlan());
            }
        } else {
            if (resp.getCode() == 402) {
                //eventbus
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        }
    }

    /**
     * Error handler for loadDevicePlan. A failed request is shown through onEmptyList.
     */
    private void onPlanError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onEmptyList();
        }
    }

    /**
     * Zip combiner for syncOxygenData, the oxygen form of the glucose merge. It uses
     * value|dateTime details, matches on the same day string and uid, and sets uploaded flags only
     * where values agree. The watermark keys are oxygen_updateTimes and oxygen_updateTimes2.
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
                                    // For 96, 98 and 97 the min is 96, the max is 98 and the
                                    // average is 291/3 = 97. The average is written to both oxygen
                                    // and avgOxygen.
                                    for (int j = 0; j < dataList.size(); j++) {
                                        oxygeTemp = dataList.get(j).getOxygen();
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
                                    // New records keep only details whose time contains a space
                                    // and parses to a positive timestamp, as in the glucose path.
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
                        // The largest parseUpdateTime value among accepted oxygen beans becomes
                        // the stored start point.
                        long temp1 = DateUtils.parseUpdateTime(serverOxygenBean.getUpdateTime());
                        if (temp < temp1) {
                            temp = temp1;
                            timesFlag = serverOxygenBean.getUpdateTime();
                        }
                    }
                }
                if (!TextUtils.isEmpty(timesFlag)) {
                    SPUtils.put(context, "oxygen_updateTimes", timesFlag);
                    SPUtils.put(context, "oxygen_updateTimes2", temp);
                }
            }
        } else {
            if (entity.getCode() == 402) {
                //eventbus
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        }
        return data;
    }


    private static void ignoreLoadError(Throwable throwable) {

    }

    /**
     * Handler for loadDeviceList(int). The first record of the recent blood list is filled by
     * fillBloodDetails with the given id and shown. A null or empty list selects
     * onResponseBloodEmpty.
     */
    private void onBloodLoaded(int mid, List result) {
        if (result != null && result.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).onBloodData(((HealthDataApi) model).fillBloodDetails((BloodData) result.get(0), mid));
            }
        } else {
            if (view != null) {
                ((BaseDataView) view).onResponseBloodEmpty();
            }
        }
    }

    /**
     * doOnNext step of syncOxygenData. It stores the merged list before the last record is posted.
     */
    private void saveOxygenList(List lists) {
        ((HealthDataApi) model).saveOxygenList(lists);
    }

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

    /**
     * Error handler for getOfflineMap. The throwable's message is shown as a toast.
     */
    private static void logError(Throwable e) {
        AppUtils.showToast(e.getMessage());
    }

    /**
     * Result handler for getOfflineMap. A failure code is shown in a toast with the number and is
     * not passed to the view.
     */
    private void onListResponse(BaseEntity response) {
        if (response.isSuccess()) {
            if (view != null) {
                view.onRecordList((List) response.getData());
            }
        } else {
            AppUtils.showToast("Response error code:" + response.getCode());
        }
    }

    /**
     * Handler for fetchUserDetail and loadCurrentUser. A successful reply replaces the stored
     * user, keeping the password of the previous in-memory user, is persisted under USER_INFO, and
     * posts receive_service_user_info before onUserDataChanged. Success with null data calls
     * onEmptyData. Code 402 posts login_token_fail, and any other failure calls onQueryFail.
     */
    private void onServerUserInfo(BaseEntity response) {
        if (response.isSuccess()) {
            ServerUserInfo serverUserInfo = (ServerUserInfo) response.getData();
            ServerUserInfo preServerUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo != null) {
                serverUserInfo.setPassword(preServerUserInfo.getPassword());
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                SPUtils.put(context, SPUtils.USER_INFO, new Gson().toJson(serverUserInfo));
                EventBus.getDefault().post(new KeyValuePair("receive_service_user_info"));
                if (view != null) {
                    view.onUserDataChanged();
                }
            } else {
                if (view != null) {
                    view.onEmptyData();
                }
            }
        } else if (response.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        } else {
            if (view != null) {
                view.onQueryFail();
            }
        }
    }

    /**
     * Zip combiner for uploadSleepData. Each server bean is matched to a local record by day
     * string alone, without the uid, or a new record is created. Either way the record's fields
     * are overwritten from the bean, its details are rebuilt from the bean's JSON array, and it is
     * marked uploaded. There is no positivity filter here, so every bean takes part in the sleep
     * watermark.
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
                        sleepData.setMacAddress("");
                    }
                    sleepData.setMid(serverSleepBean.getUid());
                    String fallSleepTime = serverSleepBean.getFallSleepTime();
                    String awakeTime = serverSleepBean.getAwakeTime();
                    // A time of exactly 16 characters, minute precision, gains ":00" and becomes
                    // the 19-character form with seconds. Other lengths and null pass through
                    // unchanged.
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
                    // Total sleep is light plus deep; awake time is not counted. For example, 180
                    // light and 120 deep give 300.
                    sleepData.setTotalSleepDuration(serverSleepBean.getLightDuration() + serverSleepBean.getDeepDuration());
                    sleepData.setSleepDetailTimestamp(DateUtils.toTimestamp(serverSleepBean.getDateTime()));
                    sleepData.setUpload(true);
                    // Details are replaced, not merged. The list is rebuilt only from the server
                    // JSON, so any local details of a matched record are dropped.
                    List<SleepDetailData> needSaveSleepDetailsData = new ArrayList<>();
                    String details = serverSleepBean.getDetails();
                    if (!TextUtils.isEmpty(details)) {
                        // The details field is a JSON array that Gson parses into
                        // ServerSleepDetailBean items. Malformed JSON throws from the combiner and
                        // ends the sync in logSleepUpdateError.
                        List<ServerSleepDetailBean> sleepDetailBeans = new Gson().fromJson(details, new TypeToken<List<ServerSleepDetailBean>>() {
                        }.getType());
                        if (sleepDetailBeans != null && sleepDetailBeans.size() > 0) {
                            for (ServerSleepDetailBean serverSleepDetailBean : sleepDetailBeans) {
                                LogUtils.d(TAG, "sleepDetailBean = " + serverSleepDetailBean.toString());
                                SleepDetailData sleepDetailData = new SleepDetailData();
                                sleepDetailData.setEndDateTimes(serverSleepDetailBean.getEndTime());
                                sleepDetailData.setBeginDateTimes(serverSleepDetailBean.getBeginTime());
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
                    // Parsed with dateTimeToTimestamp. The winning string and value are stored
                    // under sleep_updateTimes and sleep_updateTimes2.
                    long dataTimeStamp = DateUtils.dateTimeToTimestamp(serverSleepBean.getUpdateTime());
                    if (startTime < dataTimeStamp) {
                        startTime = dataTimeStamp;
                        updateTimes = serverSleepBean.getUpdateTime();
                    }
                }
                if (!TextUtils.isEmpty(updateTimes)) {
                    SPUtils.put(context, "sleep_updateTimes", updateTimes);
                    SPUtils.put(context, "sleep_updateTimes2", startTime);
                }
            }
        } else if (response.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        }
        return localSleepBeans;
    }

    /**
     * Error handler for loadDeviceList(int)'s blood query.
     */
    private void onLoadFailed(Throwable throwable) {
        if (view != null) {
            view.onLoadFail();
        }
    }

    /**
     * Result handler for queryDeviceInfo, whose request is loginAnonymously2. On success the user
     * is stored in UserOperationManager and as JSON under USER_INFO. The view is notified before
     * login_success is posted.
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
            EventBus.getDefault().post(new KeyValuePair("login_success"));
        } else {
            /*登录失败，尝试读取存储在本地的用户信息。*/
            showLoginError(response);
            // The fallback reads the USER_INFO key, the same key this handler writes on success.
            String userInfo = (String) SPUtils.get(context, SPUtils.USER_INFO, "");
            if (!TextUtils.isEmpty(userInfo)) {
                ServerUserInfo user = new Gson().fromJson(userInfo, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(user);
                // "login_fail" is posted only when a cached user could be restored. With no cache,
                // the view's onLoginError is the only signal.
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }

    /**
     * Failure mapper shared by the login result handlers. Codes 2 to 9 and 24 pick specific texts,
     * code 9 being the password-error text. Any other code, 402 included, shows the generic
     * login-failure text.
     */
    private void showLoginError(BaseEntity<ServerUserInfo> response) {
        if (view != null) {
            switch (response.getCode()) {
                case 2:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_incorrect_email_format));
                    break;
                case 3:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_email_already_exists));
                    break;
                case 4:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_email_does_not_exists));
                    break;
                case 5:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_user_already_exists));
                    break;
                case 6:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_user_does_not_exists));
                    break;
                case 7:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_verification_code_time_out));
                    break;
                case 8:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_verification_code_error));
                    break;
                case 9:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_password_error));
                    break;
                case 24:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.app_phone_not_register));
                    break;
                default:
                    ((BaseDataView) view).onLoginError(context.getString(StringRes.string_login_fail));
                    break;
            }
        }
    }

    /**
     * Result handler for the three-argument resetPassword. On success it logs in through
     * loginByEmail with that call's first two arguments. On failure codes 2 to 8 map to texts
     * through onErrorMessage, and other codes get the register-failure text.
     */
    private void handleRegisterResponse(String productKey, String mac, BaseEntity response) {
        if (response.isSuccess()) {
            loginByEmail(productKey, mac);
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

    /**
     * Error handler for getAuthInfo. The throwable's message is shown as a toast after a fixed
     * prefix.
     */
    private static void logAuthInfoError(Throwable e) {
        AppUtils.showToast("airoha/auth/getAuthInfo:" + e.getMessage());
    }

    private static void ignoreError2(Throwable e) {
        /*ignore*/
    }

    /**
     * Result handler for changePassword. On success it logs in through loginByPhone with that
     * call's first and third arguments. The failure texts match handleRegisterResponse.
     */
    private void handleVerifyResponse(String productKey, String mac, BaseEntity response) {
        if (response.isSuccess()) {
            loginByPhone(productKey, mac);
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

    /**
     * Error handler for loadLatestEcgReport.
     */
    private void onEcgError(Throwable throwable) {
        if (view != null) {
            view.onEcgReportEmpty();
        }
    }

    /**
     * Error handler for loadDeviceList(), whose request reads sleep records.
     */
    private void onSleepError(Throwable throwable) {
        if (view != null) {
            view.onSleepDataEmpty();
        }
    }

    /**
     * Error handler for loadAllOxygenRecords.
     */
    private void onOxygenError(Throwable throwable) {
        if (view != null) {
            view.onOxygenDataEmpty();
        }
    }

    /**
     * Error handler for loadRecordsByType.
     */
    private void onGlucoseError(Throwable throwable) {
        if (view != null) {
            view.onGlucoseDataEmpty();
        }
    }

    /**
     * Error handler for loadMenstrualHistory.
     */
    private void onMenstrualError2(Throwable throwable) {
        if (view != null) {
            view.onResponseMenstrualEmpty();
        }
    }

    private static void ignoreFailure(Throwable throwable) {
    }

    /**
     * Error handler for changePassword.
     */
    private void onUpdatePasswordError(Throwable throwable) {
        if (view != null) {
            view.onErrorMessage(context.getString(StringRes.string_update_password_fail));
        }
    }

    /**
     * Error handler for the three-argument resetPassword.
     */
    private void onChangePasswordError(Throwable throwable) {
        if (view != null) {
            view.onErrorMessage(context.getString(StringRes.string_update_password_fail));
        }
    }

    private static void ignoreThrowable(Throwable throwable) {
    }

    /**
     * Any non-success response leads to onResponseMenstrualEmpty, whatever its code, and 402 gets
     * no special handling here.
     */
    private void onMenstrualHistory(BaseEntity<MensturalHistory2> response) {
        // Reached from loadMenstrualHistory, which sends the current token.
        if (response.isSuccess()) {
            MensturalHistory2 mensturalHistory = response.getData();
            if (view != null) {
                view.onMenstrualHistory(mensturalHistory);
            }
        } else {
            if (view != null) {
                view.onResponseMenstrualEmpty();
            }
        }
    }

    /**
     * Error sink for uploadSleepData. It only logs.
     */
    private void logSleepUpdateError(Throwable throwable) {
        LogUtils.e(getClass().getSimpleName(), "updateSleepData error = " + throwable.getMessage());
    }

    /**
     * Error handler shared by fetchUserDetail and loadCurrentUser. It reports onQueryFail, the
     * same callback a failed reply gets.
     */
    private void onSleepLoadError(Throwable throwable) {
        if (view != null) {
            view.onQueryFail();
        }
    }

    /**
     * Subscriber of uploadSleepData. It posts the last element of the merged sleep list, which has
     * every server bean's record appended at its end.
     */
    private static void postSleepData(List<SleepData> strings) {
        if (strings != null && strings.size() > 0) {
            SleepData data = strings.get(strings.size() - 1);
            EventBus.getDefault().post(new KeyValuePair("receive_response_sleep_data", data));
        }
    }

    /**
     * Handler for loadDailyRecords. The first recent heart record is expanded by fillHeartDetails
     * with the caller's mode and shown.
     */
    private void showHeartData(int mode, List<HeartData> heartDatas) {
        if (heartDatas != null && heartDatas.size() > 0) {
            if (view != null) {
                view.onHeartData(model.fillHeartDetails(heartDatas.get(0), mode));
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

    /**
     * Handler for loadOxygenRecords. Chart data is built from the first recent oxygen record with
     * the caller's mode.
     */
    private void showOxygenData(int mode, List<OxygenData> oxygenDatas) {
        if (oxygenDatas != null && oxygenDatas.size() > 0) {
            if (view != null) {
                view.onResponseOxygenList(model.buildOxygenChart(oxygenDatas.get(0), mode));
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

    /**
     * Handler for loadRecordsByType. Chart data is built from the first recent glucose record with
     * the caller's mode.
     */
    private void showGlucoseData(int mode, List<GlucoseData> glucoseDatas) {
        if (glucoseDatas != null && glucoseDatas.size() > 0) {
            if (view != null) {
                view.onGlucoseList(model.buildGlucoseChart(glucoseDatas.get(0), mode));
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
     * Handler for loadGlucoseRange. The list is passed straight to the view, so an empty range
     * arrives as an empty list and not through onGlucoseDataEmpty.
     */
    private void showDetails(List<GlucoseData> glucoseDatas) {
        if (view != null) {
            view.onGlucoseListLoaded(glucoseDatas);
        }
    }

    /**
     * Handler for loadAllOxygenRecords. The list is passed straight to the view.
     */
    private void showOxygenList(List<OxygenData> oxygenDatas) {
        if (view != null) {
            view.onOxygenListLoaded(oxygenDatas);
        }
    }

    /**
     * Handler for loadDeviceList(). The first sleep record is filled by fillSleepDetails and
     * shown.
     */
    private void showLatestSleep(List<SleepData> sleepDatas) {
        if (sleepDatas != null && sleepDatas.size() > 0) {
            if (view != null) {
                view.onSleepData(model.fillSleepDetails(sleepDatas.get(0)));
            }
        } else {
            if (view != null) {
                view.onSleepDataEmpty();
            }
        }
    }

    /**
     * Handler for loadLatestEcgReport. It uses the last element of the report list, while the
     * other latest-value handlers use the first.
     */
    private void showLatestEcgReport(List<EcgReportData> ecgReportDatas) {
        if (ecgReportDatas != null && ecgReportDatas.size() > 0) {
            if (view != null) {
                view.onEcgReport(ecgReportDatas.get(ecgReportDatas.size() - 1));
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
                view.onOxygenData(model.fillOxygenDetails(oxygenDatas.get(0)));
            }
        } else {
            if (view != null) {
                view.onOxygenDataEmpty();
            }
        }
    }

    /**
     * Handler for loadLatestGlucose. The first record is filled by fillGlucoseDetails and shown.
     */
    private void showLatestGlucose(List<GlucoseData> glucoseDatas) {
        if (glucoseDatas != null && glucoseDatas.size() > 0) {
            if (view != null) {
                view.onGlucoseData(model.fillGlucoseDetails(glucoseDatas.get(0)));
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
     * The batch whose upload errored is handed back to model.saveOxygenList, and the throwable is
     * not inspected.
     */
    private void onOxygenSaveError(List uploadOxygenData, Throwable throwable) {
        List dirtyData = uploadOxygenData;
        model.saveOxygenList(dirtyData);
    }

    /**
     * Subscriber of syncOxygenData. It posts the last element of the merged list, if there is one.
     */
    private static void postOxygenData(List<OxygenData> datas) {
        if (datas != null && datas.size() > 0) {
            OxygenData data = datas.get(datas.size() - 1);
            EventBus.getDefault().post(new KeyValuePair("receive_response_oxygen_data", data));
        }
    }

    /**
     * Result handler for getAuthInfo. On success the string data is passed to onStringResult with
     * the appId and appSecret arguments. On failure the code is shown as a toast.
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
     * flatMap step of syncSpo2Data, which reads recent temperature records. A non-empty batch with
     * a token is copied into successData and sent through uploadTemperatureData. Otherwise a
     * placeholder BaseEntity flows on.
     */
    private Publisher<BaseEntity> uploadBatch(List successData, List uploadData) {
        String token = UserOperationManager.get().getToken();
        if (uploadData != null && uploadData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadData);
            return model.uploadTemperatureData(token, uploadData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    /**
     * flatMap step shared by syncEcgData and uploadOxygenData(). The batch must be non-null
     * because its size is read first. Only a batch that is actually sent is copied into
     * successData.
     */
    private Publisher<BaseEntity> uploadOxygenData(List successData, List uploadOxygenData) {
        String token = UserOperationManager.get().getToken();
        if (uploadOxygenData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadOxygenData);
            return model.uploadOxygenRecords(token, uploadOxygenData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    /**
     * flatMap step of syncStepData. A non-empty batch with a token is copied into successData and
     * sent. The batch must be non-null.
     */
    private Publisher<BaseEntity> uploadStepData(List successData, List uploadStepData) {
        String token = UserOperationManager.get().getToken();
        if (uploadStepData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadStepData);
            return model.uploadStepRecords(token, uploadStepData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    /**
     * flatMap step of syncSleepData. A non-empty batch with a token is copied into successData and
     * sent. The batch must be non-null.
     */
    private Publisher<BaseEntity> uploadSleepDatas(List successData, List uploadSleepData) {
        String token = UserOperationManager.get().getToken();
        if (uploadSleepData.size() > 0 && !TextUtils.isEmpty(token)) {
            successData.addAll(uploadSleepData);
            return model.uploadSleepRecords(token, uploadSleepData);
        } else {
            return Flowable.just(new BaseEntity());
        }
    }

    /**
     * doOnNext step of uploadSleepData. It saves the merged sleep list before the last record is
     * posted.
     */
    private void submitData(List list) {
        model.saveSleepList(list);
    }

    /**
     * Success handler of syncSpo2Data. It flags and saves only the temperature records that
     * uploadBatch sent.
     */
    private void markTemperatureUploaded(List<TemperatureData> dataList, BaseEntity data) {
        if (data.isSuccess()) {
            for (TemperatureData temperatureData : dataList) {
                temperatureData.setUpload(true);
            }
            model.saveTemperatureList(dataList);
        }
    }

    /**
     * Success handler of syncStepData. It flags and saves only the step records that
     * uploadStepData sent.
     */
    private void markStepDataUploaded(List<StepData> dataList, BaseEntity data) {
        if (data.isSuccess()) {
            for (StepData stepData : dataList) {
                stepData.setUpload(true);
            }
            model.saveStepDataList(dataList);
        }
    }

    private void handleQRCodeResult(QRCodeResp qrCode) {
        if (view != null) {
            if (!qrCode.isValid()) {
                view.onQRCodeResp(qrCode);
            } else {
                view.onQRCodeFailed();
            }
        }
    }

    /**
     * Error handler for parseQRCode. It tells the view the parse failed and logs the message.
     */
    private void handleQRCodeError(Throwable throwable) {
        if (view != null) {
            view.onQRCodeFailed();
        }
        LogUtils.e(getClass().getSimpleName(), "handleQRCode error = " + throwable.getMessage());
    }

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
            model.saveQrCodes(qrCodeDataList);
        }
    }

    /**
     * Subscriber of syncSportData. It posts update_sport_data on each emission, even when no
     * server record was converted.
     */
    private static void postUpdateSportEvent(List<SportDetailData> needSaveSportDataList){

        EventBus.getDefault().post(new KeyValuePair("update_sport_data"));
    }
    /**
     * Handler for loadSavedDataList. The first recent sport record is shown; null or empty gives
     * onNoData.
     */
    private void onSportDetailLoaded(List<SportDetailData> sportDetailDataList){

        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).onSportData(sportDetailDataList.get(0));
            }

        }else {
            if (view != null) {
                ((BaseDataView) view).onNoData();
            }
        }
    }
    /**
     * Error handler for loadSavedDataList. A failed query is shown the same way as an empty one.
     */
    private void onSportDetailError(Throwable e){
        if (view != null) {

            ((BaseDataView) view).onNoData();
        }
    }
    /**
     * doOnNext step of syncSportData. It saves only the records that convertSportList returned,
     * not the whole local list.
     */
    private void saveSportDataToView(final List<SportDetailData> sportDetailDataList) {
        HealthDataApi mModel = (HealthDataApi) model;
        mModel.saveSportDetails( sportDetailDataList);

    }
    private void logUpdateSportDataError(Throwable e){

        LogUtils.log(getClass().getSimpleName(), "updateSportData error = " + e.getMessage());
    }
    /**
     * Result handler for loginByEmail and loginByEmailCode. On success the email is copied into
     * the returned user, which is stored and persisted as JSON under SERVER_USER_INFO; the view is
     * notified before login_success is posted. On failure the mapped error is shown and the cached
     * SERVER_USER_INFO user is restored, with login_fail posted only when a cache exists.
     */
    private void onEmailLogin(String email, BaseEntity<ServerUserInfo> baseEntity) {

        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();

            serverUserInfo.setEmail(email);
            LogUtils.print(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));



        } else {

           showLoginError(baseEntity);
            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    /**
     * Error handler for loginWithEmailPassword. It reports through onRequestFail rather than
     * onLoginError, then applies the same cached-user fallback.
     */
    private void onLoginFailureSecond(Throwable e) {
        if (view != null) {

            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            EventBus.getDefault().post(new KeyValuePair("login_fail"));

        }
    }

    /**
     * Handler for loadTemperature. The first recent record is turned into chart data by
     * buildTemperatureChart with a fixed second argument of 20.
     */
    private void onTemperatureLoaded(List<TemperatureData> temperatureDataList){

        if (temperatureDataList != null && temperatureDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).onResponseTemperatureList(((HealthDataApi)model).buildTemperatureChart(temperatureDataList.get(0),20));
            }
        }else {
            if (view != null) {
                ((BaseDataView) view).onResponseTemperatureEmpty();
            }

        }
    }
    /**
     * Error handler for loadTemperature. It is shown the same way as an empty result.
     */
    private void onTemperatureError(Throwable throwable){
        if (view != null) {
            ((BaseDataView) view).onResponseTemperatureEmpty();
        }
    }
    /**
     * Result handler for facebookLogin. Unlike the email handlers it adds no email or password
     * before persisting under SERVER_USER_INFO.
     */
    private void onFacebookLogin( BaseEntity<ServerUserInfo> baseEntity) {


        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();

            LogUtils.print(getClass().getSimpleName(), "facebook server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));



        } else {

            showLoginError(baseEntity);

            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    /**
     * Result handler for loginWithEmailPassword. The email and the password are both set on the
     * user before it is stored and persisted under SERVER_USER_INFO.
     */
    private void onEmailLoginWithPassword(String email, String password, BaseEntity<ServerUserInfo> baseEntity) {


        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();
            serverUserInfo.setEmail(email);
            serverUserInfo.setPassword(password);
            LogUtils.print(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventBus.getDefault().post(new KeyValuePair("login_success"));



        } else {

            showLoginError(baseEntity);

            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventBus.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    /**
     * Error handler for queryByEmail's step query. It reports onNoData.
     */
    private void onFacebookLoginError(Throwable e) {

        if (view != null) {
            ((BaseDataView) view).onNoData();
        }
    }
    /**
     * Handler for loadStepRecords and queryByEmail. The first step record is filled by
     * fillStepDetails and shown; null or empty gives onNoData.
     */
    private void onStepDataLoaded(List<StepData> stepDataList){

        if (stepDataList != null && stepDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).onStepData(((HealthDataApi) model).fillStepDetails(stepDataList.get(0)));
            }

        }else {
            if (view != null) {
                ((BaseDataView) view).onNoData();
            }

        }
    }
    /**
     * doOnNext step of uploadStepData(). It saves the converted step records, and in that chain it
     * runs before the scheduler transformer.
     */
    private void saveStepDataToView(final List<StepData> stepDataList) {

        HealthDataApi mModel = (HealthDataApi) model;

        mModel.saveStepDataList(stepDataList);

    }
    /**
     * Error handler for queryDeviceInfo. Its fallback reads SERVER_USER_INFO, while the success
     * path in handleAnonymousLogin writes USER_INFO.
     */
    private void onLoginFailure( Throwable e) {

        if (view != null) {

            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }


    /**
     * Zip combiner for syncSportData. Beans with a non-empty dateTime are matched to a local
     * record by dateTime and sport type, without the uid, or a new record is created. The record
     * is then overwritten from the bean, marked uploaded and collected. Only these converted
     * records are returned. The newest updateTime among them becomes the sport watermark.
     */
    private List<SportDetailData> convertSportList(BaseEntity<List<ServerSportBean>> listBaseEntity, List<SportDetailData> listSportDetailData) {
        List<SportDetailData> needSaveSportDataList = new ArrayList<>();
        //成功
        if (listBaseEntity.isSuccess()) {

            List<ServerSportBean> serverSportBeanList = listBaseEntity.getData();

            long sport_updateTime ,sport_updateTime2;
            String sport_updateTime1;
            sport_updateTime = 0;
            sport_updateTime1 = "";
            if (serverSportBeanList != null && serverSportBeanList.size() > 0) {

                for (ServerSportBean serverSportBean : serverSportBeanList) {
                    LogUtils.log(getClass().getSimpleName(), " serverSportBean = " + serverSportBean.toString());
                    // Beans without a dateTime are skipped and do not count toward the watermark.
                    if (!TextUtils.isEmpty(serverSportBean.getDateTime())) {

                        SportDetailData sportDetailData = null;
                        for (SportDetailData sportDetail : listSportDetailData) {
                            if (sportDetail.getDateTimes().equals(serverSportBean.getDateTime()) && serverSportBean.getType() == sportDetail.getSportType()) {
                                sportDetailData = sportDetail;
                                break;
                            }
                        }
                        if (sportDetailData == null) {
                            //不存在则新建一个入库
                            sportDetailData = new SportDetailData();
                            sportDetailData.setMac("");
                            sportDetailData.setAltitudeDetails("");
                        }
                        sportDetailData.setMid(serverSportBean.getUid());
                        sportDetailData.setSportType(serverSportBean.getType());
                        sportDetailData.setStepNumber(serverSportBean.getStep());
                        sportDetailData.setCalorie(serverSportBean.getCalories());
                        sportDetailData.setDistance(serverSportBean.getDistance());
                        sportDetailData.setPace(serverSportBean.getPace());
                        sportDetailData.setDuration(serverSportBean.getDuration());
                        sportDetailData.setSpeed(serverSportBean.getSpeed());

                        sportDetailData.setCadence(serverSportBean.getCadence());
                        sportDetailData.setStride(serverSportBean.getStride());
                        sportDetailData.setHeart(serverSportBean.getHeartRate());
                        sportDetailData.setAltitude(serverSportBean.getAltitude());
                        sportDetailData.setMaxStride(serverSportBean.getMaxStride());
                        sportDetailData.setMinStride(serverSportBean.getMinStride());

                        sportDetailData.setSpeedDetails(serverSportBean.getSpeedArr());
                        sportDetailData.setPaceDetails(serverSportBean.getPaceArr());

                        sportDetailData.setCalorieDetails(serverSportBean.getCalorieArr());
                        sportDetailData.setHeartDetails(serverSportBean.getHeartRateArr());
                        sportDetailData.setStepFrequencyDetails(serverSportBean.getCadenceArr());
                        sportDetailData.setStrideDetails(serverSportBean.getStrideArr());
                        sportDetailData.setSportTrajectoryDetails(serverSportBean.getCoordinateArr());
                        sportDetailData.setSport_id(serverSportBean.getExtSportId());


                        // The ext field is a JSON object read key by key with getInt, getDouble
                        // and getString, which throw when a key is missing or cannot be converted.
                        // The catch only logs, so fields before the failing key keep their new
                        // values and later ones keep whatever the record held.
                        String strExt = serverSportBean.getExt();
                        if (!TextUtils.isEmpty(strExt)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(strExt);

                                sportDetailData.setMaxHeart(jsonObject.getInt("maxHeartRate"));
                                sportDetailData.setMinHeart(jsonObject.getInt("minHeartRate"));
                                sportDetailData.setMaxPace(jsonObject.getInt("maxPace"));
                                sportDetailData.setMinPace(jsonObject.getInt("minPace"));
                                sportDetailData.setMaxSpeed(jsonObject.getDouble("maxSpeed"));
                                sportDetailData.setMinSpeed(jsonObject.getDouble("minSpeed"));
                                sportDetailData.setMaxCadence(jsonObject.getInt("maxCadence"));
                                sportDetailData.setMinCadence(jsonObject.getInt("minCadence"));
                                sportDetailData.setHeartRateZoneArr(jsonObject.getString("heartRateZoneArr"));
                                sportDetailData.setFatloss(jsonObject.getInt("fatloss"));
                                sportDetailData.setRiseHeight(jsonObject.getInt("riseHeight"));
                                sportDetailData.setDropHeight(jsonObject.getInt("dropHeight"));
                                sportDetailData.setUpDistance(jsonObject.getInt("upDistance"));
                                sportDetailData.setMaxAltitude(jsonObject.getInt("maxAltitude"));
                                sportDetailData.setMinAltitude(jsonObject.getInt("minAltitude"));
                                sportDetailData.setAerobicEffect(jsonObject.getInt("aerobicEffect"));
                                sportDetailData.setAnaerobicEffect(jsonObject.getInt("anaerobicEffect"));
                                sportDetailData.setRecoveryTime(jsonObject.getInt("recoveryTime"));
                                sportDetailData.setHrRecovery(jsonObject.getInt("hrRecovery"));
                                sportDetailData.setVerSpeed(jsonObject.getInt("verSpeed"));
                                sportDetailData.setAvgHorSpeed(jsonObject.getInt("avgHorSpeed"));

                                sportDetailData.setGpsMinuteArr(jsonObject.getString("gpsMinuteArr"));
                                sportDetailData.setGpsRoundArr(jsonObject.getString("gpsRoundArr"));
                                sportDetailData.setGpsCoordinateArr(jsonObject.getString("gpsCoordinateArr"));

                                sportDetailData.setRoundDistance(jsonObject.getInt("roundDistance"));

                                sportDetailData.setLaps(jsonObject.getInt("laps"));
                                sportDetailData.setSwolf(jsonObject.getInt("swolf"));
                                sportDetailData.setAvgStrokes(jsonObject.getInt("avgStrokes"));
                                sportDetailData.setSwimStyle(jsonObject.getInt("swimStyle"));
                                sportDetailData.setPoolLength(jsonObject.getInt("poolLength"));
                                sportDetailData.setSwimDistance(jsonObject.getInt("swimDistance"));
                                sportDetailData.setSwimDuration(jsonObject.getInt("swimDuration"));
                                sportDetailData.setCycleDistance(jsonObject.getInt("cycleDistance"));
                                sportDetailData.setCycleDuration(jsonObject.getInt("cycleDuration"));

                                sportDetailData.setRunDistance(jsonObject.getInt("runDistance"));
                                sportDetailData.setRunDuration(jsonObject.getInt("runDuration"));
                                sportDetailData.setFirstTranDuration(jsonObject.getInt("firstTranDuration"));
                                sportDetailData.setSecondTranDuration(jsonObject.getInt("secondTranDuration"));
                                sportDetailData.setSwimSportId(jsonObject.getInt("swimSportId"));
                                sportDetailData.setCycleSportId(jsonObject.getInt("cycleSportId"));
                                sportDetailData.setRunSportId(jsonObject.getInt("runSportId"));


                            } catch (Exception e) {
                                LogUtils.log(TAG, "解析运动数据错误");
                            }
                        }


                        //上传到服务器成功 设置为true
                        sportDetailData.setUpload(true);
                        //设置times
                        sportDetailData.setSportTimes(DateUtils.dateTimeToMillis(serverSportBean.getDateTime()));
                        sportDetailData.setDateTimes(serverSportBean.getDateTime());
                        // A null or empty altitude array or trajectory chart URL is stored as an
                        // empty string.
                        sportDetailData.setAltitudeDetails(TextUtils.isEmpty(serverSportBean.getAltitudeArr()) ? "" : serverSportBean.getAltitudeArr());
                        sportDetailData.setDeviceType(serverSportBean.getDeviceType());
                        sportDetailData.setSportIconUrl(TextUtils.isEmpty(serverSportBean.getTrajectoryChartUrl()) ? "" : serverSportBean.getTrajectoryChartUrl());
                        needSaveSportDataList.add(sportDetailData);
                        LogUtils.log(getClass().getSimpleName(), "time = "  + serverSportBean.getDateTime() + " ; distance = " + serverSportBean.getDistance());
                        // Each converted bean is compared by updateTimeToMillis. The largest value
                        // and its string are stored under sport_updateTimes and sport_updateTimes2
                        // below.
                        sport_updateTime2 = DateUtils.updateTimeToMillis(serverSportBean.getUpdateTime());
                        if (sport_updateTime < sport_updateTime2) {
                            sport_updateTime = sport_updateTime2;
                            sport_updateTime1 = serverSportBean.getUpdateTime();
                        }
                    }
                }



                if (!TextUtils.isEmpty(sport_updateTime1)) {
                    SPUtils.put(context, "sport_updateTimes", sport_updateTime1);
                    SPUtils.put(context, "sport_updateTimes2", sport_updateTime);
                }


            }

        } else {
            //已过期 需要重新登录
            if (listBaseEntity.getCode() == 402) {
                //发出事件 提醒登录
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        }
        return needSaveSportDataList;

    }
    private void onLoginFailureThird(Throwable e) {

        if (view != null) {

            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }
    /**
     * Zip combiner for uploadStepData(). Each server bean is merged into the local record with the
     * same day string and uid, or a new record is built. Each of these goes into the returned
     * list, which is saved and then searched for today's record. A matched record keeps its totals
     * and adds only the server details it lacks.
     */
    private List<StepData> convertStepList(BaseEntity<List<ServerStepBean>> listBaseEntity, List<StepData> listStepData) {
        List<StepData> needSaveStepDataList = new ArrayList<>();
        LogUtils.print(TAG, "listBaseEntity" + listBaseEntity.toString());
        //成功
        if (listBaseEntity.isSuccess()) {

            LogUtils.print(TAG, "getStepData Success ");
            List<ServerStepBean> serverStepBeanList = listBaseEntity.getData();

            long step_updateTime ,step_updateTime2;
            String step_updateTime1;
            step_updateTime = 0;
            step_updateTime1 = "";
            if (serverStepBeanList != null && serverStepBeanList.size() > 0) {

                LogUtils.print(TAG, "data size = " + serverStepBeanList.size());


                for (ServerStepBean serverStepBean : serverStepBeanList) {
                    StepData stepData=null;
                    LogUtils.print(TAG, "serverStepBean = " + serverStepBean.toString());
                    for (StepData stepDatas : listStepData) {
                        if (serverStepBean.getDateTime().equals(stepDatas.getDateTimes()) && serverStepBean.getUid() == stepDatas.getMid()) {
                            stepData = stepDatas;
                            break;
                        }
                    }
                    //数据库存在此条数据的话，合并服务端的明细数据
                    if (stepData != null) {
                        stepData.setDateTimes(serverStepBean.getDateTime());
                        int step = stepData.getTotalStep();
                        // Totals are kept in the server detail unit while merging: the local total
                        // distance is multiplied by 1000, server detail distances are added as
                        // they are, and the sum is divided by 1000 on save. For example, local 2.5
                        // plus a server detail of 300 gives 2500 + 300 = 2800, stored as 2.8.
                        double distance = stepData.getTotalDistance() * 1000;
                        double calorie = stepData.getTotalCalorie();
                        List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
                        String strDetail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(strDetail)) {

                            Type serverStepDetailTypes = new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType();
                            List<ServerStepDetailBean> serverStepDetailBeans = new Gson().fromJson(strDetail, serverStepDetailTypes);
                            if (serverStepDetailBeans != null && serverStepDetailBeans.size() > 0) {
                                // Only details with a positive step count take part in the merge;
                                // zero-step server details are ignored.
                                for (ServerStepDetailBean serverStepDetailBean : serverStepDetailBeans) {
                                    //判断记录是否为0
                                    if (serverStepDetailBean.getStep() > 0) {
                                        //服务端数据是否为空 为空的话赋值为日期+00:00:00
                                        String dateTime = serverStepDetailBean.getDateTime();
                                        if (TextUtils.isEmpty(dateTime)) {
                                            dateTime = serverStepBean.getDateTime() + " 00:00:00";
                                        }


                                        boolean isFind = false;
                                        for (StepDetailData stepDetailData1 : stepDetailDataList) {

                                            LogUtils.print(TAG, "stepDetailData1 = " + stepDetailData1.toString());

                                            // A local detail without a time string is compared
                                            // using its stepDetailTimestamp formatted by
                                            // millisToDateTime.
                                            String dateTimes = stepDetailData1.getDateTimes();
                                            if (TextUtils.isEmpty(dateTimes)) {
                                                dateTimes = DateUtils.millisToDateTime("" + stepDetailData1.getStepDetailTimestamp());
                                            }
                                            // A local detail matches only if its time agrees and
                                            // its own step count is positive. It is flagged
                                            // uploaded only when the counts also agree. A
                                            // same-time local detail with zero steps does not
                                            // match, so the server detail is added beside it.
                                            if (dateTimes.equals(dateTime) && stepDetailData1.getRealStep() > 0) {
                                                if (stepDetailData1.getRealStep() == serverStepDetailBean.getStep()) {
                                                    //满足条件  服务端存在步数数据  且手机端已存在此步数数据 标志为已上传
                                                    stepDetailData1.setUpload(true);

                                                }
                                                isFind = true;
                                                break;

                                            }


                                        }
                                        if (!isFind) {
                                            //手机端不存在  新建一条 步数数据为服务端数据 已上传

                                            StepDetailData stepDetailData2 = new StepDetailData();
                                            stepDetailData2.setUpload(true);
                                            stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(dateTime));
                                            // The hour comes from formatting the parsed time with
                                            // HH; for example, a time of 14:30:00 gives hour 14.
                                            stepDetailData2.setHour(Integer.parseInt(DateUtils.formatMillis(DateUtils.dateTimeToMillis(dateTime), "HH")));
                                            stepDetailData2.setDateTimes(dateTime);
                                            stepDetailData2.setRealStep(serverStepDetailBean.getStep());
                                            stepDetailData2.setRealCalorie(serverStepDetailBean.getCalories());
                                            stepDetailData2.setRealDistance(serverStepDetailBean.getDistance() / 1000.0d);
                                            stepDetailData2.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepDetailBean.getDateTime()));
                                            stepDetailDataList.add(stepDetailData2);


                                            // Only newly added details raise the totals. Matched
                                            // details leave step, distance and calorie as they
                                            // were.
                                            step = step + serverStepDetailBean.getStep();
                                            distance = distance + serverStepDetailBean.getDistance();
                                            calorie = calorie + serverStepDetailBean.getCalories();


                                        }
                                    }
                                }
                            }
                        }

                        stepData.setTotalStep(step);
                        stepData.setTotalCalorie(calorie);
                        stepData.setTotalDistance(distance / 1000d);
                        stepData.setUpload(true);
                        stepData.setStepDetails(stepDetailDataList);
                        LogUtils.print(TAG, "stepData = "+ stepData.toString());
                       needSaveStepDataList.add(stepData);
                    } else {
                        //新数据  直接存入数据库


                        StepData stepData1 = new StepData();
                        // A day found only on the server becomes a new record with the server
                        // totals, an empty MAC address and deviceType 0. Its distance is divided
                        // by 1000 into the stored unit.
                        stepData1.setMid(serverStepBean.getUid());
                        stepData1.setMacAddress("");
                        stepData1.setTotalStep(serverStepBean.getStep());
                        stepData1.setTotalCalorie(serverStepBean.getCalories());
                        stepData1.setTotalDistance(serverStepBean.getDistance() / 1000.0d);
                        stepData1.setDateTimes(serverStepBean.getDateTime());
                        stepData1.setTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                        stepData1.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                        stepData1.setDeviceType(0);
                        stepData1.setUpload(true);


                        List<StepDetailData> stepDetailDataList1 = new ArrayList<>(1);
                        String strDetail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(strDetail)) {

                            Type serverStepDetailTypes = new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType();
                            List<ServerStepDetailBean> serverStepDetailBeans = new Gson().fromJson(strDetail, serverStepDetailTypes);
                            if (serverStepDetailBeans != null && serverStepDetailBeans.size() > 0) {
                                // Here every detail is kept, zero-step ones included. A missing
                                // time is placed at midnight of the bean's day with hour 0.
                                for (ServerStepDetailBean serverStepDetailBean : serverStepDetailBeans) {
                                    StepDetailData stepDetailData2 = new StepDetailData();
                                    stepDetailData2.setUpload(true);

                                    if (TextUtils.isEmpty(serverStepDetailBean.getDateTime())) {
                                        //服务端时间数据为空  设为当天 00:00:00

                                        stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(serverStepBean.getDateTime() + " 00:00:00"));
                                        stepDetailData2.setHour(0);
                                        stepDetailData2.setDateTimes(serverStepBean.getDateTime() + " 00:00:00");

                                    } else {
                                        //正常赋值
                                        stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(serverStepDetailBean.getDateTime()));
                                        stepDetailData2.setHour(Integer.parseInt(DateUtils.formatMillis(DateUtils.dateTimeToMillis(serverStepDetailBean.getDateTime()), "HH")));
                                        stepDetailData2.setDateTimes(serverStepDetailBean.getDateTime());

                                    }


                                    stepDetailData2.setRealStep(serverStepDetailBean.getStep());
                                    stepDetailData2.setRealCalorie(serverStepDetailBean.getCalories());
                                    stepDetailData2.setRealDistance(serverStepDetailBean.getDistance() / 1000.0d);
                                    stepDetailData2.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                                    stepDetailDataList1.add(stepDetailData2);
                                }
                            }
                        }
                        stepData1.setStepDetails(stepDetailDataList1);
                        LogUtils.print(TAG, "stepData2 = " + stepData1.toString());
                        needSaveStepDataList.add(stepData1);

                    }

                    // Every bean, matched or new, takes part in the watermark; no filter applies
                    // in this method.
                    step_updateTime2 = DateUtils.updateTimeToMillis(serverStepBean.getUpdateTime());
                    if (step_updateTime < step_updateTime2) {
                        step_updateTime = step_updateTime2;
                        step_updateTime1 = serverStepBean.getUpdateTime();
                    }
                }

                if (!TextUtils.isEmpty(step_updateTime1)) {
                    SPUtils.put(context, "step_updateTimes", step_updateTime1);
                    SPUtils.put(context, "step_updateTimes2", step_updateTime);
                }
                LogUtils.print(TAG, "needSaveStepDataList = " + needSaveStepDataList.size());
            }
        } else {
            LogUtils.print(TAG, "getStepData fail ");
            //已过期 需要重新登录
            if (listBaseEntity.getCode() == 402) {
                //发出事件 提醒登录
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }

        }
        return   needSaveStepDataList;

    }
    /**
     * Subscriber of uploadStepData(). It posts receive_response_step_data for the first converted
     * record whose day string equals today's formatDate value. Nothing is posted if today's record
     * was not part of this sync.
     */
    private static void postTodayStepData(List<StepData> needSaveStepDataList) {
        if (needSaveStepDataList != null && needSaveStepDataList.size() > 0) {
            String today = DateUtils.formatDate(new Date());
            for (StepData stepData : needSaveStepDataList) {
                if (stepData.getDateTimes().equals(today)) {
                    LogUtils.print(TAG, "today stepData  = " + stepData.toString());
                    EventBus.getDefault().post(new KeyValuePair("receive_response_step_data", stepData));
                    break;
                }
            }
        }
    }

  /**
   * Error handler shared by loginByWechat, loginWithTwitter and facebookLogin. Its fallback reads
   * the SERVER_USER_INFO key.
   */
  private void onLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).onLoginError(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventBus.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  /**
   * Sorts newest first, so temperature details end up in descending order, the opposite of the
   * other detail lists.
   */
  private static int compareByTimestampDesc(TemperatureDetailData o1, TemperatureDetailData o2) {
    return (int) (o2.getTimestamp() - o1.getTimestamp());
  }

  /**
   * Zip combiner for syncTemperatureData. Matching and the watermark follow the glucose merge.
   * Each detail carries two readings, body and shell temperature, and statistics for both are
   * computed in double precision. The watermark is stored under temperature_updateTimes and
   * temperature_updateTimes2.
   */
  private List mergeServerTemperatureData(BaseEntity baseEntity, List listData) {
    if (baseEntity.isSuccess()) {
      List<ServerTempBean> serverTempBeans = (List<ServerTempBean>) baseEntity.getData();
      if (serverTempBeans != null && serverTempBeans.size() > 0) {
        String updateTimes = "";
        long maxUTime = 0;
        for (ServerTempBean bean : serverTempBeans) {
          if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
            boolean hasSame = false;
            for (Object each : listData) {
              TemperatureData data = (TemperatureData) each;
              if (bean.getDateTime().equals(data.getDateTimes())
                && bean.getUid() == data.getMid()) {
                hasSame = true;
                String details = bean.getDetails();
                if (!TextUtils.isEmpty(details)) {
                  List<TemperatureDetailData> detailDatas = data.getTempDetailData();
                  // each entry is "bodyTemp-shellTemp|dateTime"
                  String[] arr = details.split(",");
                  for (String s : arr) {
                    String[] params = s.split("\\|");
                    String temps = params[0];
                    // Each entry is split on | and then on -; for example, 36.5-32.1|t gives body
                    // 36.5 and shell 32.1.
                    String[] tempStr = temps.split("-");
                    double bodyTemp = Double.parseDouble(tempStr[0]);
                    double shellTemp = Double.parseDouble(tempStr[1]);
                    String dTime = params[1];
                    boolean hasSame2 = false;
                    for (TemperatureDetailData detailData : detailDatas) {
                      if (detailData.getDateTimes()
                        .equals(dTime)) {
                        // Matched by time. The local detail is flagged uploaded only when both
                        // readings compare equal with Double.compare.
                        int compare1 = Double.compare(detailData.getBodyTemp(), bodyTemp);
                        int compare2 = Double.compare(detailData.getShellTemp(), shellTemp);
                        if (compare1 == 0 && compare2 == 0) {
                          detailData.setUpload(true);
                        }
                        hasSame2 = true;
                        break;
                      }
                    }
                    if (!hasSame2) {
                      TemperatureDetailData detailData2 = new TemperatureDetailData();
                      detailData2.setBodyTemp(bodyTemp);
                      detailData2.setShellTemp(shellTemp);
                      detailData2.setDateTimes(dTime);
                      detailData2.setTimestamp(DateUtils.parseTimestamp(dTime, "yyyy-MM-dd HH:mm:ss"));
                      detailData2.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                      detailData2.setUpload(true);
                      detailDatas.add(detailData2);
                    }
                  }
                  Collections.sort(detailDatas, (o1, o2) -> compareByTimestampDesc(o1, o2));
                  // For body readings 36.4, 36.8 and 36.6 the min is 36.4, the max is 36.8 and the
                  // average is 109.8/3 = 36.6. Shell readings go through the same steps on their
                  // own.
                  double minBodyTemp = 0;
                  double maxBodyTemp = 0;
                  double avgBodyTemp;
                  double sumBodyTemp = 0;
                  double minShellTemp = 0;
                  double maxShellTemp = 0;
                  double avgShellTemp = 0;
                  double sumShellTemp = 0;
                  for (int i = 0; i < detailDatas.size(); i++) {
                    TemperatureDetailData detailData = detailDatas.get(i);
                    double bodyTemp = detailData.getBodyTemp();
                    double shellTemp = detailData.getShellTemp();
                    // The first element seeds both minima. The maxima start at 0, so only positive
                    // readings can raise them.
                    if (i == 0) {
                      minBodyTemp = bodyTemp;
                      minShellTemp = shellTemp;
                    } else {
                      if (Double.compare(minBodyTemp, bodyTemp) > 0) {
                        minBodyTemp = bodyTemp;
                      }
                      if (Double.compare(minShellTemp, shellTemp) > 0) {
                        minShellTemp = shellTemp;
                      }
                    }
                    if (Double.compare(maxBodyTemp, bodyTemp) < 0) {
                      maxBodyTemp = bodyTemp;
                    }
                    if (Double.compare(maxShellTemp, shellTemp) < 0) {
                      maxShellTemp = shellTemp;
                    }
                    sumBodyTemp += bodyTemp;
                    sumShellTemp += shellTemp;
                  }
                  // Each extreme is written only when positive. The two averages are written in
                  // every case, guarded against an empty list.
                  if (minBodyTemp > 0) {
                    data.setMinTemp(minBodyTemp);
                  }
                  if (maxBodyTemp > 0) {
                    data.setMaxTemp(maxBodyTemp);
                  }
                  if (minShellTemp > 0) {
                    data.setMinShellTemp(minShellTemp);
                  }
                  if (maxShellTemp > 0) {
                    data.setMaxShellTemp(maxShellTemp);
                  }
                  avgBodyTemp = detailDatas.size() > 0 ? sumBodyTemp / detailDatas.size() : 0;
                  data.setAvgTemp(avgBodyTemp);
                  avgShellTemp = detailDatas.size() > 0 ? sumShellTemp / detailDatas.size() : 0;
                  data.setAvgShellTemp(avgShellTemp);
                  data.setTempDetailData(detailDatas);
                }
                break;
              }
            }
            // A new record takes its shell statistics from the bean's own shell fields, not from
            // the details.
            if (!hasSame) {
              TemperatureData data = new TemperatureData();
              data.setMid(bean.getUid());
              data.setMacAddress("");
              data.setAvgTemp(bean.getAvg());
              data.setMaxTemp(bean.getMax());
              data.setMinTemp(bean.getMin());
              data.setBodyTemp(bean.getAvg());

              data.setAvgShellTemp(bean.getAvgShellTemp());
              data.setMaxShellTemp(bean.getMaxShellTemp());
              data.setMinShellTemp(bean.getMinShellTemp());
              data.setShellTemp(bean.getAvgShellTemp());

              data.setDateTimes(bean.getDateTime());
              data.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
              data.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));

              data.setUpload(true);
              String details = bean.getDetails();
              List<TemperatureDetailData> details2 = new ArrayList<>();
              if (!TextUtils.isEmpty(details)) {
                String[] arr = details.split(",");
                for (String s : arr) {
                  String[] params = s.split("\\|");
                  String temps = params[0];
                  String[] tempStr = temps.split("-");
                  double bodyTemp = Double.parseDouble(tempStr[0]);
                  double shellTemp = Double.parseDouble(tempStr[1]);
                  String dTime = params[1];
                  TemperatureDetailData detailData2 = new TemperatureDetailData();
                  detailData2.setBodyTemp(bodyTemp);
                  detailData2.setShellTemp(shellTemp);
                  detailData2.setDateTimes(dTime);
                  detailData2.setTimestamp(DateUtils.parseTimestamp(dTime, "yyyy-MM-dd HH:mm:ss"));
                  detailData2.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                  detailData2.setUpload(true);
                  details2.add(detailData2);
                }
              }
              data.setTempDetailData(details2);
              listData.add(data);
            }
            // Compared by dateTimeToTimestamp; the largest value and its string form the
            // temperature watermark.
            long cTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
            if (maxUTime < cTime) {
              maxUTime = cTime;
              updateTimes = bean.getUpdateTime();
            }
          }
        }
        if (!TextUtils.isEmpty(updateTimes)) {
          SPUtils.put(context, "temperature_updateTimes", updateTimes);
          SPUtils.put(context, "temperature_updateTimes2", maxUTime);
        }
      }
    } else if (baseEntity.getCode() == 402) {
      EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
    }
    return listData;
  }

  /**
   * Result handler for verifyEmailCode and loginByPhoneCode. The account string passed in is
   * stored as the user's phone, and the user is persisted under SERVER_USER_INFO.
   */
  private void onEmailLoginResult(String email, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      serverUserInfo.setPhone(email);
      LogUtils.info(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventBus.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventBus.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  /**
   * Error handler shared by syncStepData and loadStepRecords. It reports onNoData.
   */
  private void onStepDataError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).onNoData();
    }
  }

  private void onForgetEmailCodeRequestEnd() {
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
  }

  private void onRegisterEmailCodeRequestEnd() {
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
  }

  /**
   * Result handler for resetPassword(String). Success shows the code-sent toast and then calls
   * onCodeSent. Failure shows a code-specific toast and then passes the raw code to onCodeResult.
   * Loading is hidden by the request's doFinally.
   */
  private void onForgetEmailCodeResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (this.view != null) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_verification_code_is_send_to_email));
        ((BaseDataView) this.view).onCodeSent();
      }
    } else if (this.view != null) {
      if (baseEntity.getCode() == 2) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_incorrect_email_format));
      } else if (baseEntity.getCode() == 3) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_email_already_exists));
      } else if (baseEntity.getCode() == 4) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_email_does_not_exists));
      } else {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_get_verification_code_fail));
      }
      ((BaseDataView) this.view).onCodeResult(baseEntity.getCode());
    }
  }

  /**
   * Error handler for resetPassword(String). It shows a toast and logs; doFinally hides the
   * loading view.
   */
  private void onForgetEmailCodeError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_get_verification_code_fail));
    }
    LogUtils.error(getClass().getSimpleName(), "sendForgetEmailVerifyCode = " + er.getMessage());
  }

  /**
   * Error handler for checkAccountStatus. It shows a toast and logs; doFinally hides the loading
   * view.
   */
  private void onRegisterEmailCodeError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_get_verification_code_fail));
    }
    LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + er.getMessage());
  }

  /**
   * Result handler for checkAccountStatus. It works like onForgetEmailCodeResult but does not call
   * onCodeResult on failure.
   */
  private void onRegisterEmailCodeResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (this.view != null) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_verification_code_is_send_to_email));
        ((BaseDataView) this.view).onCodeSent();
      }
    } else if (this.view != null) {
      if (baseEntity.getCode() == 2) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_incorrect_email_format));
      } else if (baseEntity.getCode() == 3) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_email_already_exists));
      } else if (baseEntity.getCode() == 4) {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_email_does_not_exists));
      } else {
        ((BaseDataView) this.view).showToast(this.context.getString(StringRes.string_get_verification_code_fail));
      }
    }
  }

  /**
   * Error handler shared by loginByGoogleToken and loginByGoogleAccount. Its fallback reads
   * SERVER_USER_INFO.
   */
  private void onGoogleIdLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).onLoginError(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventBus.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  /**
   * Result handler for loginByGoogleToken. The user JSON and the google_id taken from the returned
   * user are written in one preferences edit.
   */
  private void onGoogleLoginResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      LogUtils.info(getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo))
        .putString("google_id", serverUserInfo.getGoogleId())
        .apply();
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventBus.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventBus.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  /**
   * Result handler for loginByGoogleAccount. google_id is stored from the argument rather than
   * from the returned user.
   */
  private void onGoogleIdLoginResult(String googleId, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      LogUtils.info(getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo))
        .putString("google_id", googleId)
        .apply();
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventBus.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventBus.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  /**
   * Result handler for loginByPhone. The account is stored as phone, and the password is attached
   * before the user is persisted under SERVER_USER_INFO.
   */
  private void onPasswordLoginResult(String email, String password, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      serverUserInfo.setPhone(email);
      // logged before the password is attached so it never reaches the log
      LogUtils.info(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
      serverUserInfo.setPassword(password);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventBus.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventBus.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  /**
   * Error handler shared by loginByPhone and loginByPhoneCode.
   */
  private void onPasswordLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).onLoginError(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventBus.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  /**
   * Error handler shared by loginByEmail and loginByEmailCode.
   */
  private void onEmailLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).onLoginError(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventBus.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  /**
   * Subscriber of syncTemperatureData. It posts the last element of the merged list, if there is
   * one.
   */
  private static void postLatestTemperature(List listData) {
    if (listData != null && listData.size() > 0) {
      TemperatureData data = (TemperatureData) listData.get(listData.size() - 1);
      EventBus.getDefault().post(new KeyValuePair("receive_response_temp_data", data));
    }
  }

  /**
   * doOnNext step of syncTemperatureData. It saves the merged list before the event is posted.
   */
  private void saveTemperatureList(List listData) {
    ((HealthDataApi) model).saveTemperatureList(listData);
  }

  private static void onUpdateStepDataError(Throwable er) {
    LogUtils.error(TAG, "updateStepData error = " + er.getMessage());
  }

  private void onUpdateTemperatureDataError(Throwable er) {
    LogUtils.error(getClass().getSimpleName(), "updateTemperatureData error = " + er.getMessage());
  }

  /**
   * Result handler for updateUserInfo. On success the sent user object is marked as having
   * finished base setting, persisted under SERVER_USER_INFO, and receive_change_user_info is
   * posted before onUserInfoSaved.
   */
  private void onUpdateUserInfoResult(ServerUserInfo serverUserInfo, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      serverUserInfo.setFinishBaseSetting(true);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      EventBus.getDefault().post(new KeyValuePair("receive_change_user_info"));
      if (this.view != null) {
        ((BaseDataView) this.view).onUserInfoSaved();
      }
    } else {
      if (this.view != null) {
        ((BaseDataView) this.view).onUserInfoSaveFail();
      }
    }
  }

  /**
   * doOnNext step of bindDevice, so it sees each reply before handleBindDeviceResult does. On
   * success with data it persists the user JSON, stores the adapter's number as the firmware code
   * and saves the adapter data. It then attaches a ServerUserDevice built from the uid and five
   * values. bindDevice passes productId, customerId, fileKey, mfilePath and the stored session
   * key, in that order.
   */
  private void saveDeviceInfo(ServerUserInfo serverUserInfo, int deviceType, int watchType,
    String firmware, String address, String deviceName, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (baseEntity.getData() != null) {
        SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo)).apply();
        DeviceAdapterData data = (DeviceAdapterData) baseEntity.getData();

        // Stored as text in the FIRMWARE_INFO file; for example, number 12 becomes "12".
        SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", data.getNumber() + "");

        ((HealthDataApi) model).saveDeviceAdapter(data);
        int uid = serverUserInfo.getUid();
        ServerUserInfo.ServerUserDevice serverUserDevice =
          new ServerUserInfo.ServerUserDevice(uid, deviceType, watchType, firmware, address, deviceName);
        serverUserInfo.setDevice(serverUserDevice);
      }
    }
  }

  /**
   * Result handler for bindDevice. Loading is hidden first. A successful reply with adapter data
   * is stored in UserOperationManager. If the adapter reports isSn and the watch type is 10,
   * success is not reported yet: a five-second timeout is armed and a device request is sent
   * instead. Otherwise the view gets the adapter, bind_device is set true, the adapter-change
   * event is posted, watch types 9 and 10 also post auto_syn_frk_data, and bind_success follows.
   */
  private void handleBindDeviceResult(BaseEntity baseEntity) {
    LogUtils.info(getClass().getSimpleName(), "bindDevice = " + baseEntity.toString());
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
    if (baseEntity.isSuccess() && baseEntity.getData() != null) {
      DeviceAdapterData d = (DeviceAdapterData) baseEntity.getData();
      UserOperationManager.get().setDeviceAdapterData(d);
      if (d.isSn() && BluetoothStateHolder.getInstance().getWatchType() == 10) {
        handler.removeCallbacksAndMessages(null);
        // Five seconds later onBindTimeout clears the binding, unless this handler's callbacks are
        // removed before then.
        handler.postDelayed(() -> onBindTimeout(), 5000);
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request8019Sub0();
      } else {
        if (this.view != null) {
          ((BaseDataView) this.view).onDeviceAdapterData(d);
        }
        SPUtils.edit(context).putBoolean("bind_device", true).apply();
        EventBus.getDefault().post(new KeyValuePair("change_device_adapter_info"));
        if (BluetoothStateHolder.getInstance().getWatchType() == 9
          || BluetoothStateHolder.getInstance().getWatchType() == 10) {
          EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
        }
        EventBus.getDefault().post(new KeyValuePair("bind_success", null));
      }
    } else {
      // bind_fail is posted for every failure before the code is examined. Codes 402 and 17 only
      // post their own events. Any other code also clears the binding and tells the view.
      EventBus.getDefault().post(new KeyValuePair("bind_fail", null));
      if (baseEntity.getCode() == 402) {
        EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
      } else if (baseEntity.getCode() == 17) {
        EventBus.getDefault().post(new KeyValuePair("adapter_not_found"));
      } else {
        clearDeviceBinding();
        if (this.view != null) {
          ((BaseDataView) this.view).onBindDeviceFail();
        }
      }
    }
  }

  /**
   * Runs on the handler five seconds after an isSn bind. It clears the binding, deletes the stored
   * adapter data through the model, sets it to null, shows the timeout toast and posts bind_fail.
   */
  private void onBindTimeout() {
    clearDeviceBinding();
    DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
    if (adapterData != null) {
      ((HealthDataApi) model).deleteDeviceAdapter(adapterData);
    }
    UserOperationManager.get().setDeviceAdapterData(null);
    AppUtils.showToast(AppUtils.getString(StringRes.string_timeout));

    EventBus.getDefault().post(new KeyValuePair("bind_fail", null));
  }

    /**
     * Error handler for updateUserInfo. It reports onLoadFail.
     */
    private void onDataError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoadFail();
        }
    }

    /**
     * Error handler for bindDevice. A failed request clears the binding and posts bind_fail before
     * the view hides loading and reports the failure.
     */
    private void onBindError(Throwable throwable) {
        clearDeviceBinding();
        EventBus.getDefault().post(new KeyValuePair("bind_fail", null));
        if (view != null) {
            ((BaseDataView) view).hideLoading();
            ((BaseDataView) view).onBindDeviceFail();
        }
    }

    /**
     * Error handler for verifyEmailCode. Its fallback reads the KEY_USER_INFO key.
     */
    private void onLoginError2(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoginError(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }
    /**
     * 关闭等待框
     */
    private void hideLoadingView() {
        if (view != null) {
            ((BaseDataView) view).hideLoading();
        }
    }

    /**
     * flatMap step of uploadBloodPressureData. A null, empty or token-less batch emits a
     * placeholder. Otherwise the batch is copied into entities for onUploadBloodResult and sent.
     */
    private Publisher<BaseEntity> uploadBloodDatas(final List<BloodData> entities,
                                       List<BloodData> bloodDatas) {
        String token = UserOperationManager.get().getToken();
        if (bloodDatas == null || bloodDatas.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        }
        entities.addAll(bloodDatas);
        return ((HealthDataApi) model).uploadBloodRecords(token, bloodDatas);
    }

    /**
     * Result handler for cancelAccount. Success and failure go to onUpdateSuccess and
     * onUpdateFail.
     */
    private void onUpdateResult(BaseEntity response) {
        if (view != null) {
            if (response.isSuccess()) {
                ((BaseDataView) view).onUpdateSuccess();
            } else {
                ((BaseDataView) view).onUpdateFail();
            }
        }
    }

    /**
     * Result handler for loginByQq and updatePassword. Success stores the user and writes its JSON
     * under KEY_USER_INFO, with qq_access_token set to the string argument, in one edit. loginByQq
     * passes its second argument and updatePassword passes its first.
     */
    private void onQqLoginResult(String result, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "qq server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
            SPUtils.edit(context).putString(SPUtils.KEY_USER_INFO, userInfoJson)
                    .putString("qq_access_token",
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
     * On success the code-sent notice is shown as a toast before onCodeSent. On failure
     * every code shows a message and then the raw code is passed to the view.
     */
    private void onSendPhoneCodeResult(BaseEntity emptyEntity) {
        // Reached from sendVerifyCode, whose doFinally hides the loading view.
        if (emptyEntity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).showToast(context.getString(StringRes.app_phone_ver_code));
                ((BaseDataView) view).onCodeSent();
            }
        } else if (view != null) {
            if (emptyEntity.getCode() == 2) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
            } else if (emptyEntity.getCode() == 3) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
            } else if (emptyEntity.getCode() == 4) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
            } else if (emptyEntity.getCode() == 5) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.app_phone_has_register));
            } else if (emptyEntity.getCode() == 6) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_user_does_not_exists));
            } else if (emptyEntity.getCode() == 22 || emptyEntity.getCode() == 1003) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.app_phone_has_register));
            } else if (emptyEntity.getCode() == 24) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.app_phone_not_register));
            } else {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
            }

            ((BaseDataView) view).onCodeResult(emptyEntity.getCode());
        }
    }

    /**
     * Success handler for uploadBloodPressureData. It flags and saves only the blood records that
     * were sent.
     */
    private void onUploadBloodResult(List<BloodData> entities, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (BloodData bloodData1 : entities) {
                bloodData1.setUpload(true);
            }
            ((HealthDataApi) model).saveBloodList(entities);
        }
    }

    /**
     * Error handler for cancelAccount. It reports onSaveFail.
     */
    private void onSaveFailed(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onSaveFail();
        }
    }

    /**
     * Error handler for loginByQq. Its fallback reads the KEY_USER_INFO key.
     */
    private void onRegisterLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoginError(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    /**
     * Error handler for sendVerifyCode. The failure is shown through onRequestFail.
     */
    private void onSendRegisterCodeError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable
                .getMessage());
    }

    private static void ignoreFailure2(Throwable throwable) {
    }

    /**
     * doFinally action of checkAccountStatus and startThirdRegister. It hides the loading view on
     * success, error or disposal.
     */
    private void dismissLoading() {
        if (view != null) {
            ((BaseDataView) view).hideLoading();
        }
    }

    /**
     * Result handler for loginWithTwitter and startThirdRegister. It persists the user under
     * KEY_USER_INFO and stores no extra key.
     */
    private void onTwitterLoginResult(BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "twitter server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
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
     * Result handler for unbindDevice. Success clears the device from the user passed in and
     * persists it under KEY_USER_INFO. It then reads the stored bond MAC and the connected
     * device's address, tells the view, and tears down pairing. Code 402 posts login_token_fail;
     * any other failure calls onUnbindFail. The reply is logged in every case.
     */
    private void onUnbindDeviceResult(ServerUserInfo serverUserInfo, BaseEntity
            emptyEntity) {
        if (emptyEntity.isSuccess()) {
            serverUserInfo.setDevice(null);
            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
            String md5DeviceAddress = (String) SPUtils.get(context, SPUtils.KEY_BOND_MAC, "");
            BluetoothDevice connectedDevice = BluetoothStateHolder.getInstance().getConnectedDevice();
            // Read before any bond is removed below. It is null when no device is connected.
            String address = connectedDevice != null ? connectedDevice.getAddress() : null;

            if (view != null) {
                ((BaseDataView) view).onUnbindSuccess();
            }
            //解绑删除对码
            if (BluetoothStateHolder.getInstance().getWatchType() == 1
                    || BluetoothStateHolder.getInstance().getWatchType() == 7
                    || BluetoothStateHolder.getInstance().getWatchType() == 9
                    || BluetoothStateHolder.getInstance().getWatchType() == 10
                    || BluetoothStateHolder.getInstance().getWatchType() == 3
            ) {
                // For watch types 1, 3, 7, 9 and 10 the connected device's system bond is removed,
                // only on API level 28 or higher.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    BluetoothConnectionManager.getInstance().removeBond(BluetoothStateHolder.getInstance().getConnectedDevice());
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
                // With no stored bond MAC, watch type 10 with subtype 2 removes the bond by the
                // captured address. Every other case clears the audio bond. Exceptions here are
                // caught, so the success path still finishes.
                try {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        if (BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                            AppUtils.helper.removeBond(address);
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
            ((BaseDataView) view).onUnbindFail();
        }

        LogUtils.info(getClass().getSimpleName(), "unbindDevice = " + emptyEntity.toString());
    }

    private Publisher<BaseEntity> uploadDetailDatas(final List<BloodDetailData> entities,
                                        List<BloodDetailData> bloodDetailDatas) {
        String token = UserOperationManager.get().getToken();
        if (bloodDetailDatas == null || bloodDetailDatas.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        }
        entities.addAll(bloodDetailDatas);
        return ((HealthDataApi) model).uploadBloodRecords(token, bloodDetailDatas);
    }

    private void onCheckEmailCodeResult(BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onSuccess();
            }
        } else if (view != null) {
            if (emptyEntity.getCode() == 2) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
            } else if (emptyEntity.getCode() == 3) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
            } else if (emptyEntity.getCode() == 4) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
            } else if (emptyEntity.getCode() == 8) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_error));
            } else {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
            }
        }
    }

    /**
     * Error handler for updatePassword. Its fallback reads KEY_USER_INFO.
     */
    private void onThirdLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoginError(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    /**
     * Error handler for unbindDevice. It reports onUnbindFail.
     */
    private void onDeviceUnbindError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onUnbindFail();
        }
    }


    /**
     * Success handler for uploadEcgData. It flags and saves only the glucose records that
     * prepareGlucoseUpload sent.
     */
    private void onUploadGlucoseResult(List<GlucoseData> entities, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (GlucoseData bloodData1 : entities) {
                bloodData1.setUpload(true);
            }
            ((HealthDataApi) model).saveGlucoseList(entities);
        }
    }

    /**
     * Error handler for startThirdRegister. It is reported as a verification code failure;
     * doFinally hides loading.
     */
    private void onRegisterEmailCodeError2(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable
                .getMessage());
    }

    /**
     * Result handler for loginByWechat. The code argument is saved under wechat_code together with
     * the user JSON under KEY_USER_INFO.
     */
    private void onWeChatLoginResult(String result, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            ServerUserInfo userInfo = (ServerUserInfo) emptyEntity.getData();
            LogUtils.info(getClass().getSimpleName(), "weChat server user data = " + userInfo
                    .toString());
            UserOperationManager.get().setServerUserInfo(userInfo);
            String userInfoJson = new Gson().toJson(userInfo);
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
     * Comparator that sorts blood details in ascending timestamp order.
     */
    private static int compareByTimestamp(BloodDetailData o1, BloodDetailData o2) {
        return (int) (o1.getTimestamp() - o2.getTimestamp());
    }

    private static void ignoreNetworkError(Throwable throwable) {
    }

    /**
     * Result handler for checkForgetEmail. Success goes on to resetPassword(email), which requests
     * the reset code. Failure gives messages only for codes 2, 3 and 4; any other code just hides
     * the loading view.
     */
    private void onCheckForgetEmailResult(String email, BaseEntity emptyEntity) {
        if (emptyEntity.isSuccess()) {
            resetPassword(email);
        } else {
            if (view != null) {
                if (emptyEntity.getCode() == 2) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
                } else if (emptyEntity.getCode() == 3) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
                } else if (emptyEntity.getCode() == 4) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
                }
                ((BaseDataView) view).hideLoading();
            }
        }

        LogUtils.debug(getClass().getSimpleName(), "checkForgetEmail = " + emptyEntity.toString());
    }

    private void onOtherLoginError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onLoginError(context.getString(StringRes.string_login_fail));
        }

        String userInfoStr = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            ServerUserInfo userInfo = new Gson().fromJson(userInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(userInfo);
            EventBus.getDefault().post(new KeyValuePair("login_fail"));
        }
    }

    /**
     * Zip combiner for syncBloodData. A bean is used only if all six pressure statistics are
     * positive. It merges into the local record with the same day string and uid, or becomes a new
     * record. Details are SBP|DBP|dateTime entries; for example, 120|80|t gives systolic 120 and
     * diastolic 80. The watermark goes to blood_updateTimes and blood_updateTimes2.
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
                    if (serverBloodBean.getAvgDBP() > 0 && serverBloodBean.getAvgSBP() > 0
                            && serverBloodBean.getMaxDBP() > 0 && serverBloodBean.getMaxSBP() > 0 &&
                            serverBloodBean.getMinDBP() > 0 && serverBloodBean.getMinSBP() > 0) {
                        boolean isMerge = false;
                        for (BloodData localBloodData : localDatas) {
                            if (serverBloodBean.getDateTime().equals(localBloodData.getDateTimes()) && serverBloodBean.getUid() == localBloodData.getMid()) {
                                isMerge = true;
                                dateTime = serverBloodBean.getDetails();
                                if (!TextUtils.isEmpty(dateTime)) {
                                    List<BloodDetailData> localBloodDetailDatas = localBloodData.getBloodDetails();
                                    String[] split = dateTime.split(",");
                                    for (String details : split) {
                                        String[] data = details.split("\\|");
                                        int SBP = Integer.parseInt(data[0]);
                                        int DBP = Integer.parseInt(data[1]);
                                        String localDateTimes = data[2];
                                        boolean isMergeDetails = false;
                                        // A local detail at the same time is flagged uploaded
                                        // without comparing values, unlike the glucose, heart,
                                        // oxygen and temperature merges.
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
                                            localBloodDetailDatas.add(localBloodDetailData);
                                        }
                                    }
                                    Collections.sort(localBloodDetailDatas, (o1, o2) -> compareByTimestamp(o1, o2));
                                    int maxSBP = 0;
                                    int minSBP = 0;
                                    int maxDBP = 0;
                                    int minDBP = 0;
                                    int sumDBP = 0;
                                    int sumSBP = 0;
                                    // For 120/80 and 130/90 the minimum SBP is 120 and the maximum
                                    // 130. The minimum DBP is 80 and the maximum 90. The averages
                                    // are 250/2 = 125 and 170/2 = 85.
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
                                    int avgSBP = localBloodDetailDatas.size() > 0 ? sumSBP / localBloodDetailDatas.size() : 0;
                                    localBloodData.setAvgSBP(avgSBP);
                                    int avgDBP = localBloodDetailDatas.size() > 0 ? sumDBP / localBloodDetailDatas.size() : 0;
                                    localBloodData.setAvgDBP(avgDBP);
                                    localBloodData.setBloodDetails(localBloodDetailDatas);
                                }
                                break;
                            }
                        }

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
                        if (updateTimestamp < updateTimestamp1) {
                            updateTimestamp = updateTimestamp1;
                            updateTimes = serverBloodBean.getUpdateTime();
                        }
                    }
                }

                if (!TextUtils.isEmpty(updateTimes)) {
                    SPUtils.put(context, "blood_updateTimes", updateTimes);
                    SPUtils.put(context, "blood_updateTimes2", updateTimestamp);
                }
            }

        } else if (baseEntity.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
        }
        return localDatas;
    }

    /**
     * On success the new head and cover images are written into the given user info before
     * updateUserInfo sends it. The result data is expected to be an UploadImgEntry.
     */
    private void onUploadHeadImageResult(ServerUserInfo serverUserInfo, BaseEntity baseEntity) {
        // Reached from uploadAvatar. On failure the update-user failure text is shown.
        if (baseEntity.isSuccess()) {
            UploadImgEntry entry = (UploadImgEntry) baseEntity.getData();
            serverUserInfo.setHeadImage(entry.getHeadImage());
            serverUserInfo.setCoverImage(entry.getCoverImage());
            updateUserInfo();
        } else {
            if (view != null) {
                ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_update_user_fail));
            }
        }
    }

    @Override
    public void loadRecordsByType(int i) {
        // Loads recent glucose records and shows chart data for the first one, built with the
        // caller's mode.
        Disposable disposable = ((HealthDataApi) model).getRecentGlucose()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(heartDataList -> {
                showGlucoseData(i, heartDataList);
            }, throwable -> onGlucoseError(throwable));
        addSubscription(disposable);
    }


    /**
     * 请求服务器获取固件更新信息
     */
    @Override
    public void requestFirmwareUpdate(int firmwarModel, int code) {
        // With no token no request is made and no event is posted, so listeners get neither
        // success nor failure.
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        boolean isForce = true;
        LogUtils.debug(TAG, "requestApi firmware = " + isForce);
        Disposable disposable = ((HealthDataApi) model).updateFirmwareVersion(token, firmwarModel, code)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onFirmwareInfoReceived(entity), throwable -> postFirmwareUpdateInfoFail(throwable));
        addSubscription(disposable);
    }

    /**
     * 查询数据并更新到界面上
     */
    @Override
    public void showCachedList() {
        // Reads the sport detail list on the calling thread and hands it to onRecordList directly.
        List dataList = ((HealthDataApi) model).getSportDetailList();
        if (view != null) {
            ((BaseDataView) view).onRecordList(dataList);
        }
    }


    @Override
    public List queryMedalByType(int i) {
        // Synchronous model read on the calling thread.
        return ((HealthDataApi) model).getMedalsByType(i);
    }

    @Override
    public void verifyEmailCode(String email, String password, String code) {
        // Sends registerWithEmail with the code as third argument. A successful reply is handled
        // as a login by onEmailLoginResult, which stores the email as the phone.
        Disposable disposable = ((HealthDataApi) model).registerWithEmail(email, password, code)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> {
                onEmailLoginResult(email, entity);
            }, throwable -> onLoginError2(throwable));
        addSubscription(disposable);
    }

    @Override
    public void deleteDataByToken(String token) {
        ((HealthDataApi) model).deleteStepsOfDay(token);
    }

    @Override
    public void clearAllData() {
        ((HealthDataApi) model).clearWeightData();
    }

    @Override
    public void clearUserSession() {
        ((HealthDataApi) model).clearWeightPlans();
    }

    @Override
    public void loginByQq(String email, String password) {
        // Login result goes to onQqLoginResult, which saves the password argument under
        // qq_access_token.
        Disposable disposable = ((HealthDataApi) model).loginWithQQ(email, password)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onQqLoginResult(password, entity), throwable -> onRegisterLoginError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, String token) {
        // Sends loginWithPhoneCode with these three arguments and treats the reply as a QQ-style
        // login, saving oldPassword under qq_access_token.
        Disposable disposable = ((HealthDataApi) model).loginWithPhoneCode(oldPassword, newPassword, token)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onQqLoginResult(oldPassword, entity), throwable -> onThirdLoginError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void fetchUserDetail(String email) {
        // The email argument is passed to findCurrentUser, and the reply replaces the stored user
        // through onServerUserInfo.
        Disposable disposable = ((HealthDataApi) model).findCurrentUser(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onServerUserInfo(entity), throwable -> onSleepLoadError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void loginWithEmailPassword(String name, String firstName) {
        // Calls loginWithEmail with name and firstName in the email and password positions. The
        // handler stores both values on the user.
        Disposable disposable = ((HealthDataApi) model).loginWithEmail(name, firstName)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onEmailLoginWithPassword(name, firstName, entity), throwable -> onLoginFailureSecond(throwable));
        addSubscription(disposable);
    }
    @Override
    public void updateUserInfo() {

        // Sends the current in-memory user. onUpdateUserInfoResult persists that same object on
        // success.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            LogUtils.record(TAG, "serverUserInfo = " + serverUserInfo.toString());
            addDisposable(((HealthDataApi) model)
                    .updateUserInfo(serverUserInfo)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUpdateUserInfoResult(serverUserInfo, baseEntity),
                            throwable -> onDataError(throwable)));
        } else {
            // With no server user info nothing is sent, and an attached view gets
            // onUserInfoSaveFail.
            if (view != null) {
                BaseView mView = view;
                ((BaseDataView) mView).onUserInfoSaveFail();
            }
        }

    }

    /**
     * 显示更新用户信息失败
     *
     * @param throwable 错误
     */
    private void showUpdateUserError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_update_user_fail));
        }
    }

    @Override
    public void receiveIntegral(int date, int integral) {
        // The view receives the reply's data cast to IntegralReceiveResponse, whatever the success
        // flag says.
        Disposable disposable = ((HealthDataApi) model).completePoint(date, integral)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onIntegralReceived(entity), throwable -> onIntegralReceiveError(throwable));
        addSubscription(disposable);
    }

    /**
     * 显示用户领取积分结果
     *
     * @param result 服务器响应
     */
    private void onIntegralReceived(BaseEntity result) {
        if (view != null) {
            ((BaseDataView) view).onIntegralReceived((IntegralReceiveResponse) result.getData());
        }
    }

    /**
     * 显示用户领取积分失败
     *
     * @param throwable 错误
     */
    private void onIntegralReceiveError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onIntegralReceiveFail();
        }
    }

    @Override
    public void loadDeviceList() {
        // Reads sleep records through getAllSleepRecords(1) and shows the first one, filled by
        // fillSleepDetails.
        Disposable disposable = ((HealthDataApi) model).getAllSleepRecords(1)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(devices -> showLatestSleep(devices), throwable -> onSleepError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncStepData() {
        // Upload chains return at once for anonymous users. The token check happens later, inside
        // the flatMap step.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        // A fresh collector per call, shared by the flatMap step and the result handler, so
        // separate calls never mix their batches.
        final List data = new ArrayList<>();
        Disposable disposable = ((HealthDataApi) model).getUnuploadedSteps()
            .flatMap(result -> uploadStepData(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markStepDataUploaded(data, upload), throwable -> onStepDataError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncSleepData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // Unuploaded sleep records go through uploadSleepDatas, and on success onSleepUploaded
        // flags and saves that batch. Errors are ignored.
        Disposable disposable = ((HealthDataApi) model).getUnuploadedSleep()
            .flatMap(result -> uploadSleepDatas(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> onSleepUploaded(data, upload), throwable -> ignoreNetworkError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncHeartRateData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // Recent heart records go through uploadNewRecords, and markHeartDataUploaded flags and
        // saves the sent batch. Errors are ignored.
        Disposable disposable = ((HealthDataApi) model).getRecentHeart()
            .flatMap(result -> uploadNewRecords(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markHeartDataUploaded(data, upload), BluetoothDataPresenter::ignoreUploadError);
        addSubscription(disposable);
    }

    @Override
    public void syncOxygenData() {
        // Download-and-merge chain for oxygen. It returns at once for anonymous users or a user
        // without a token.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        String updateTime = (String) SPUtils.get(context, "oxygen_updateTimes", "");
        // The stored value must be a Long for this cast. The 0L default keeps a missing key valid.
        long updateTimeStamp = ((Long) SPUtils.get(context, "oxygen_updateTimes2", 0L));
        // Each start value falls back to the user's registration value when empty or zero, so the
        // first sync downloads from registration onward.
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        // zip pairs the single server reply with the full local list. mergeServerOxygen combines
        // them, doOnNext saves the merged list after the scheduler switch, and the last record is
        // posted.
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateOxygenData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).getAllOxygen(), (upload, result) -> mergeServerOxygen(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveOxygenList)
            .subscribe(BluetoothDataPresenter::postOxygenData,
                this::logOxygenUpdateError);
        addSubscription(disposable);
    }

    @Override
    public void syncSpo2Data() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // Recent temperature records go through uploadBatch, and markTemperatureUploaded flags the
        // sent batch. Errors are ignored.
        Disposable disposable = ((HealthDataApi) model).getRecentTemperature()
            .flatMap(result -> uploadBatch(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> markTemperatureUploaded(data, upload), BluetoothDataPresenter::ignoreError2);
        addSubscription(disposable);
    }

    @Override
    public void syncTemperatureData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same chain as syncOxygenData with the temperature keys. The merged list is saved and its
        // last record posted.
        String updateTime = (String) SPUtils.get(context, "temperature_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "temperature_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateTemperatureData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).getAllTemperature(), (upload, result) -> mergeServerTemperatureData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveTemperatureList)
            .subscribe(BluetoothDataPresenter::postLatestTemperature,
                this::onUpdateTemperatureDataError);
        addSubscription(disposable);
    }

    @Override
    public void syncEcgData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // Recent oxygen records go through uploadOxygenData, and onUploadOxygenResult flags the
        // sent batch. Errors are ignored.
        Disposable disposable = ((HealthDataApi) model).getRecentOxygen()
            .flatMap(result -> uploadOxygenData(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> onUploadOxygenResult(data, upload), BluetoothDataPresenter::ignoreThrowable);
        addSubscription(disposable);
    }

    @Override
    public void syncBloodData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same chain as syncOxygenData with the blood keys. mergeServerBloodData combines the
        // server reply and the local list.
        String updateTime = (String) SPUtils.get(context, "blood_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "blood_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateBloodData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).getAllBlood(), (upload, result) -> mergeServerBloodData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveRecordList)
            .subscribe(BluetoothDataPresenter::postBloodDataReceived,
                this::logBloodDataError);
        addSubscription(disposable);
    }

    /**
     * doOnNext step of syncBloodData. It saves the merged blood list.
     */
    private void saveRecordList(List upload) {
        ((HealthDataApi) model).saveBloodList(upload);
    }

    /**
     * 通知最新的一条血压数据
     */
    private static void postBloodDataReceived(List upload) {
        if (upload != null && upload.size() > 0) {
            BloodData data = (BloodData) upload.get(upload.size() - 1);
            KeyValuePair pair = new KeyValuePair("receive_response_blood_data", data);
            EventBus.getDefault().post(pair);
        }
    }

    private void logBloodDataError(Throwable throwable) {
        LogUtils.error(getClass().getSimpleName(), "updateBloodData error = " + throwable.getMessage());
    }


    @Override
    public void loadDailyRecords(int i) {
        // Loads recent heart records and shows the first, expanded with the caller's mode.
        Disposable disposable = ((HealthDataApi) model).getRecentHeart()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(heartDataList -> {
                showHeartData(i, heartDataList);
            }, throwable -> onHeartLoadError(throwable));
        addSubscription(disposable);
    }

    public void checkAccountStatus(String email) {
        // Requests a registration code by email. doFinally hides loading on success, error or
        // disposal, so neither handler has to.
        Disposable disposable = ((HealthDataApi) model).sendRegisterEmailCode(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::dismissLoading)
            .subscribe(uploadResult -> onRegisterEmailCodeResult(uploadResult), throwable -> onRegisterEmailCodeError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void showPendingList() {
        // Reads medals on the calling thread and hands them to onRecordList directly.
        List dataList = ((HealthDataApi) model).getMedals();
        if (view != null) {
            ((BaseDataView) view).onRecordList(dataList);
        }
    }

    @Override
    public void saveUserInfo(int userId, int type, String email, String qrCode, String gender) {
        // Forwards to bindDevice with a null MAC address. The five arguments fill productId,
        // customerId, fileKey, mfilePath and deviceVersion, in order.
        bindDevice(userId, type, email, qrCode, gender, null);
    }

    @Override
    public void loadDevicePlan(int value) {
        // Returns without notice when no user is stored. Otherwise the user's token is sent with
        // the plan number.
        ServerUserInfo entity = UserOperationManager.get().getServerUserInfo();
        if (entity == null) {
            return;
        }
        String token = entity.getToken();
        Disposable disposable = ((HealthDataApi) model).findByDevicePlanAndNumber(token, value)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity1 -> {
                onDeviceAdapterLoaded(entity1);
            }, throwable -> onPlanError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void saveMedalList(List devicePlanList) {
        // Uploads the given medals. The result and error handlers post upload_medal_success or
        // upload_medal_fail and save the medals with matching upload flags.
        Disposable disposable = ((HealthDataApi) model).uploadMedals(devicePlanList)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> {
                onUploadMedalResult(devicePlanList, result);
            }, throwable -> {
                onUploadMedalError(devicePlanList, throwable);
            });
        addSubscription(disposable);
    }

    @Override
    public void loginByGoogleToken(String template) {
        // The token string goes to loginWithGoogleToken. The reply's own google id is what gets
        // stored.
        Disposable subscription = ((HealthDataApi) model).loginWithGoogleToken(template)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onGoogleLoginResult(entity), throwable -> onGoogleIdLoginError(throwable));
        addSubscription(subscription);
    }

    @Override
    public void loadUserProfile() {
        // Requests downloadWeightPlan2 and shows the weight list on success.
        Disposable disposable = ((HealthDataApi) model).downloadWeightPlan2()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> {
                onWeightLoaded(result);
            }, throwable -> onListError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void queryDeviceInfo(String sportId) {
        // Logs in anonymously with the argument. The reply is handled by handleAnonymousLogin.
        Disposable disposable = ((HealthDataApi) model).loginAnonymously2(sportId)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> handleAnonymousLogin(result), throwable -> onLoginFailure(throwable));
        addSubscription(disposable);
    }


    /**
     * 显示发送验证码结果
     *
     * @param result 结果
     */
    private void onEmailCodeResult(BaseEntity result) {
        // Result handler for registerUser. Success calls onCodeSent without a toast. Failure maps
        // codes 2, 3, 4 and 8 and uses the generic code-failure text otherwise.
        if (result.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onCodeSent();
            }
        } else {
            if (view != null) {
                if (result.getCode() == 2) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_email_does_not_exists));
                } else if (result.getCode() == 8) {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_verification_code_error));
                } else {
                    ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
                }
            }
        }
    }

    /**
     * 发送验证码失败，给出界面提示
     *
     * @param throwable 错误
     */
    private void onSendEmailCodeError(Throwable throwable) {
        // Error handler for registerUser. The failure is shown and logged; doFinally hides the
        // loading view.
        if (view != null) {
            ((BaseDataView) view).onRequestFail(context.getString(StringRes.string_get_verification_code_fail));
        }
        LogUtils.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
    }

    @Override
    public void loginByPhone(String thirdId, String code) {
        // Logs in with account and password using a fixed nation-code argument. Also reached as
        // the follow-up login from onPhoneRegisterResult and handleVerifyResponse.
        Disposable disposable = ((HealthDataApi) model).loginWithPhonePassword(thirdId, code, "+86")
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onPasswordLoginResult(thirdId, code, entity), throwable -> onPasswordLoginError(throwable));
        addSubscription(disposable);
    }


    /**
     * 保存固件更新信息并发送结果事件
     */
    private void onFirmwareInfoReceived(BaseEntity entity) {
        // On success the update bean is saved as JSON in the FIRMWARE_INFO file, the current
        // millis are stored as a string under ra_firmware_cu, and the bean is posted. On failure
        // the fail event is posted.
        boolean success = entity.isSuccess();
        if (success) {
            FirmwareUpdateBean firmwareBean = (FirmwareUpdateBean) entity.getData();
            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", (new Gson()).toJson(firmwareBean));
            SPUtils.put(context, "ra_firmware_cu", "" + System.currentTimeMillis());
            KeyValuePair pair = new KeyValuePair("receive_firmware_update_info_success", firmwareBean);
            EventBus.getDefault().post(pair);
        } else {
            KeyValuePair pair = new KeyValuePair("receive_firmware_update_info_fail");
            EventBus.getDefault().post(pair);
        }
    }

    @Override
    public void loadDeviceSettings(String sportId) {
        // Runs the same email registration check as checkEmailExists, with sportId as the email.
        Disposable disposable = ((HealthDataApi) model).checkEmailRegistered(sportId)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(result -> onCheckRegisterEmailResult(sportId, result), throwable -> onCheckRegisterEmailError(throwable));
        addSubscription(disposable);
    }

    /**
     * Uploads the sport records not yet uploaded; on success they are flagged and saved.
     */
    public void uploadSportData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        final List data = new ArrayList<>();
        // Recent sport records go through uploadSportDetails, and onSportUploaded flags the sent
        // batch. Errors are ignored.
        Disposable disposable = ((HealthDataApi) model).getRecentSport()
            .flatMap(result -> uploadSportDetails(data, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(upload -> onSportUploaded(data, upload), BluetoothDataPresenter::ignoreThrowable);
        addSubscription(disposable);
    }

    @Override
    public void syncSportData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same chain as syncOxygenData with the sport keys. Only converted records are saved, and
        // update_sport_data is posted afterwards.
        String updateTime = (String) SPUtils.get(context, "sport_updateTimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "sport_updateTimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        new StringBuilder().append("updateTime:").append(updateTime).append(",timestamp:").append(updateTimeStamp);
        Disposable disposable = Flowable.zip(((HealthDataApi) model).updateSportData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).getAllSport(), (upload, result) -> convertSportList(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveSportDataToView)
            .subscribe(BluetoothDataPresenter::postUpdateSportEvent,
                this::logUpdateSportDataError);
        addSubscription(disposable);
    }

    @Override
    public void startThirdRegister(String thirdId, String thirdType) {
        // Calls loginWithQQ with the id and type. The reply is handled as a Twitter-style login
        // stored under KEY_USER_INFO, and loading is hidden in doFinally.
        Disposable disposable = ((HealthDataApi) model).loginWithQQ(thirdId, thirdType)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::dismissLoading)
            .subscribe(result -> onTwitterLoginResult(result),
                throwable -> onRegisterEmailCodeError2(throwable));
        addSubscription(disposable);
    }

    @Override
    public void registerUser(int sourceType, String sportId, String data, String content) {
        // Sends checkPhoneCode with the four arguments. The reply goes to onEmailCodeResult, and
        // loading is hidden in doFinally.
        Disposable disposable = ((HealthDataApi) model).checkPhoneCode(sourceType, sportId, data, content)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::hideLoadingView)
            .subscribe(entity -> onEmailCodeResult(entity), throwable -> onSendEmailCodeError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void resetPassword(String email) {
        // Requests the password-reset code for the email. Also reached after checkForgetEmail
        // succeeds.
        Disposable disposable = ((HealthDataApi) model).sendForgetEmailCode(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .doFinally(this::hideLoadingView)
            .subscribe(entity -> onForgetEmailCodeResult(entity), throwable -> onForgetEmailCodeError(throwable));
        addSubscription(disposable);

    }

    @Override
    public void checkEmailExists(String email) {
        // The first step of the registration flow: success continues into checkAccountStatus
        // through onCheckRegisterEmailResult.
        Disposable disposable = ((HealthDataApi) model).checkEmailRegistered(email)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(entity -> onCheckRegisterEmailResult(email, entity), throwable -> onCheckRegisterEmailError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void syncGlucoseData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        String token = user.getToken();
        // Same chain as syncOxygenData. The glucose watermark keys are spelled glucose_updatetimes
        // and glucose_updatetimes2, matching mergeServerGlucoseData.
        String updateTime = (String) SPUtils.get(context, "glucose_updatetimes", "");
        long updateTimeStamp = ((Long) SPUtils.get(context, "glucose_updatetimes2", 0L));
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = user.getRegisterTime();
        }
        if (updateTimeStamp == 0) {
            updateTimeStamp = user.getRegisterTimestamp();
        }
        Disposable dis = Flowable.zip(((HealthDataApi) model).updateGlucoseData(token, updateTime, updateTimeStamp)
            , ((HealthDataApi) model).getAllGlucose(), (upload, result) -> mergeServerGlucoseData(upload, result))
            .compose(RxSchedulers.ioToMainTransformer())
            .doOnNext(this::saveDataList)
            .subscribe(BluetoothDataPresenter::postLatestGlucose,
                this::onUpdateGlucoseError);
        addSubscription(dis);
    }

    @Override
    public void loadSavedDataList() {
        // Reads recent sport records and shows the first.
        Disposable disposable = ((HealthDataApi) model).getRecentSport()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(devices -> onSportDetailLoaded(devices), throwable -> onSportDetailError(throwable));
        addSubscription(disposable);
    }

    private static void ignoreUploadError(Throwable throwable) {
    }

    /**
     * 心率数据上传成功后，标记为已上传并更新
     */
    private void markHeartDataUploaded(List data, BaseEntity result) {
        // Success handler of syncHeartRateData. It flags and saves only the heart records that
        // were sent.
        if (result.isSuccess()) {
            for (HeartData heart : (List<HeartData>) data) {
                heart.setUpload(true);
            }
            ((HealthDataApi) model).saveHeartList(data);
        }
    }

    /**
     * 有待上传的心率数据且已登录时上传，否则返回空结果
     */
    private Publisher<BaseEntity> uploadNewRecords(List heartData, List newList) {
        String token = UserOperationManager.get().getToken();
        if (newList != null && newList.size() > 0 && !TextUtils.isEmpty(token)) {
            heartData.addAll(newList);
            return ((HealthDataApi) model).uploadHeartRecords(token, newList);
        }
        return Flowable.just(new BaseEntity());
    }

    private static void ignoreException(Throwable throwable) {
    }

    /**
     * 显示轮播图，获取失败时通知界面
     */
    private void onBannerResult(BaseEntity entity) {
        // Reached through verifyPhoneCode. A null entity counts as a failure.
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((BaseDataView) view).onResponseBannerData((List) entity.getData());
            }
        } else {
            LogUtils.warn(TAG, "banner is null");
            if (view != null) {
                ((BaseDataView) view).onResponseBannerDataEmpty();
            }
        }
    }

    @Override
    public void loadOxygenRecords(int i) {
        // Loads recent oxygen records and shows chart data for the first, built with the caller's
        // mode.
        Disposable disposable = ((HealthDataApi) model).getRecentOxygen()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> showOxygenData(i, list), throwable -> onOxygenLoadError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void loadAllOxygenRecords() {
        // Loads all oxygen records and shows them unfiltered.
        Disposable disposable = ((HealthDataApi) model).getAllOxygen()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> showOxygenList(list), throwable -> onOxygenError(throwable));
        addSubscription(disposable);
    }

    @Override
    public void queryByType(Integer type) {
        // Loads QR codes of the given type. onQrCodesLoaded then filters them against the user's
        // setting list.
        Disposable disposable = ((HealthDataApi) model).getQrCodesByType(type)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(list -> onQrCodesLoaded(list), throwable -> onQrCodeError(throwable));
        addSubscription(disposable);
    }
    int count = 0;
    /**
     * Retry counter for requestAppConfig while AppConfig2.appConfigRequestPending is set; it is reset to 0
     * only when it reaches 3.
     */
    private int mode = 0;

    @Override
    public void loadCurrentUser() {
        // With an empty token no request is made, and an attached view is told through
        // onTokenExpired instead.
        if (!TextUtils.isEmpty(UserOperationManager.get().getToken())){

            HealthDataApi model = (HealthDataApi) this.model;
            // The token from UserOperationManager is passed to findCurrentUser, and the reply goes
            // to onServerUserInfo.
            addDisposable(model.findCurrentUser(UserOperationManager.get().getToken())
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onServerUserInfo(baseEntity),
                            throwable -> onSleepLoadError(throwable)));

        }else {
            BaseView baseView = view;
            if (baseView != null) {
                ((BaseDataView) baseView).onTokenExpired();
            }
        }
    }

    @Override
    public List queryDistanceMedal(boolean isServerUserInfo, int registerType) {
        // true selects page 0 and false selects page 1.
        return ((HealthDataApi) model).getMedalsPage(isServerUserInfo?0:1, registerType);

    }

    @Override
    public void unbindDevice() {
        // Does nothing when no user is stored. The user object is passed on so the result handler
        // can clear its device.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo!=null) {
            String token = serverUserInfo.getToken();
            HealthDataApi model = (HealthDataApi) this.model;
            addDisposable(model.unbindDevice(token)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUnbindDeviceResult(serverUserInfo,baseEntity),
                            throwable -> onDeviceUnbindError(throwable)));

        }
    }


    @Override
    public void uploadSleepData() {

        // Download-and-merge chain for sleep. It returns at once for anonymous users or a user
        // without a token.
        if (!UserOperationManager.get().isAnonymous()) {
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                String updateSleepTime = (String) SPUtils.get(context, "sleep_updateTimes", "");
                // Unboxes the stored Long, with 0L as the default for a missing key.
                long updateSleepTime2 = (long) SPUtils.get(context, "sleep_updateTimes2", 0L);

                HealthDataApi model = (HealthDataApi) this.model;
                // Each start value falls back to the user's registration value when empty or zero.
                // The merged list is saved in doOnNext, and its last record is posted.
                Flowable<List> listFlowable1 = Flowable.zip(model.updateSleepData(mToken, TextUtils.isEmpty(updateSleepTime) ? serverUserInfo.getRegisterTime() : updateSleepTime,
                        updateSleepTime2 == 0 ? serverUserInfo.getRegisterTimestamp() : updateSleepTime2),
                        model.getAllSleep(), (baseEntity, sleepList) -> convertServerSleepData(baseEntity, sleepList));

                addDisposable(listFlowable1.compose(RxSchedulers.ioToMainTransformer())
                        .doOnNext(list -> submitData(list))
                        .subscribe(list -> postSleepData(list), throwable -> logSleepUpdateError(throwable)));
            }

        }
    }


    @Override
    public void uploadStepData() {
        // Download-and-merge chain for steps. It returns at once for anonymous users or a user
        // without a token.
        if (!UserOperationManager.get().isAnonymous()) {

            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo!=null&&!TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                String updateTimes = (String) SPUtils.get(context, "step_updateTimes", "");
                long updateTimes2 = (long) SPUtils.get(context, "step_updateTimes2", 0L);

                LogUtils.record(TAG, "updateStepData ");

                HealthDataApi model = (HealthDataApi) this.model;
                Flowable<List> listFlowable = Flowable.zip(model.updateStepData(mToken, TextUtils.isEmpty(updateTimes)?serverUserInfo.getRegisterTime():updateTimes,
                        updateTimes2 == 0? serverUserInfo.getRegisterTimestamp():updateTimes2),
                        model.getAllSteps(), (baseEntity, dataList) -> convertStepList(baseEntity, dataList));
                // Here doOnNext comes before compose, so the save runs ahead of the scheduler
                // transformer, while the subscriber runs after it.
                addDisposable(listFlowable.doOnNext(list -> saveStepDataToView(list))
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(list -> postTodayStepData(list), throwable -> onUpdateStepDataError(throwable)));
            }

        }
    }


    @Override
    public void loadHeartHistory() {
        // Requests getOfflineMap and shows the records through onListLoaded.
        addDisposable(((HealthDataApi) model).getOfflineMap()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onListLoaded(baseEntity),
                        throwable -> onDataLoadError(throwable)));
    }


    @Override
    public void loadTemperature() {

        // Reads recent temperature records and shows chart data for the first.
        addDisposable(((HealthDataApi) model).getRecentTemperature()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onTemperatureLoaded(list), throwable -> onTemperatureError(throwable)));
    }

    @Override
    public void uploadHeartData() {
        // Download-and-merge chain for heart data. It returns at once for anonymous users or a
        // user without a token.
        if (!UserOperationManager.get().isAnonymous()) {
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo!=null&&!TextUtils.isEmpty(serverUserInfo.getToken())) {
                String mToken = serverUserInfo.getToken();
                String updateTimes = (String) SPUtils.get(context, "heart_updateTimes", "");
                long updateTimes2 = (long) SPUtils.get(context, "heart_updateTimes2", 0L);

                HealthDataApi model = (HealthDataApi) this.model;
                // Each start value falls back to the user's registration value when empty or zero.
                // The merged list is saved in doOnNext, and its last record is posted.
                Flowable<List> listFlowable = Flowable.zip(model.updateHeartData(mToken, TextUtils.isEmpty(updateTimes) ? serverUserInfo.getRegisterTime() : updateTimes, updateTimes2 == 0? serverUserInfo.getRegisterTimestamp():updateTimes2),
                        model.getAllHeart(), (baseEntity, dataList) -> mergeServerHeart(baseEntity, dataList));
                addDisposable(listFlowable.compose(RxSchedulers.ioToMainTransformer())
                        .doOnNext(list -> persistList(list))
                        .subscribe(list -> notifyHeartDataReceived(list), throwable -> logUpdateHeartDataError(throwable)));
            }

        }
    }

    @Override
    public void uploadAvatar(File file) {
        // Uploads the image with the current user. On success the new image fields are written and
        // updateUserInfo runs, so two requests happen in sequence.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addDisposable(((HealthDataApi) model).uploadHeadImage2(serverUserInfo, file)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onUploadHeadImageResult(serverUserInfo,baseEntity),
                        throwable -> showUpdateUserError(throwable)));
    }


    @Override
    public void cancelAccount() {

        // The token is sent as read, even when empty.
        String mToken = UserOperationManager.get().getToken();
        addDisposable(((HealthDataApi) model).cancelAccount(mToken)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onUpdateResult(baseEntity),
                        throwable -> onSaveFailed(throwable)));
    }

    /**
     * 上传设备绑定信息
     */
    public void bindDevice(int productId,int customerId,String fileKey,String mfilePath,String deviceVersion,String macAddress){

        // The token defaults to empty when no user is stored. The session key is read from
        // bind_device_server_sessionkey, empty if unset; it is sent with the request and also
        // passed to saveDeviceInfo.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if (serverUserInfo!=null) {
            token = serverUserInfo.getToken();
        }
        String sessionKey = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
        addDisposable(((HealthDataApi) model).bindDeviceToAccount(token,  productId,  customerId,  fileKey,  mfilePath,  deviceVersion, sessionKey,  macAddress)
                .doOnNext(baseEntity -> saveDeviceInfo(serverUserInfo,productId,customerId,fileKey,mfilePath,sessionKey,baseEntity))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleBindDeviceResult(baseEntity),
                        throwable -> onBindError(throwable)));
    }

    /**
     * Resets local binding state: adapter data, week sync, the bind_device flag, device name, MAC
     * address and battery.
     */
    public void clearDeviceBinding() {
        UserOperationManager.get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().clearWeekSync();
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0).apply();
        // The response_bind event carries the connected device read before disconnectDevice runs,
        // so listeners get the device being dropped.
        EventBus.getDefault().post(new KeyValuePair("response_bind", BluetoothStateHolder.getInstance().getConnectedDevice()));

        BluetoothStateHolder.getInstance().disconnectDevice();
    }

    @Override
    public void getOfflineMap() {
        // Requests getOfflineMap. Success goes to onRecordList, and any error is shown as a toast.
        HealthDataApi dataModel = (HealthDataApi) model;
        addDisposable(dataModel.getOfflineMap()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onListResponse(baseEntity),
                        throwable -> logError(throwable)));
    }

    @Override
    public void getAuthInfo(String appId, String appSecret) {
        HealthDataApi dataModel = (HealthDataApi) model;
        // The reply's string goes to onStringResult together with both arguments.
        addDisposable(dataModel.getAuthInfo(appId,appSecret).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleStringResult(appId,appSecret,baseEntity),
                        throwable ->  logAuthInfoError(throwable)));
    }

    @Override
    public void registerByPhone(String email, String phoneNum, String phoneCode, String password) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Sends email, phone number, code and password. onPhoneRegisterResult receives email and
        // phoneCode as the account and password for the follow-up loginByPhone.
        addDisposable(model.registerWithPhone(email, phoneNum,phoneCode,password)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onPhoneRegisterResult(email, phoneCode, baseEntity),
                        throwable -> onRegisterFailure(throwable)));
    }

    @Override
    public void loginByEmail(String email, String password) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Also reached as the follow-up login after registerByEmail and the three-argument
        // resetPassword.
        addDisposable(model.loginWithEmail(email, password)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onEmailLogin(email, baseEntity),
                        throwable -> onEmailLoginError(throwable)));
    }

    /** Logs in with the code emailed to the account; the answer is handled as loginByEmail's. */
    @Override
    public void loginByEmailCode(String email, String code) {
        // Sends the email and code. The reply is handled by onEmailLogin, which copies the email
        // into the returned user.
        addDisposable(((HealthDataApi) model).loginWithEmailCode(email, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onEmailLogin(email, baseEntity),
                        throwable -> onEmailLoginError(throwable)));
    }

    /** Logs in with the code texted to the phone; the answer is handled as loginByPhone's, no password kept. */
    @Override
    public void loginByPhoneCode(String phone, String nationCode, String code) {
        // Sends the phone, nation code and code. The reply is handled by onEmailLoginResult, which
        // stores the phone and no password.
        addDisposable(((HealthDataApi) model).loginWithPhoneCode(phone, nationCode, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onEmailLoginResult(phone, baseEntity),
                        throwable -> onPasswordLoginError(throwable)));
    }

    @Override
    public void loginByGoogleAccount(String googleId, String name, String photoUrl) {
        // The googleId argument is stored under google_id on success.
        addDisposable(((HealthDataApi) model).loginWithGoogleAccount(googleId, name, photoUrl)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onGoogleIdLoginResult(googleId, baseEntity),
                        throwable -> onGoogleIdLoginError(throwable)));
    }

    @Override
    public void loginByWechat(String code) {
        // The code argument is stored under wechat_code on success.
        addDisposable(((HealthDataApi) model).loginWithWeChat(code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onWeChatLoginResult(code, baseEntity),
                        throwable -> onLoginError(throwable)));
    }

    @Override
    public void loginWithTwitter(String twitterId) {
        // Sends the twitterId. The reply is handled by onTwitterLoginResult, and errors go to
        // onLoginError.
        addDisposable(((HealthDataApi) model).loginWithTwitter(twitterId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onTwitterLoginResult(baseEntity),
                        throwable -> onLoginError(throwable)));
    }

    @Override
    public void registerByEmail(String email, String password, String nickname) {
        HealthDataApi model = (HealthDataApi) this.model;
        // nickname goes only into the request. The follow-up login uses email and password.
        addDisposable(model.registerWithEmail(email,password,nickname)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onRegisterResult(email, password, baseEntity),
                        throwable -> onPhoneRegisterFailure(throwable)));
    }

    @Override
    public void sendVerifyCode(int type, String num, String userId) {
        HealthDataApi model = (HealthDataApi) this.model;
        // doFinally hides loading whatever the outcome. The raw code still reaches onCodeResult on
        // failure.
        addDisposable(model.sendRegisterPhoneCode(type, num,userId)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(() -> hideLoadingView())
                .subscribe(baseEntity -> onSendPhoneCodeResult(baseEntity),
                        throwable -> onSendRegisterCodeError(throwable)));
    }

    @Override
    public void checkForgetEmail(String email) {
        HealthDataApi model = (HealthDataApi) this.model;
        // A request error is swallowed by ignoreFailure, so the view is not told.
        addDisposable(model.checkForgetEmail(email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onCheckForgetEmailResult(email, baseEntity),
                        throwable -> ignoreFailure(throwable)));
    }

    @Override
    public void verifyPhoneCode(String phone, String code, int type, int phoneCountry) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Sends getBanners2 with the four arguments and shows the reply through the banner
        // handlers.
        addDisposable(model.getBanners2(phone, code, type, phoneCountry)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onBannerResult(baseEntity),
                        throwable -> onBannerError(throwable)));
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String confirmPassword, String token) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Sends resetPasswordByPhone with the four arguments. The reply goes to
        // handleVerifyResponse.
        addDisposable(model.resetPasswordByPhone(oldPassword,  newPassword, confirmPassword, token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleVerifyResponse(oldPassword,confirmPassword,baseEntity),
                        throwable -> onUpdatePasswordError(throwable)));
    }

    @Override
    public void resetPassword(String password,  String newPassword, String token) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Sends resetPasswordByEmail with the three arguments. The reply goes to
        // handleRegisterResponse.
        addDisposable(model.resetPasswordByEmail(password,  newPassword,  token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleRegisterResponse(password, newPassword, baseEntity),
                        throwable -> onChangePasswordError(throwable)));
    }

    @Override
    public void parseQRCode(String content) {
        HealthDataApi model = (HealthDataApi) this.model;
        // model.parseQrCode runs on the calling thread when the Flowable.just argument is
        // evaluated. An exception from it is thrown to the caller and does not reach
        // handleQRCodeError.
        addDisposable(Flowable.just(model.parseQrCode(content))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeResp -> handleQRCodeResult(qrCodeResp),
                        throwable -> handleQRCodeError(throwable)));
    }

    @Override
    public void clearQrCode(int categoryId) {

        String token = UserOperationManager.get().getToken();
        HealthDataApi model = (HealthDataApi) this.model;
        // doOnNext comes after compose here, so the local delete runs just before onSubmitResult
        // for the same reply.
        addDisposable(model.clearQrCode2(token,categoryId)
                .compose(RxSchedulers.ioToMainTransformer())
                .doOnNext(baseEntity -> onSaveIdResult(categoryId, baseEntity))
                .subscribe(baseEntity -> onSubmitResult(baseEntity),
                        throwable -> onLoadError(throwable)));

    }

    @Override
    public void uploadOxygenData() {
        // Same upload chain as syncEcgData, with its own collector list per call.
        if (!UserOperationManager.get().isAnonymous()) {
            List oxygensList = new ArrayList<>();
            HealthDataApi model = (HealthDataApi) this.model;
            addDisposable(model.getRecentOxygen().flatMap(list -> uploadOxygenData(oxygensList, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUploadOxygenResult(oxygensList, baseEntity)
                            , throwable-> ignoreError(throwable)));
        }
    }



    @Override
    public void uploadSavedData(List btSavedDatas) {

        // Sends the given sleep list directly with the current token, whatever its value. On
        // success onSleepUploaded flags and saves that list.
        String token = UserOperationManager.get().getToken();
        HealthDataApi model = (HealthDataApi) this.model;
        addDisposable(model.uploadSleepRecords(token, btSavedDatas)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onSleepUploaded(btSavedDatas, baseEntity),
                        throwable -> onOxygenSaveError(btSavedDatas, throwable)));

    }

    @Override
    public void uploadBloodPressureData() {

        // Recent blood records go through uploadBloodDatas, and the sent batch is flagged on
        // success. Errors are ignored.
        if (!UserOperationManager.get().isAnonymous()) {
            List<BloodData> bloodPressures = new ArrayList<>();
            HealthDataApi model = (HealthDataApi) this.model;
            addDisposable(model.getRecentBlood().flatMap(list -> uploadBloodDatas(bloodPressures, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUploadBloodResult(bloodPressures, baseEntity),
                            throwable -> ignoreFailure2(throwable)));

        }

    }

    @Override
    public void uploadEcgData() {
        // Reads recent glucose records and uploads them through prepareGlucoseUpload.
        if (!UserOperationManager.get().isAnonymous()) {
            List<GlucoseData> ecgs = new ArrayList<>();
            HealthDataApi model = (HealthDataApi) this.model;
            addDisposable(model.getRecentGlucose().flatMap(list -> prepareGlucoseUpload(ecgs, list))
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> onUploadGlucoseResult(ecgs, baseEntity),
                            throwable -> ignoreException(throwable)));
        }
    }

    @Override
    public void saveGlucose(GlucoseData glucoseData, int index) {

        // Builds chart data for the given record and index on the calling thread and passes it to
        // onGlucoseList.
        BaseDataView view = (BaseDataView) this.view;
        if (view!=null) {
            HealthDataApi model = (HealthDataApi) this.model;
            view.onGlucoseList(model.buildGlucoseChart(glucoseData, index));
        }

    }

    @Override
    public void createQrCode(String qrCodeText, int type, int qrCodeId, int width, int height, String name) {

        String token = UserOperationManager.get().getToken();
        HealthDataApi model = (HealthDataApi) this.model;
        // The uid is read before the request and reaches saveQrCode together with
        // qrCodeId, which is never sent to the model.
        int userId = UserOperationManager.get().getUid();
        // If either value exceeds 80, both are set to 80. For example, width 95 and height 60
        // become 80 and 80. Values at or below 80 pass unchanged.
        if (width > 80 || height > 80) {
            width = 80;
            height = 80;
        }
        // The request carries the possibly clamped size. The reply is stored through saveQrCode
        // with the values captured above.
        addDisposable(model.uploadQrCodeRecord(token, qrCodeText, type, width, height, name)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity ->saveQrCode(userId, qrCodeId, type, qrCodeText, name, baseEntity),
                        throwable -> onQrCodeError(throwable)));
    }

    @Override
    public void loadRecords(int status, Integer page) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Reads QR codes by status and page. The reply is sorted and shown, or reported as empty.
        addDisposable(model.getQrCodes(status,page)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onSortedListLoaded(list),
                        throwable -> onListError(throwable)));

    }

    @Override
    public void loadDeviceList(int productId) {

        HealthDataApi model = (HealthDataApi) this.model;
        // Reads recent blood records and fills the first with the productId argument.
        addDisposable(model.getRecentBlood().compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onBloodLoaded(productId,list),
                        throwable -> onLoadFailed(throwable)));
    }

    @Override
    public void loadGlucoseRange(String start, String end) {
        // Reads glucose records between the two strings and shows them unchanged.
        addDisposable(((HealthDataApi) model).getGlucoseInRange(start,end)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(s -> showDetails(s),
                        throwable -> onGlucoseLoadError(throwable)));

    }

    @Override
    public void loadDataInRange(long start, long end) {

        HealthDataApi model = (HealthDataApi) this.model;
        // Downloads weight records between the two millis values.
        addDisposable(model.downloadWeightRecords(start, end)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onItemsLoaded(baseEntity),
                        throwable -> onItemsError(throwable)));
    }

    @Override
    public void loadStepRecords(String timeFormat) {
        HealthDataApi model = (HealthDataApi) this.model;
        // Reads the steps for the given day and shows the first record.
        addDisposable(model.getStepsInDay(timeFormat)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onStepDataLoaded(list),
                        throwable -> onStepDataError(throwable)));

    }


    @Override
    public void saveWeight(Weight weight) {
        ((HealthDataApi) model).saveWeight(weight);
    }

    @Override
    public void saveWeightPlan(WeightPlan weightPlan) {
        ((HealthDataApi) model).savePlan(weightPlan);

    }


    @Override
    public List queryMedalByDate(String timeFormat, int type) {
        // Synchronous model read on the calling thread.
        return ((HealthDataApi) model).getMedalsByDateAndType(timeFormat,type);
    }


    @Override
    public void queryByEmail(String email, String token) {
        // Reads steps in the range given by the two strings and shows the first record.
        addDisposable(((HealthDataApi) model).getStepsInRange(email, token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onStepDataLoaded(list),
                        throwable -> onFacebookLoginError(throwable)));
    }

    @Override
    public void facebookLogin(String token) {
        // Sends the token through loginWithFacebook. The reply is handled by onFacebookLogin.
        addDisposable(((HealthDataApi) model).loginWithFacebook(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onFacebookLogin(baseEntity),
                        throwable -> onLoginError(throwable)));
    }

    @Override
    public void loadMenstrualHistory() {
        String token = UserOperationManager.get().getToken();
        // Sends the current token, even when empty.
        addDisposable(((HealthDataApi) model).getMenstrualHistory( token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onMenstrualHistory(baseEntity),
                        throwable -> onMenstrualError2(throwable)));
    }

    @Override
    public void loadMenstrualList() {
        // Requests cycles starting from today's formatted date, with a null second argument.
        addDisposable(((HealthDataApi) model).getMenstrualCycles(DateUtils.formatDate(new Date()), null)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showMenstrualList(list),
                        throwable -> onMenstrualError(throwable)));
    }

    @Override
    public void startDownload(final List urls, final String path, final List filePath) {

        // A new plain thread per call, not registered with addSubscription. View callbacks from
        // downloadFiles arrive on that thread.
        new Thread(() -> downloadFiles(urls,path,filePath)).start();
    }

    @Override
    public void loadLatestGlucose() {

        // Reads recent glucose records and shows the first, filled by fillGlucoseDetails.
        addDisposable(((HealthDataApi) model).getRecentGlucose()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestGlucose(list),
                        throwable -> onGlucoseLoadError(throwable)));
    }

    @Override
    public void loadLatestEcgReport() {

        // Reads ECG reports and shows the last one.
        addDisposable(((HealthDataApi) model).getEcgReports()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestEcgReport(list),
                        throwable -> onEcgError(throwable)));
    }


    @Override
    public void requestAppConfig() {
        // Prevents overlapping fetches and reuses a cached config from today. A call made while a
        // fetch is pending retries itself through the main handler. A cached config is reused only
        // after a fetch has succeeded in this process. Otherwise the pending flag is set and
        // getAppConfig is requested.
        LogUtils.d(TAG, "requestAppConfig");
        // Trace: a call finding the flag set schedules a retry. The retry raises mode to 1 and
        // calls again, then to 2 and calls again. At 3 it resets mode, clears the flag and stops
        // without fetching.
        if (AppConfig2.appConfigRequestPending) {// 已有请求进行中，200ms后重试，最多3次
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "等待其他requestAppConfig");
                    mode++;
                    if (mode < 3) {
                        requestAppConfig();
                    }else {
                        mode = 0;
                        AppConfig2.appConfigRequestPending = false;
                    }
                }
            }, 200);
            return;
        }
        HealthDataApi model = (HealthDataApi) this.model;
        // With a null model the call returns, leaving the pending flag as it was.
        if (model == null) return;
        AppConfigData cachedConfig = model.getLocalAppConfig();
        if (cachedConfig != null) {//缓存配置
            LogUtils.d(TAG, "isRequestAppConfig = " + AppConfig2.appConfigFetched);
            // appConfigFetched is set true below after a successful fetch. Only then is a cached
            // config eligible for reuse.
            if (AppConfig2.appConfigFetched) {
                long timestamp = cachedConfig.getTimestamp();
                // Compared by formatted calendar day. A config saved earlier today matches; one
                // saved yesterday leads to a new fetch.
                String time1 = DateUtils.formatDate(new Date(timestamp));
                String mTimestamp = DateUtils.formatDate(new Date());
                if (time1.equals(mTimestamp)) {
                    AppConfig2.appConfigRequestPending = false;
                    UserOperationManager.get().setAppConfigData(cachedConfig);
                    EventBus.getDefault().post(new KeyValuePair("receive_app_config"));
                    BaseDataView mView = (BaseDataView) view;
                    if (mView != null) {
                        mView.onAppConfig(cachedConfig);
                    }
                    return;
                }
            }
        }
        // Set before the request so concurrent calls take the retry path. The success, failure and
        // error paths below all clear it, as does onDiscoverFailed.
        AppConfig2.appConfigRequestPending = true;
        LogUtils.d(TAG, "needOnLineRequest");
        HealthDataApi dataModel = (HealthDataApi) this.model;
        addDisposable(dataModel.getAppConfig()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                            if (baseEntity.isSuccess()) {
                                AppConfig2.appConfigFetched = true;
                                AppConfig2.appConfigRequestPending = false;
                                AppConfigData appConfigData = (AppConfigData) baseEntity.getData();
                                // A new config is stamped with the current time and given the
                                // cached row's id when one exists. It is then saved, set in
                                // UserOperationManager and announced, and discover_timestamp
                                // records the fetch.
                                if (appConfigData!=null) {
                                    appConfigData.setTimestamp(System.currentTimeMillis());
                                    appConfigData.setId(cachedConfig != null ? cachedConfig.getId() : null);
                                    dataModel.saveAppConfig(appConfigData);
                                    SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                    UserOperationManager.get().setAppConfigData(appConfigData);
                                    EventBus.getDefault().post(new KeyValuePair("receive_app_config"));
                                    if (view!=null) {
                                        ((BaseDataView) view).onAppConfig(appConfigData);
                                    }
                                }else {
                                    // A successful reply with no data records the fetch time,
                                    // clears the stored config and gives the view null.
                                    // appConfigFetched was already set true above.
                                    SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                    dataModel.clearAppConfig();
                                    if (view!=null) {
                                        ((BaseDataView) view).onAppConfig(null);
                                    }
                                }
                            }else {
                                // A failed reply gives the view null and leaves the cached config
                                // as it is.
                                AppConfig2.appConfigRequestPending = false;
                                if (view!=null) {
                                    ((BaseDataView) view).onAppConfig(null);
                                }
                            }

                        },
                        throwable -> onDiscoverFailed(throwable)));
    }
}
