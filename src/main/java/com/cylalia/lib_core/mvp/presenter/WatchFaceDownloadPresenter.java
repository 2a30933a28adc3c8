/*
 * Fetches, records and downloads watch faces for a ThemeView. The fetch methods send one request
 * to the WatchFaceApi model, and onDialInstallResult maps its response code either to the view or
 * to an EventBus event. installDial saves a WatchFaceData and announces success over EventBus.
 * downloadDial runs downloadFile on a new thread, which streams the file into a dial folder under
 * the public downloads directory and reports progress and the saved path to the view.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import contract2.WatchFaceApi;
import contract2.WatchFaceView;
import contract2.ThemeView;

import org.greenrobot.eventbus.EventBus;

/**
 * 表盘的获取、下载与安装
 */
public abstract class WatchFaceDownloadPresenter extends BluetoothDataPresenter implements WatchFaceView {

    public WatchFaceDownloadPresenter(ThemeView view) {
        super(view);
    }

    private void onDialInstallResult(BaseEntity entity) {
        int code = entity.getCode();
        // Code 200 reports success, 402 posts a login_token_fail KeyValuePair on the default
        // EventBus without calling the view, and any other code reports install failure.
        switch (code) {
            case 200:
                ((ThemeView) view).showInstallSucceed();
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                ((ThemeView) view).showInstallFailed();
        }
    }

    private void onDialInstallError(Throwable e) {
        if (view != null) {
            ((ThemeView) view).showInstallFailed();
        }
    }

    @Override
    public void installDial(WatchFaceData watchFaceData) {
        // The model's Boolean result is not inspected: any emitted value counts as success, and
        // errors go to ignoreInstallError, so the view is told nothing either way.
        addSubscription(((WatchFaceApi) model).saveWatchFace(watchFaceData).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> onDialInstallSucceed(watchFaceData, response), e -> ignoreInstallError(e)));
    }

    private static void onDialInstallSucceed(WatchFaceData watchFaceData, Boolean response) {
        // Success is broadcast on the default EventBus with the saved WatchFaceData under the
        // receive_atk_dial_install_succeed key, not sent to the view.
        EventBus.getDefault().post(new KeyValuePair("receive_atk_dial_install_succeed", watchFaceData));
    }

    private static void ignoreInstallError(Throwable e) {
        // 安装失败时不做处理
    }

    @Override
    public void fetchDial(long position, String param_data) {
        // -1 with a null value selects the unfiltered request in fetchDialWithFilter.
        fetchDialWithFilter(position, param_data, -1, null);
    }

    @Override
    public void downloadDial(String downloadUrl) {
        // downloadFile blocks on network reads, so it runs on its own thread, and its view
        // callbacks also run on that thread.
        new Thread(() -> {
            downloadFile(downloadUrl);
        }).start();
    }

    @Override
    public void fetchDialWithFilter(long position, String param_data, int filterCategory, String filterValue) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Falls back to an empty token when no server user info is stored.
        String token = "";
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchPlatformType = BluetoothStateHolder.getInstance().getWatchType();

        Flowable<BaseEntity> flowable;
        // The filtered request needs both a category other than -1 and a non-null value; if either
        // is missing, reportDialInstallNoTheme is used.
        if (filterCategory != -1 && filterValue != null) {
            flowable = ((WatchFaceApi) model).reportDialInstall(token, watchPlatformType, Integer.parseInt(firmwareCode), position, param_data, filterCategory, filterValue);
        } else {
            flowable = ((WatchFaceApi) model).reportDialInstallNoTheme(token, watchPlatformType, Integer.parseInt(firmwareCode), position, param_data);
        }

        addSubscription(flowable
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onDialInstallResult,
                        this::onDialInstallError));
    }

    /**
     * 下载文件
     */
    public void downloadFile(String downloadUrl) {
        HttpURLConnection conn = null;
        int totalsize = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtils.i(getClass().getSimpleName(), "url = " + downloadUrl);
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Requesting identity encoding keeps the body uncompressed, so getContentLength
            // matches the bytes read and can be compared with the saved file's length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (view != null) {
                    ((ThemeView) view).updateProgress(0);
                }

                LogUtils.i(WatchFaceDownloadPresenter.this.getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                is = conn.getInputStream();
                File dir = new File(FileUtils.getPublicDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.createDirIfMissing(dir);
                // The file name is the URL's last path segment, so ".../dial/face01.bin" saves as
                // face01.bin, and a query string would stay part of the name.
                String[] split = downloadUrl.split("/");
                String fileName = split[split.length - 1];
                File file = new File(dir, fileName);
                // A same-named file whose length equals the reported length counts as already
                // downloaded: progress jumps to 100 and nothing is read from the stream.
                if (file.exists() && (file.length() == conn.getContentLength())) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                    if (view != null) {
                        ((ThemeView) view).updateProgress(100);
                    }
                } else {
                    fos = new FileOutputStream(file.getAbsolutePath());
                    int contentLength = conn.getContentLength();
                    int len = -1;
                    byte[] buf = new byte[2048];
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        totalsize += len;
                        // 长度未知时退回到已写入的文件大小
                        float total = contentLength > 0 ? contentLength : file.length();
                        // For example, 1024 of 4096 bytes gives round(25.0) = 25; the cap keeps
                        // progress at 100 or below when the fallback total is used.
                        int progress = Math.round((totalsize * 1.0f / total) * 100);
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (view != null) {
                            ((ThemeView) view).updateProgress(progress);
                        }
                    }
                }
                // Reached on both the cached path and the freshly written path, so after an HTTP
                // 200 the view gets the file path unless an IOException is thrown.
                if (view != null) {
                    ((ThemeView) view).showDownloadedFile(file.getPath());
                }
            } else {
                if (view != null) {
                    ((ThemeView) view).showDownloadFailed();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                ((ThemeView) view).showDownloadFailed();
            }
        } finally {
            // Each stream is closed in its own try, so an IOException from one does not skip
            // closing the other.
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
}
