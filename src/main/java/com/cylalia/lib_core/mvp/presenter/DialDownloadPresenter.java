/*
 * Downloads a dial file over HTTP on a worker thread into the external Downloads "dial" folder and
 * loads pages of clock dials. For a page, loadClockDialList either reads the model's cache or
 * calls the server. needRequest and the "ra_dial" timestamp decide which path is used. A
 * successful server page refreshes that timestamp, is shown to the view, and is saved back into
 * the model. That is why the next call for the same key may be served from the cache. Download
 * callbacks run on the worker thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import android.os.Environment;
import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import contract2.DialSettingView;
import contract2.GlucoseQueryApi;
import contract2.ReminderView;

import app.health.data.ClockDialRepository;

public class DialDownloadPresenter extends BasePresenter<ReminderView, GlucoseQueryApi> implements DialSettingView {

    /**
     * Refers only to the most recently started download thread.
     */
    private Thread downloadThread;

    public DialDownloadPresenter(ReminderView reminderView) {
        super(reminderView);
    }

    @Override
    protected GlucoseQueryApi createModel() {
        return new ClockDialRepository(context);
    }

    @Override
    public void downloadDial(String dialUrl) {
        // Each call spawns an independent thread. Nothing here stops an earlier one.
        downloadThread = new Thread(() -> downloadDialFile(dialUrl));
        downloadThread.start();
    }

    /**
     * 下载表盘文件
     */
    private void downloadDialFile(String url) {

        InputStream is = null;
        FileOutputStream fos = null;

        try {

            LogUtils.i(getClass().getSimpleName(), "url = " + url);

            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();

            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for an uncompressed body keeps the reported content length comparable to the
            // file size on disk.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                LogUtils.i(getClass().getSimpleName(), "fileLength = " + connection.getContentLength());

                is = connection.getInputStream();
                // Dial files share one folder, keyed only by the URL's last path segment.
                String targetFolder = FileUtils.getExternalFilesPath(context, Environment.DIRECTORY_DOWNLOADS, "dial");
                File downloadDir = new File(targetFolder);
                FileUtils.createDir(downloadDir);

                // For example, ".../dials/face1.bin" is saved as "face1.bin". Two URLs ending in
                // the same segment collide on the same file.
                String[] subStrings = url.split("/");
                String fileName = subStrings[subStrings.length - 1];
                File file = new File(downloadDir, fileName);
                // When the server sends no length, the value is -1 and never matches, so the file
                // is always rewritten.
                if (file.exists() && file.length() == connection.getContentLength()) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                } else {
                    fos = new FileOutputStream(file.getAbsolutePath());
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }

                // This runs on the download thread, so the view receives showDialDownloaded off
                // the main thread.
                if (null != view) {
                    view.showDialDownloaded(file.getPath()); // 告诉用户 下载成功
                }
            } else {

                if (null != view) {
                    view.showDialDownloadFailed(); // 下载失败
                }

            }

        } catch (IOException e) {

            // Covers a malformed URL and any connection, read or write failure. A partial file may
            // remain on disk.
            e.printStackTrace();
            if (null != view) {
                view.showDialDownloadFailed(); // 下载失败
            }

        } finally {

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

    @Override
    public void loadClockDialList(int size, int page) {

        String token = UserOperationManager.get().getToken();

        // With no token the method returns without any callback, so the view gets neither a list
        // nor a failure.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The decision is delegated to needRequest with the same "ra_dial" key that
        // dispatchDialPage stamps after a successful fetch.
        boolean needRequest = UserOperationManager.get().needRequest(context, "ra_dial", 2);
        LogUtils.log("requestApi clock dial = " + needRequest);
        if (!needRequest) {

            // Errors on the cache path go to an empty handler, so a failed cache read leaves the
            // view unchanged.
            addDisposable(model.queryCachedClockDials(size, page)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(this::dispatchDialList,
                            throwable -> {
                            }));

        } else {
            // size and page are captured so the saved page is stored under the same values that
            // were requested.
            addDisposable(model.queryClockDials(token, size, page)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(baseEntity -> dispatchDialPage(size, page, baseEntity), this::dispatchDialListError));
        }

    }

    private void dispatchDialList(List list) {
        if (null != view) {
            view.showClockDialList(list);
        }
    }

    private void dispatchDialPage(int size, int page, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            // The time is stored only on success, so a failed response does not delay the next
            // server request.
            SPUtils.put(context, "ra_dial", System.currentTimeMillis() + ""); // 缓存当前请求时间

            List dialList = (List) baseEntity.getData();
            // A null or empty list is not passed to the view, and no failure is shown either.
            if (null != dialList && dialList.size() > 0) {
                if (null != view) {
                    view.showClockDialList(dialList);
                }
            }

            // The page is saved even when dialList is null or empty.
            model.saveClockDials(size, page, dialList);

        } else {
            if (null != view) {
                view.showClockDialListFailed();
            }
        }
    }

    private void dispatchDialListError(Throwable throwable) {
        if (null != view) {
            view.showClockDialListFailed();
        }
    }

}
