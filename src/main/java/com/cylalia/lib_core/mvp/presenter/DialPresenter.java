/*
 * Presenter for dial files: uploadDialFile sends a dial file with its id, uploadDialRecord sends
 * the image URLs with that id and a dial-center value, and downloadDial fetches a dial file into
 * app storage. The two uploads go through the FileUploadApi2 model, read the token from
 * UserOperationManager at call time, and report to the DialXkyView through
 * RxSchedulers.ioToMainTransformer. The download instead runs HttpURLConnection code on its own
 * thread, so its view callbacks arrive on that worker thread. Results are split into success,
 * failure and error callbacks on the view.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import android.os.Environment;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.health.data.DialUploadService;

import contract2.DialXkyView;
import contract2.FileUploadApi2;
import contract2.FileUploadView2;

public class DialPresenter extends BasePresenter<DialXkyView, FileUploadApi2> implements FileUploadView2 {

    public DialPresenter(DialXkyView mBluetoothView) {
        super(mBluetoothView);
    }

    /**
     * This holds only the thread from the latest downloadDial call. Starting a new one replaces
     * the reference without stopping the old thread.
     */
    private Thread downloadThread;

    /**
     * Downloads path with a GET request into a dial folder under the app's downloads storage,
     * reusing an existing file of the same size; it ends in at most one of showXkyDownloaded or
     * showXkyDownloadFailed.
     */
    private void downloadFile(String path) {
        InputStream input = null;
        FileOutputStream fos = null;
        int count;
        try {
            LogUtils.info(getClass().getSimpleName(), "url = " + path);
            // 构建URL
            URL url = new URL(path);
            // 打开连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 连接与读取超时均为10秒
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            //设置请求方式
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive"); // 设置连接属性
            // An uncompressed body keeps getContentLength in step with the bytes the stream
            // delivers, which the size check below compares against.
            conn.setRequestProperty("Accept-Encoding", "identity"); // 设置请求头
            conn.connect();
            //获取相应码
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获得响应的文件大小
                int length = conn.getContentLength();
                LogUtils.info(getClass().getSimpleName(), "fileLength = " + length);
                //获得相应的输入流
                input = conn.getInputStream();
                File dir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.ensureDir(dir);
                // The local file name is the last segment after splitting on '/', so a path ending
                // in /dials/face1.bin is saved as face1.bin in the dial folder.
                String[] urls = path.split("/");
                File file = new File(dir, urls[urls.length - 1]);
                // The download is skipped only when a file of that name exists with exactly the
                // reported length; for example a 4096-byte file and a content length of 4096 is
                // reused, while an unknown length of -1 never matches, so the file is written
                // again.
                boolean flag = file.exists() && (file.length() == length);
                if (flag) {
                    LogUtils.debug(getClass().getSimpleName(), "file exists");
                } else {
                    //以文件的形式保存并且获取文件输出流
                    fos = new FileOutputStream(file.getAbsolutePath());
                    //缓存
                    byte[] b = new byte[2 * 1024];
                    // Copies in 2 KB chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(b)) != -1) {
                        fos.write(b, 0, count);
                    }
                }
                // Reached for both a freshly written and a reused file, and runs on the download
                // thread rather than the main thread.
                if (view != null) {
                    view.showXkyDownloaded(file.getPath());
                }
            } else {
                // A non-200 response is reported like an IOException, through showXkyDownloadFailed.
                if (view != null) {
                    view.showXkyDownloadFailed();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                view.showXkyDownloadFailed();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing input still lets fos be
            // closed.
            if (input != null) {
                try {
                    input.close();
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

    private void onUrlResult(BaseEntity baseResp) {
        if (baseResp.isSuccess()) {
            // On success the payload is taken as a String and handed to showXkyStatus.
            String data = (String) baseResp.getData();
            view.showXkyStatus(data);
        } else {
            // An unsuccessful response and a failed request both end in showXkyRecordFailed.
            if (view != null) {
                view.showXkyRecordFailed();
            }
        }
    }

    private void onUrlError(Throwable th) {
        if (view != null) {
            view.showXkyRecordFailed();
        }
    }

    @Override
    public void uploadDialFile(File dial, Long dialId) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Without stored user info the request still goes out, with an empty token.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";

        addDisposable(
                model.uploadFileWithId(token, dial, dialId) // DialUploadService
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                baseResp  -> onUploadDialResult(baseResp),
                                th  -> onUploadDialError(th)
                        )
        );
    }

    private void onUploadDialResult(BaseEntity baseResp) {
        if (baseResp.isSuccess()) {
            DialXkyUploadResp dialXkyUploadResp  = (DialXkyUploadResp) baseResp.getData();
            view.showXkyResult(dialXkyUploadResp);
        } else {
            // Code 402 is treated as a login-token failure: a login_token_fail KeyValuePair is
            // posted on the default EventBus and the view gets no callback.
            if (baseResp.getCode() == 402) {
                KeyValuePair keyValuePairToken = new KeyValuePair("login_token_fail");
                EventBus.getDefault().post(keyValuePairToken);
            } else {
                if (view != null) {
                    view.showXkyUploadFailed();
                }
            }
        }
    }

    /**
     * A transport error calls showXkyUploadError, while an unsuccessful response other than 402 calls
     * showXkyUploadFailed.
     */
    private void onUploadDialError(Throwable th) {
        if (view != null) {
            view.showXkyUploadError();
        }
    }

    @Override
    public void uploadDialRecord(String originImageUrl, String thumbnailImageUrl, Long dialId) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // dialCenter falls back to 0 when no device adapter data is stored; otherwise
        // getNewDialCenter is narrowed to int.
        int dialCenter = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter().intValue() : 0;

        addDisposable(
                model.uploadFileRecord(token, originImageUrl, thumbnailImageUrl, dialId, dialCenter) // DialUploadService
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                baseResp  -> onUrlResult(baseResp ),
                                th  -> onUrlError(th)
                        )
        );
    }

    @Override
    public void downloadDial(String url) {
        // 在子线程中把链接下载到本地
        downloadThread = new Thread(() -> {
            downloadFile(url);
        });
        downloadThread.start();
    }

    @Override
    protected FileUploadApi2 createModel() {
        return new DialUploadService(context); // app.health.data.DialUploadService
    }
}
