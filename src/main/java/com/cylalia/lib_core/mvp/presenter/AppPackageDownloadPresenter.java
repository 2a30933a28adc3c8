/*
 * Downloads a file over HTTP on a worker thread into the app's external Downloads "app" folder and
 * reports the saved path or an error to the view. It also fetches an app list from the model.
 * startDownload creates the thread that runs downloadAppPackage, and detachView interrupts it.
 * loadAppList reads the stored firmware code and the current device type, sends the query, and
 * routes the result through dispatchAppList or dispatchAppListError. The view callbacks from the
 * download come from the worker thread, not the main thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import contract2.AppPackageDownloadContract;
import contract2.LoginApi2;
import contract2.SyncCallbackView;

import app.health.data.AppListApiImpl;

public class AppPackageDownloadPresenter extends BluetoothDataPresenter<LoginApi2, SyncCallbackView> implements AppPackageDownloadContract, contract2.AppMarketContract {

    /**
     * Holds only the thread from the latest startDownload call. Earlier threads are overwritten
     * here and are no longer tracked.
     */
    private Thread downloadThread;

    public AppPackageDownloadPresenter(SyncCallbackView view) {
        super(view);
    }

    @Override
    protected LoginApi2 createModel() {
        return new AppListApiImpl(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stays null until startDownload has run at least once.
        if (null != downloadThread) {
            downloadThread.interrupt();
        }
    }

    @Override
    public void attachView() {
        super.attachView();
    }

    @Override
    public void startDownload(String url) {
        // Each call starts a separate thread, so two quick calls for the same URL can write the
        // same file at the same time.
        downloadThread = new Thread(() -> downloadAppPackage(url));
        downloadThread.start();
    }

    /**
     * 下载文件到 app 目录
     */
    private void downloadAppPackage(String url) {

        InputStream is = null;
        FileOutputStream fos = null;

        try {

            LogUtils.i(getClass().getSimpleName(), "url = " + url);

            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();

            // Both the connect and read timeouts are 10 seconds (10 * 1000 ms).
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Requesting an uncompressed body keeps getContentLength equal to the number of bytes
            // written to disk. The size check below depends on that.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // Any status code other than 200 is reported to the view as onDataError.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                LogUtils.i(getClass().getSimpleName(), "fileLength = " + connection.getContentLength());

                is = connection.getInputStream();
                String targetFolder = FileUtils.getExternalFilesPath(context, Environment.DIRECTORY_DOWNLOADS, "app");
                File downloadDir = new File(targetFolder);
                FileUtils.createDir(downloadDir);

                String[] subStrings = url.split("/");
                String fileName = subStrings[subStrings.length - 1];
                File file = new File(downloadDir, fileName);
                // An existing file of the same length is reused without reading the body. If the
                // length is unknown, getContentLength returns -1, the check fails, and the file is
                // written again.
                if (file.exists() && file.length() == connection.getContentLength()) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                } else {
                    // Opening the stream truncates any existing shorter file, which is then
                    // rewritten in 2048-byte chunks until read returns -1.
                    fos = new FileOutputStream(file.getAbsolutePath());
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }

                // The view may be null. In that case the result is dropped silently.
                if (null != view) {
                    view.onFileReady(file.getPath()); // 告诉用户 下载成功
                }
            } else {

                if (null != view) {
                    view.onDataError(); // 下载失败
                }

            }

        } catch (IOException e) {

            // A bad URL and any failure while connecting, reading or writing end up here. A
            // partially written file stays on disk and is rewritten on the next attempt because
            // its length will not match.
            e.printStackTrace();
            if (null != view) {
                view.onDataError(); // 下载失败
            }

        } finally {

            // Each stream is closed in its own try, so an error while closing one still lets the
            // other close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 加载app列表
     */
    @Override
    public void loadAppList() {
        // The firmware code is kept as a string with default "0". Integer.parseInt throws
        // NumberFormatException on the calling thread if the stored value is not numeric.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = BluetoothStateHolder.getInstance().getDeviceType();

        addDisposable(model.queryApps(UserOperationManager.get().getToken(),
                NumberUtils.getRequestParam(),
                Integer.parseInt(firmwareCode),
                deviceType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::dispatchAppList,
                        this::dispatchAppListError));
    }

    private void dispatchAppList(BaseEntity baseEntity) {
        if (null != baseEntity && baseEntity.isSuccess()) {
            // The data is cast to a raw List, and the element type is not checked here.
            List appUrls = (List) baseEntity.getData();
            if (null != view) {
                view.onAppListLoaded(appUrls);
            }
        } else {
            if (null != view) {
                view.onDataError();
            }
        }
    }

    /**
     * The throwable is discarded, so the view cannot tell a network error apart from an
     * unsuccessful response.
     */
    private void dispatchAppListError(Throwable throwable) {
        if (null != view) {
            view.onDataError();
        }
    }

}
