/*
 * Downloads a firmware file over HTTP into a dfu folder under the app's external downloads
 * directory and tells a FirmwareDownloadView the saved path. updateSetting starts a new thread for
 * each call and keeps only the latest in downloadThread, and detachView interrupts that thread
 * after the base detach. The download and the view callbacks run on that background thread, not
 * through an Rx scheduler.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import contract2.BaseService2;
import contract2.FirmwareDownloadView;
import contract2.SettingsUpdateApi;

import app.health.data.BaseServiceImpl2;

public class FirmwareDownloadPresenter2 extends BluetoothDataPresenter implements SettingsUpdateApi {
    public FirmwareDownloadPresenter2(FirmwareDownloadView view) {
        super(view);
    }

    /**
     * Holds only the most recently started download; threads from earlier calls are no longer
     * referenced and are not interrupted by detachView.
     */
    private Thread downloadThread;

    @Override
    protected BaseService2 createApi() {
        return new BaseServiceImpl2(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    @Override
    public void updateSetting(String action, final String url) {
        downloadThread = new Thread(() -> downloadFile(url));
        downloadThread.start();

    }

    private void downloadFile(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            LogUtils.info(getClass().getSimpleName(), "url = "+url);
            connection = (HttpURLConnection) (new URL(url).openConnection());
            // Both timeouts are 10000 ms, so a stalled connect or read fails after ten seconds
            // with an IOException that reaches onDownloadError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so getContentLength
            // matches the bytes written to disk.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            if (connection.getResponseCode() == 200) {
                int fileLength = connection.getContentLength();
                LogUtils.info(getClass().getSimpleName(), "fileLength = "+ fileLength);
                inputStream = connection.getInputStream();
                File downloadDir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS, "dfu"));
                FileUtils.ensureDir(downloadDir);
                String[] split = url.split("/");
                // The file name is the last path segment of the URL, so a URL ending in /fw.zip is
                // saved as fw.zip in the dfu folder.
                File file = new File(downloadDir, split[split.length - 1]);

                // An existing file of exactly the reported length is reused without reading the
                // body; when the server sends no length, getContentLength is -1 and the file is
                // always rewritten.
                if (file.exists() && file.length() == connection.getContentLength()) {
                    LogUtils.debug(getClass().getSimpleName(), "file exists");
                } else {
                    fileOutputStream = new FileOutputStream(file.getAbsolutePath());

                    int len = 0;
                    // Copies the body in 2048-byte chunks until read returns -1, overwriting any
                    // existing file of that name.
                    byte[] data = new byte[2 * 1024];
                    while ((len = inputStream.read(data)) != -1) {
                        fileOutputStream.write(data, 0, len);
                    }
                }

                if (view != null) {
                    ((FirmwareDownloadView) view).onDownloadComplete(file.getPath());
                }
            } else {
                if (view != null) {
                    ((FirmwareDownloadView) view).onDownloadError();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                ((FirmwareDownloadView) view).onDownloadError();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
