/*
 * Handles sport-track actions for a SportTrackView: like and unlike requests that return a new
 * count, a track search, and downloading a GPX file to the app's external downloads folder. The Rx
 * requests go through the ProductApi, a SportTrackRepository, and switch to the main thread with
 * RxSchedulers. Each is registered with addDisposable, and their errors are mostly dropped. The
 * download instead runs on a new plain Thread with HttpURLConnection, so its view callbacks are
 * made from that worker thread. The page argument of the count calls is only passed back to the
 * view.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import contract2.ProductApi;
import contract2.WeightPlanView;
import contract2.SportTrackView;

import app.health.data.SportTrackRepository;

public class GpxDownloadPresenter extends BasePresenter<SportTrackView, ProductApi>
        implements WeightPlanView {

    public GpxDownloadPresenter(SportTrackView view) {
        super(view);
    }

    @Override
    public void loadUnlikeCount(final int trackId, final int page) {
        addDisposable(api.unlikeTrack(trackId )
                         .compose(RxSchedulers.ioToMainTransformer())
                         .subscribe(new Consumer<BaseEntity<Integer>>() {
                             @Override
                             public void accept(BaseEntity<Integer> entity) {
                                 onCountResult(trackId, page, entity);
                             }
                         }, this::ignoreRecordError));
    }

    private void onCountResult(int trackId, int page, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            view.showCount(entity.getData(), trackId, page, false);
        }
    }

    private void ignoreRecordError(Throwable throwable) {
    }

    @Override
    public void loadLikeCount(final int trackId, final int page) {
        addDisposable(api.likeTrack(trackId)
                         .compose(RxSchedulers.ioToMainTransformer())
                         .subscribe(new Consumer<BaseEntity<Integer>>() {
                             @Override
                             public void accept(BaseEntity<Integer> entity) {
                                 onPageCountResult(trackId, page, entity);
                             }
                         }, this::ignoreTrackError));
    }

    private void onPageCountResult(int trackId, int page, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            view.showCount(entity.getData(), trackId, page, true);
        }
    }

    private void ignoreTrackError(Throwable throwable) {
    }

    @Override
    public void downloadTrack(final String file) {
        // Each call starts a separate thread with no disposable, so the download cannot be
        // cancelled through the presenter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(file);
            }
        }).start();
    }

    private void downloadFile(String file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtils.info(this.getClass().getSimpleName(), "url = " + file);
            URL url = new URL(file);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 10 seconds. A timeout is an IOException and
            // ends in showDownloadError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so the Content-Length read
            // below can be compared with the bytes on disk.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            // Any status other than 200 ends in showDownloadError without creating a file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (null != view) {
                    view.showDownloadError();
                }
            } else {
                if (null != view) {
                    view.showDownloadProgress(0);
                }
                // getContentLength returns -1 when the server sends no length. That value drives
                // both the skip check and the progress base below.
                int fileLength = conn.getContentLength();
                LogUtils.info(this.getClass().getSimpleName(), "fileLength = " + fileLength);
                is = conn.getInputStream();
                File dir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_DOWNLOADS, "gpx"));
                FileUtils.ensureDir(dir);
                // The local name is the last path segment of the URL, so a URL ending in
                // /tracks/run.gpx is saved as run.gpx. A query string would stay part of the name.
                String[] items = file.split("/");
                file = items[items.length - 1];
                File outputFile = new File(dir, file);
                // An existing file of exactly the reported length counts as already downloaded and
                // is reported as 100 percent. With an unknown length (-1) the check never matches,
                // so the file is downloaded again.
                if (outputFile.exists() && outputFile.length() == fileLength) {
                    LogUtils.debug(this.getClass().getSimpleName(), "file exists");
                    if (null != view) {
                        view.showDownloadProgress(100);
                    }
                } else {
                    fos = new FileOutputStream(outputFile.getAbsolutePath());
                    // Copies in 2048-byte chunks, overwriting any existing file, and reports
                    // progress after each chunk.
                    byte[] data = new byte[2048];
                    int len = 0;
                    int total = 0;
                    while ((len = is.read(data)) != -1) {
                        fos.write(data, 0, len);
                        total += len;
                        // 按服务器返回的长度计算进度，长度未知时按已写入的文件长度
                        long totalLength = fileLength > 0 ? fileLength : outputFile.length();
                        // With a reported length of 10000, the first 2048 bytes give round(20.48)
                        // = 20. With an unknown length, the base is the file's current size, so
                        // progress sits at or near 100 from the first chunk.
                        int progress = Math.round(total / (float) totalLength * 100);
                        // The clamp covers a body longer than the reported length.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (null != view) {
                            view.showDownloadProgress(progress);
                        }
                    }
                }
                // Both the skip path and a finished copy end here with the output file's path.
                if (null != view) {
                    view.showDownloadComplete(outputFile.getPath());
                }
            }
        } catch (IOException e) {
            // Malformed URLs, connect failures, timeouts and write errors are all IOExceptions and
            // end in showDownloadError. A partly written file is left in place.
            e.printStackTrace();
            if (null != view) {
                view.showDownloadError();
            }
        } finally {
            // Both streams are closed in finally whichever path was taken; close failures are only
            // printed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void searchTracks(String key, String location, Integer sportType, int page, int pageSize) {
        // sportType is an Integer and is passed as given, null included; page and pageSize go to
        // the repository unchanged.
        addDisposable(api.searchTracks(key, location, sportType, page, pageSize)
                         .compose(RxSchedulers.ioToMainTransformer())
                         .subscribe(new Consumer<BaseEntity<SportTracksRequest>>() {
                             @Override
                             public void accept(BaseEntity<SportTracksRequest> requestBaseEntity) {
                                 onTracksResult(requestBaseEntity);
                             }
                         }, this::onTracksError));
    }

    private void onTracksResult(BaseEntity<SportTracksRequest> entity) {
        // Success passes the SportTracksRequest data unchanged. A non-success entity, like a
        // request error, ends in showTracksError.
        if (entity.isSuccess()) {
            view.showTracks(entity.getData());
        } else {
            if (null != view) {
                view.showTracksError();
            }
        }
    }

    private void onTracksError(Throwable throwable) {
        if (null != view) {
            view.showTracksError();
        }
    }

    @Override
    protected ProductApi createApi() {
        // Returns the ProductApi for this presenter, a SportTrackRepository on its context.
        return new SportTrackRepository(context);
    }

}
