/*
 * Downloads a firmware file over HTTP on a thread of its own into a "dfu" folder under the app's
 * downloads storage, then reports the local path or a failure to the FirmwareView. startDownload
 * spawns the thread that runs downloadFile, and detachView interrupts the last thread started.
 * View callbacks are made from that background thread, not the main thread. If a file with the
 * same name and the length the server reports already exists, it is reused without being
 * rewritten.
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

import contract2.MedalApi;
import contract2.ProfileView;
import contract2.FirmwareView;

import app.health.data.BaseServiceImpl1;

public class FirmwareDownloadPresenter extends BluetoothDataPresenter<MedalApi, FirmwareView>
        implements ProfileView {

    public FirmwareDownloadPresenter(FirmwareView view) {
        super(view);
    }

    /**
     * Holds only the most recently started download. Starting another replaces this reference, so
     * detachView interrupts only the newest thread.
     */
    private Thread downloadThread;

    @Override
    protected MedalApi createApi() {
        return new BaseServiceImpl1(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    @Override
    public void startDownload(String uniqueCode, final String url) {
        // Each call starts a new thread, even while an earlier download is still running. Only the
        // url drives the download.
        downloadThread = new Thread(() -> downloadFile(url));
        downloadThread.start();
    }

    private void downloadFile(String url) {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutputStream = null;

        try {
            LogUtils.info(getClass().getSimpleName(), "url = " + url);
            URL mUrl = new URL(url);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            // Ten seconds each for connecting and for waiting on a read. A timeout throws an
            // IOException and ends in onDownloadFailed.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so getContentLength
            // matches the bytes on disk and the size check below can compare them.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();

            int resultCode = urlConnection.getResponseCode();
            // Any status other than 200 reports failure and returns; the finally block still
            // closes whatever was opened.
            if (resultCode != HttpURLConnection.HTTP_OK) {
                if (view != null) {
                    view.onDownloadFailed();
                }
                return;
            }
            LogUtils.info(getClass().getSimpleName(), "fileLength = " + urlConnection.getContentLength());
            inputStream = urlConnection.getInputStream();
            File dir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_DOWNLOADS, "dfu"));
            FileUtils.ensureDirectory(dir);
            String[] spliteString = url.split("/");
            // The file name is the last "/"-separated segment of the url, so "a/b/c.zip" gives
            // "c.zip"; any query string stays part of the name.
            String fileName = spliteString[spliteString.length - 1];
            File file = new File(dir, fileName);
            // A file of the same name and size is reused instead of downloading again.
            if (file.exists() && file.length() == urlConnection.getContentLength()) {
                LogUtils.debug(getClass().getSimpleName(), "file exists");
            } else {
                fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                byte[] data = new byte[2048];
                int len;
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                while ((len = inputStream.read(data)) != -1) {
                    fileOutputStream.write(data, 0, len);
                }
            }
            if (view != null) {
                view.onDownloadSuccess(file.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                view.onDownloadFailed();
            }
        } finally {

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
