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

import od.c_2;

import org.reactivestreams.Publisher;

import res.StringRes;

/**
 * Base presenter whose private handlers turn server and storage results into BaseDataView
 * callbacks, stored flags and events posted through c_2.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements HealthDataView {

    /**
     * Handler() binds to the Looper of the thread that constructs the presenter. Building the
     * presenter on a thread without a Looper throws.
     */
    protected Handler handler = new Handler();
    int pendingRequests = 0;
    private int appConfigRetryCount = 0;
    private static final String TAG = "BluetoothDataPresenter";

    public BluetoothDataPresenter(BaseDataView baseDataView) {
        super(baseDataView);
    }

    private void showMenstrualList(List result) {
        if (result != null) {
            if (view != null) {
                LogUtils.d(TAG, "requestMenstrual not null ");
                ((BaseDataView) view).onMenstrualData(result);
            }
        } else {
            LogUtils.d(TAG, "requestMenstrual is null ");
            ((BaseDataView) view).onMenstrualData(null);
        }
    }

    /**
     * Downloads each URL in turn into localPath and names each file after the last '/' segment of
     * its URL. A failed URL reports onDownloadFail with the paths gathered so far, and the loop
     * moves on. onDownloadComplete is always called once at the end, even if every URL failed. The
     * calls block, so this cannot run on the Android main thread.
     */
    private void downloadFiles(List<String> urls, String localPath, List shareList) {
        List<String> paths = new ArrayList<>();
        int count;
        for (int i = 0; i < urls.size(); i++) {
            final String link = urls.get(i);
            InputStream input = null;
            FileOutputStream output = null;
            try {
                LogUtils.log(this.getClass().getSimpleName(), "url = " + link);
                URL url = new URL(link);
                // 打开连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Asking for an uncompressed body keeps getContentLength comparable with the size
                // of the saved file.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setChunkedStreamingMode(0);
                conn.connect();
                int code = conn.getResponseCode();
                // Only a single 302 is followed, using the same settings. A further redirect, or a
                // 301, leaves a non-200 code and counts as a failure.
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
                    conn.setChunkedStreamingMode(0);
                    conn.connect();
                    code = conn.getResponseCode();

                }
                if (code != 200) {// 连接失败
                    if (view != null) {
                        ((BaseDataView) view).onDownloadFail(paths);
                    }
                    continue;
                }
                // Progress is reported per file: the percent for the current file, its 1-based
                // index, and the total count.
                if (view != null) {
                    ((BaseDataView) view).onDownloadProgress(0, i + 1, urls.size());
                }
                LogUtils.log(this.getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                // 输入流
                input = conn.getInputStream();
                File saveFile = new File(localPath);
                FileUtils.makeDirs(saveFile);

                String[] splits = link.split("/");
                String fileName = splits[splits.length - 1];
                // 输出的文件流
                saveFile = new File(saveFile, fileName);
                // A file with the same name and byte length as the response counts as already
                // downloaded and is not rewritten. Its path is still returned.
                if (saveFile.exists() && saveFile.length() == conn.getContentLength()) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                    if (view != null) {
                        ((BaseDataView) view).onDownloadProgress(100, i + 1, urls.size());
                    }
                } else {
                    output = new FileOutputStream(saveFile.getAbsolutePath());
                    byte[] bytes = new byte[2048];
                    int total = 0;
                    while ((count = input.read(bytes)) != -1) {
                        output.write(bytes, 0, count);
                        total += count;
                        int percent = Math.round(total / (float) saveFile.length() * 100);
                        // Clamped so the view never receives more than 100.
                        if (percent > 100) {
                            percent = 100;
                        }
                        if (view != null) {
                            ((BaseDataView) view).onDownloadProgress(percent, i + 1, urls.size());
                        }
                    }
                }
                // Reached only after the file is written or found complete, so paths holds
                // successful downloads only.
                paths.add(saveFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                if (view != null) {
                    ((BaseDataView) view).onDownloadFail(paths);
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one still closes the
                // other.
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
        if (view != null) {
            ((BaseDataView) view).onDownloadComplete(paths, shareList);
        }
    }

    /**
     * When there is nothing to send or no token, this returns an empty BaseEntity instead of
     * uploading, so the chain still emits one item. The items are appended to selfDatas only when
     * an upload request is actually made.
     */
    private Publisher prepareGlucoseUpload(List<GlucoseData> selfDatas, List<GlucoseData> glucoseDataList) {
        String token = UserOperationManager.get().getToken();
        if (glucoseDataList == null || glucoseDataList.size() <= 0 || TextUtils.isEmpty(token)) {
            return Flowable.just(new BaseEntity());
        } else {
            selfDatas.addAll(glucoseDataList);
            return ((HealthDataApi) model).uploadGlucoseData(token, glucoseDataList);
        }
    }

    private void onLoadError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).onSubmitFail();
        }
    }

    private void onRegisterFailure(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_register_fail));
        }
    }

    private void onPhoneRegisterFailure(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_register_fail));
        }
    }

    private void onPhoneRegisterResult(String account, String password, BaseEntity result) {
        if (result.isSuccess()) {
            // Success moves straight on to sending the SMS verification code for this account.
            sendSmsVerifyCode(account, password);
        } else {
            if (view != null) {
                // Codes 22 and 1003 both show the already-registered message, and 24 shows the
                // not-registered message. Any other unmapped code shows the generic failure with
                // the code appended.
                if (result.getCode() == 2) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_verification_code_error));
                } else if (result.getCode() != 22 && result.getCode() != 1003) {
                    if (result.getCode() == 24) {
                        ((BaseDataView) view).showRegisterError(context.getString(StringRes.app_phone_not_register));
                    } else {
                        ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_register_fail)
                                + result.getCode());
                    }
                } else {
                    ((BaseDataView) view).showRegisterError(context.getString(StringRes.app_phone_has_register));
                }
            }
        }
    }

    private void onMenstrualError(Throwable throwable) {
        LogUtils.d(TAG, "requestMenstrual is null ");
        ((BaseDataView) view).onMenstrualData(null);
    }

    /**
     * Hides loading as well, so the error path ends in the same view state as the failure branches
     * of the result handler.
     */
    private void onCheckRegisterEmailError(Throwable throwable) {
        if (view != null) {
            ((BaseDataView) view).showVerificationCodeError(context.getString(StringRes.string_get_verification_code_fail));
            ((BaseDataView) view).hideLoading();
        }
        LogUtils.log(getClass().getSimpleName(), "checkRegisterEmail = " + throwable.getMessage());
    }

    /**
     * On failure every medal is flagged not uploaded and persisted one by one.
     */
    private void onUploadMedalError(List<MedalData> medalDataList, Throwable throwable) {
        c_2.c().l(new KeyValuePair("upload_medal_fail"));
        for (MedalData medalData : medalDataList) {
            medalData.setUpload(false);
            ((HealthDataApi) model).updateMedalData(medalData);
        }
    }

    private void onCheckRegisterEmailResult(String account, BaseEntity result) {
            // Success continues to the account-status check, and every failure branch hides the
            // loading indicator. The result is logged either way.
            if (result.isSuccess()) {
                checkAccountStatus(account);
            } else {
                if (view != null) {
                    if (result.getCode() == 2) {
                        ((BaseDataView) view).showVerificationCodeError(context.getString(StringRes.string_incorrect_email_format));
                    } else if (result.getCode() == 3) {
                        ((BaseDataView) view).showVerificationCodeError(context.getString(StringRes.string_email_already_exists));
                    } else if (result.getCode() == 4) {
                        ((BaseDataView) view).showVerificationCodeError(context.getString(StringRes.string_email_does_not_exists));
                    } else {
                        ((BaseDataView) view).showVerificationCodeError(context.getString(StringRes.string_get_verification_code_fail));
                    }
                    ((BaseDataView) view).hideLoading();
                }
            }

            LogUtils.d(getClass().getSimpleName(), "checkRegisterEmail = " + result.toString());
    }

    /**
     * Only the last element is posted. A null or empty list posts nothing.
     */
    private static void postLatestGlucose(List<GlucoseData> data) {
        if (data != null && data.size() > 0) {
            GlucoseData glucoseData = data.get(data.size() - 1);
            c_2.c().l(new KeyValuePair("receive_response_glucose_data", glucoseData));
        }
    }

    private void saveDataList(List<GlucoseDetailData> details) {
        ((HealthDataApi) model).saveDataList(details);
    }

    private static int compareByTimestamp(GlucoseDetailData first, GlucoseDetailData second) {
        long diff = first.getTimestamp() - second.getTimestamp();
        return (int) diff;
    }

    // 把服务器返回的血糖数据合并进 selfList，并记录最新的更新时间
    private List mergeServerGlucoseData(BaseEntity<List<ServerGlucoseBean>> result, List<GlucoseData> selfList) {

        // Only a successful response is merged. Code 402 posts a token-failure event instead, and
        // any other failure returns selfList untouched. selfList is changed in place and returned
        // as the same instance.
        if (result.isSuccess()) {
            List<ServerGlucoseBean> serverGlucoseBeanList = (List) result.getData();
            if (serverGlucoseBeanList != null && serverGlucoseBeanList.size() > 0) {
                String lastDateTimeString = "";
                long lastDateTimeTimestamp = 0L;
                for (ServerGlucoseBean serverGlucose : serverGlucoseBeanList) {
                    // Server records with a zero or negative avg, max or min are dropped entirely.
                    // They are not merged, and they cannot advance the stored update time.
                    if (serverGlucose.getAvg() > 0 && serverGlucose.getMax() > 0 && serverGlucose.getMin() > 0) {
                        boolean isAdd = false;
                        for (GlucoseData data : selfList) {
                            // A local record matches on the exact dateTime string and on uid equal
                            // to mid. The first match wins and the inner loop stops there.
                            if (serverGlucose.getDateTime().equals(data.getDateTimes()) && serverGlucose.getUid() == data.getMid()) {
                                isAdd = true;
                                String details = serverGlucose.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    List<GlucoseDetailData> glucoseDetailDataList = data.getGlucoseDetailDataList();
                                    // details is a comma-separated list of "glucose|dateTime"
                                    // entries. For example, "95|A,110|B" gives two readings: 95 at
                                    // A and 110 at B. An entry without '|', or with a non-numeric
                                    // glucose, throws and ends the whole merge.
                                    String[] detailArr = details.split(",");

                                    for (String detail : detailArr) {
                                        String[] pairs = detail.split("\\|");
                                        int glucose = Integer.parseInt(pairs[0]);
                                        String dateTime = pairs[1];
                                        boolean dataExist = false;
                                        // Readings are keyed by their dateTime string, so a server
                                        // reading at a time already held locally is never added
                                        // twice. It only marks the local reading uploaded when the
                                        // glucose values agree.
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
                                    // Server readings are appended at the end, so sorting here
                                    // puts the detail list back in time order before min, max and
                                    // average are worked out.
                                    Collections.sort(glucoseDetailDataList, (o1, o2) -> compareByTimestamp(o1, o2));
                                    int maxGlucose = 0;
                                    int minGlucose = 0;
                                    int avgGlucoseSum = 0;
                                    for (int i = 0; i < glucoseDetailDataList.size(); ++i) {
                                        int value = (glucoseDetailDataList.get(i)).getGlucose();
                                        // min is seeded from the first reading, because a start of
                                        // 0 would never be replaced by a positive reading. max
                                        // starts at 0 and takes any larger reading.
                                        if (i == 0 || minGlucose > value) {
                                            minGlucose = value;
                                        }

                                        if (maxGlucose < value) {
                                            maxGlucose = value;
                                        }
                                        avgGlucoseSum += value;
                                    }

                                    // A max or min of 0 leaves the record's previous value in
                                    // place.
                                    if (maxGlucose > 0) {
                                        data.setMaxGlucose(maxGlucose);
                                    }
                                    if (minGlucose > 0) {
                                        data.setMinGlucose(minGlucose);
                                    }
                                    // The average is integer division and truncates. For example,
                                    // readings 90, 100 and 101 sum to 291 and give 97.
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

                        // With no local match, the server summary becomes a new record that is
                        // already flagged uploaded.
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
                                    // On this path a reading is kept only when its dateTime holds
                                    // a space (date and time) and parses to a positive timestamp.
                                    // The matched-record path above applies neither check.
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
                        // The newest update time is chosen by parsed timestamp, not by string
                        // order. It is saved both as the string and as the number.
                        long timestamp = DateUtils.parseDateTime(serverGlucose.getUpdateTime());
                        if (lastDateTimeTimestamp < timestamp) {
                            lastDateTimeString = serverGlucose.getUpdateTime();
                            lastDateTimeTimestamp = timestamp;
                        }
                    }
                }

                // Nothing is saved when no record passed the filter, so the previous update time
                // stays.
                if (!TextUtils.isEmpty(lastDateTimeString)) {
                    SPUtils.put(context, "glucose_updatetimes", lastDateTimeString);
                    SPUtils.put(context, "glucose_updatetimes2", lastDateTimeTimestamp);
                }
            }
        } else if (result.getCode() == 402) {
            c_2.c().l(new KeyValuePair("login_token_fail"));
        }

        return selfList;
    }

    /**
     * Used where an error is swallowed, with no logging and no view feedback.
     */
    private static void ignoreError(Throwable throwable) {
    }

    private static void postFirmwareUpdateInfoFail(Throwable throwable) {
        c_2.c().l(new KeyValuePair("receive_firmware_update_info_fail"));
    }

    /**
     * With a null view the result is dropped without notice.
     */
    private void onSubmitResult(BaseEntity baseEntity) {
        if (view != null) {
            if (baseEntity.isSuccess()) {
                ((BaseDataView) view).onSubmitSuccess();
            } else {
                ((BaseDataView) view).onSubmitFail();
            }
        }
    }

    private void onUpdateGlucoseError(Throwable throwable) {
        LogUtils.log(getClass().getSimpleName(), "updateGlucoseData error = " + throwable.getMessage());
    }

    private void onRegisterResult(String account, String password,BaseEntity result) {
        if (result.isSuccess()) {
            // Here success binds the device, and any unmapped code shows the generic failure
            // without the code appended.
            bindDevice(account, password);
        } else if (view != null) {
            if (result.getCode() == 2) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_incorrect_email_format));
            } else if (result.getCode() == 3) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_email_already_exists));
            } else if (result.getCode() == 4) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_email_does_not_exists));
            } else if (result.getCode() == 5) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_user_already_exists));
            } else if (result.getCode() == 6) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_user_does_not_exists));
            } else if (result.getCode() == 7) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_verification_code_time_out));
            } else if (result.getCode() == 8) {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_verification_code_error));
            } else {
                ((BaseDataView) view).showRegisterError(context.getString(StringRes.string_register_fail));
            }
        }
    }

    /**
     * The record is marked uploaded only when the server reports success. Otherwise it is left as
     * it is.
     */
    private void onSaveIdResult(Integer integer, BaseEntity data) {
        if (data.isSuccess()) {
            ((HealthDataApi) model).markUploaded(integer);
        }
    }

    private void onUploadMedalResult(List<MedalData> medalDataList, BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            c_2.c().l(new KeyValuePair("upload_medal_success"));
        } else {
            c_2.c().l(new KeyValuePair("upload_medal_fail"));
        }

        for (MedalData medalData : medalDataList) {
            medalData.setUpload(true);
            ((HealthDataApi) model).updateMedalData(medalData);
        }
    }

    /**
     * Flags are set only on success, and then the whole list is persisted in one call.
     */
    private void onUploadOxygenResult(List<OxygenData> oxygenDataList, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            for (OxygenData oxygenData : oxygenDataList) {
                oxygenData.setUpload(true);
            }

            ((HealthDataApi) model).updateOxygenData(oxygenDataList);
        }
    }
}
