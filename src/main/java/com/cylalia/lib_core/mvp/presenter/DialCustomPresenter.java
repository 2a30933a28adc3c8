/*
 * Sends watch-face uploads, custom-dial uploads and the custom-dial list query through a
 * DialfaceUploadRepository model, and routes each reply to a DialfaceUploadCallback view. Each
 * request first gathers the user token, the Bluetooth device type and the firmware code saved in
 * SPUtils. Requests run through RxSchedulers.ioToMainTransformer and are tracked with
 * addDisposable. Replies split three ways: code 402 posts "login_token_fail" on EventBus, 200
 * hands the data to the view, and anything else goes to a failure callback. Saving a composed dial
 * to the local table and downloading a dial file on a plain thread complete the flow.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import base.BasePresenter;

import app.account.BluetoothStateHolder;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import contract2.DialfaceCustomApi;
import contract2.WatchSettingsApi;
import contract2.DialfaceUploadCallback;

import app.health.data.DialfaceUploadRepository;

import org.greenrobot.eventbus.EventBus;

public class DialCustomPresenter extends BasePresenter implements WatchSettingsApi {

    /**
     * The callback is passed to BasePresenter; the handlers below cast the inherited view field
     * back to DialfaceUploadCallback.
     */
    public DialCustomPresenter(DialfaceUploadCallback callback) {
        super(callback);
    }

    @Override
    protected DialfaceCustomApi createModel() {
        // Every call below casts model to DialfaceCustomApi, so this repository must keep
        // implementing that interface.
        return new DialfaceUploadRepository(context);
    }

    @Override
    public void uploadDialfaceFile(String filePath, long dialTemplateId) {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // With no signed-in user the request still goes out, with an empty token.
        String token = userInfo != null ? userInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Without adapter data the version type falls back to 0.
        int versionType = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        String firmwareVersionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int blueDeviceType = BluetoothStateHolder.getInstance().getDeviceType();
        // Integer.parseInt throws NumberFormatException right here, before any request, if the
        // stored firmware code is not a plain decimal integer. The default "0" parses to 0.
        addDisposable(((DialfaceCustomApi) model).uploadDialfaceFile(token, new File(filePath), dialTemplateId, blueDeviceType, Integer.parseInt(firmwareVersionCode), versionType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadResponse, this::handleUploadFailure));
    }

    @Override
    public void uploadDialfaceCustom(String thumbnailPath, List selectFiles, long dialTemplateId, int versionType) {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        int versionCode = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        String firmwareVersionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int blueDeviceType = BluetoothStateHolder.getInstance().getDeviceType();
        List<File> files = new ArrayList<>();
        // The raw List is read as strings, so each element must be a file path. An empty list
        // sends only the thumbnail.
        for (String selectFile : (List<String>) selectFiles) {
            files.add(new File(selectFile));
        }
        // thumbnailPath is wrapped as a File here and passed ahead of the selected files.
        addDisposable(((DialfaceCustomApi) model).uploadDialfaceCustom(token, new File(thumbnailPath), files, dialTemplateId, blueDeviceType, Integer.parseInt(firmwareVersionCode), versionCode, versionType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadFilesResponse, this::handleUploadFilesFailure));
    }

    private void handleUploadResponse(BaseEntity response) {
        // 402 posts the login_token_fail event, and 200 hands the data to the view. Any other code
        // is reported through onUploadFailed, the same call the network failure path makes.
        switch (response.getCode()) {
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            case 200:
                DialCustomUploadResp result = (DialCustomUploadResp) response.getData();
                ((DialfaceUploadCallback) view).onUploadResult(result);
                break;
            default:
                ((DialfaceUploadCallback) view).onUploadFailed();
                break;
        }
    }

    private void handleUploadFailure(Throwable error) {
        if (view != null) {
            ((DialfaceUploadCallback) view).onUploadFailed();
        }

    }

    /**
     * Same routing as handleUploadResponse, kept separate for the multi-file upload. Keep the two
     * in step when codes change.
     */
    private void handleUploadFilesResponse(BaseEntity response) {
        switch (response.getCode()) {
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            case 200:
                DialCustomUploadResp result = (DialCustomUploadResp) response.getData();
                ((DialfaceUploadCallback) view).onUploadResult(result);
                break;
            default:
                ((DialfaceUploadCallback) view).onUploadFailed();
                break;
        }
    }

    /**
     * A transport error ends in onUploadFailed, the same callback a non-200, non-402 reply uses.
     */
    private void handleUploadFilesFailure(Throwable error) {
        if (view != null) {
            ((DialfaceUploadCallback) view).onUploadFailed();
        }

    }

    @Override
    public void loadCustomDials() {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        String token = userInfo != null ? userInfo.getToken() : "";
        String firmwareVersionCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int blueDeviceType = BluetoothStateHolder.getInstance().getDeviceType();
        // Unlike the uploads, the list query sends no dial-center version.
        addDisposable(((DialfaceCustomApi) model).queryDialfaceCustomData(token, blueDeviceType, Integer.parseInt(firmwareVersionCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleCustomListResponse, this::handleCustomListFailure));
    }

    private void handleCustomListResponse(BaseEntity response) {
        // For the list query, both a non-200, non-402 code and a transport error end in
        // onUploadListFailed rather than onUploadFailed.
        switch (response.getCode()) {
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            case 200:
                // The data is passed on as an untyped List; the view decides what its elements
                // are.
                List result = (List) response.getData();
                ((DialfaceUploadCallback) view).onUploadList(result);
                break;
            default:
                ((DialfaceUploadCallback) view).onUploadListFailed();
                break;
        }
    }

    private void handleCustomListFailure(Throwable error) {
        if (view != null) {
            ((DialfaceUploadCallback) view).onUploadListFailed();
        }

    }

    /**
     * Keeps a composed dial in the local dial table and, once stored, announces the install the
     * same way WatchFaceDownloadPresenter.installDial does.
     */
    @Override
    public void installDial(WatchFaceData watchFaceData) {
        // The success event carries the same watchFaceData that was saved. A failed save reports
        // through handleUploadFailure, so the view sees onUploadFailed.
        addDisposable(((DialfaceCustomApi) model).saveWatchFace(watchFaceData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(saved -> EventBus.getDefault().post(new KeyValuePair("receive_atk_dial_install_succeed", watchFaceData)),
                        this::handleUploadFailure));
    }

    @Override
    public void saveWatchFace(WatchFaceData watchFaceData) {
        // Success is silent; only a failure reaches the view.
        addDisposable(((DialfaceCustomApi) model).saveWatchFace(watchFaceData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(saved -> {
                }, this::handleUploadFailure));
    }

    /**
     * Fetches the composed dial file the server returned into the downloads "dial" folder, on its
     * own thread as DialPayPresenter does, then hands the local path to onPushStart.
     */
    @Override
    public void downloadDial(String url) {
        new Thread(() -> {
            // The download folder is created before the file is opened, so FileOutputStream does
            // not fail on a missing directory.
            File target = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
            FileUtils.createDir(target);
            // The local name is the last "/" segment of the url. For example, ".../dials/x.bin"
            // becomes "x.bin", and with a trailing slash split drops the empty tail, so "a/b/"
            // gives "b".
            String[] split = url.split("/");
            File dialFile = new File(target, split[split.length - 1]);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading each give up after 10 seconds, with the resulting
                // IOException handled below.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                // Any status other than 200 ends here before the output file is opened. Every
                // callback in this method runs on this worker thread, not the main thread.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (view != null) {
                        ((DialfaceUploadCallback) view).onDownloadFailed();
                    }
                    return;
                }
                // getContentLength is -1 when the server sends no length; progress is then
                // skipped, but the download still finishes.
                int fileLength = conn.getContentLength();
                try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(dialFile)) {
                    byte[] buf = new byte[2048];
                    int len;
                    int current = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        if (view != null && fileLength > 0) {
                            ((DialfaceUploadCallback) view).onDownloadProgress(Math.min(100, Math.round(current * 100f / fileLength)));
                        }
                    }
                }
                // Reached only after try-with-resources has closed both streams, so the file is
                // complete when onPushStart gets its path.
                if (view != null) {
                    ((DialfaceUploadCallback) view).onPushStart(dialFile.getPath());
                }
            } catch (IOException e) {
                // Covers failures while connecting, reading or writing. A partly written file is
                // left in place.
                if (view != null) {
                    ((DialfaceUploadCallback) view).onDownloadFailed();
                }
            }
        }).start();
    }
}
