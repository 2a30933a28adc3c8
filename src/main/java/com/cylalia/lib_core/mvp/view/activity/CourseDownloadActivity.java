/*
 * Collects the video and audio URLs of every action in the course passed in the launching intent,
 * downloads each on its own thread into a download folder on storage, and closes the screen once
 * every download has ended. downloadAll builds the URL lists and a CountDownLatch sized to their
 * total. startDownloadThread runs downloadFile for one URL, and downloadFile counts the latch down
 * in its finally block. A watcher thread awaits the latch, then hides the loading indicator and
 * finishes on the UI thread. Worker threads append fetched file names to videoFileNames and
 * audioFileNames.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;

import presenter.BasePresenter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseDownloadActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView toolbarTitle2;
    private Button startButton;
    /**
     * Read from the "courseData" parcelable extra; when the intent lacks it this stays null and
     * downloadAll only shows the failure toast.
     */
    private CourseData courseData ;
    /**
     * Recreated at each downloadAll call and filled by the worker threads, one name per URL that
     * answered HTTP 200.
     */
    private ArrayList videoFileNames;
    private ArrayList audioFileNames;
    private ArrayList restTimes;

    private String tag = CourseDownloadActivity.class.getSimpleName();
    /**
     * Starts at 1 and is replaced by the "source" extra whenever the intent carries extras.
     */
    private int source = 1;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_download;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                 // The default of 1 keeps the field at 1 when the key is absent.
                 source = extras.getInt("source",1);
                 courseData = extras.getParcelable("courseData");
            }
        }
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        // The navigation bar color and dark icons configured above take effect only once init() is
        // called.
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        ivBack = findViewById(IdRes.iv_back);
        toolbarTitle2 = findViewById(IdRes.toolbar_title);
        startButton = findViewById(IdRes.btn_start);

        // The activity itself is the listener, so both clicks arrive in onClick below.
        ivBack.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {

        // The base class handles the click first; the id checks below then pick back or start.
        super.onClick(view);

        int id = view.getId();
        if(id == IdRes.iv_back){
            finish();
        } else if (id == IdRes.btn_start) {
            downloadAll();
        }
    }

    private void downloadAll(){
        if (courseData != null) {
            // The indicator stays up until the watcher thread hides it after the last download.
            showLoading();
            List<WarmUpDetail> warmUpDetail = courseData.getWarmUpDetail();
            List<WarmUpDetail> mainBodyDetail = courseData.getMainBodyDetail();
            List<WarmUpDetail> extrudeDetail = courseData.getExtrudeDetail();

            List<String> videoUrls = new ArrayList<>();
            List<String> audioUrls = new ArrayList<>();
            videoFileNames = new ArrayList();
            audioFileNames = new ArrayList();
            restTimes = new ArrayList();

            // Every action adds its video URL and rest time, so restTimes lines up index for index
            // with videoUrls. Audio is added only for a non-empty URL, so audioUrls can be
            // shorter.
            if (warmUpDetail != null && warmUpDetail.size() > 0) {
                for (WarmUpDetail warmUp : warmUpDetail) {
                    videoUrls.add(warmUp.getActionVideoURL());
                    String actionAudioURL = warmUp.getActionAudioURL();
                    if (actionAudioURL != null && !actionAudioURL.isEmpty()) {
                        audioUrls.add(actionAudioURL);
                    }
                    restTimes.add(warmUp.getRestTime());
                }
            }

            if (mainBodyDetail != null && mainBodyDetail.size() > 0) {
                for (WarmUpDetail mainBody : mainBodyDetail) {
                    videoUrls.add(mainBody.getActionVideoURL());
                    String actionAudioURL = mainBody.getActionAudioURL();
                    if (actionAudioURL != null && !actionAudioURL.isEmpty()) {
                        audioUrls.add(actionAudioURL);
                    }
                    restTimes.add(mainBody.getRestTime());
                }
            }

            if (extrudeDetail != null && extrudeDetail.size() > 0) {
                for (WarmUpDetail extrude : extrudeDetail) {
                    videoUrls.add(extrude.getActionVideoURL());
                    String actionAudioURL = extrude.getActionAudioURL();
                    if (actionAudioURL != null && !actionAudioURL.isEmpty()) {
                        audioUrls.add(actionAudioURL);
                    }
                    restTimes.add(extrude.getRestTime());
                }
            }

            int videoCount = videoUrls.size();
            int audioCount = audioUrls.size();

            // Example: 3 warm-up, 5 main and 2 extrude actions give 10 videos; if 7 of them have
            // an audio URL, the latch starts at 17. With no URLs at all the latch starts at 0,
            // await returns at once and the screen simply finishes.
            int total = videoCount + audioCount;

            try {
                CountDownLatch latch = new CountDownLatch(total);

                // Every URL gets its own thread, so all downloads run at the same time with no
                // limit on their number.
                for (String videoUrl : videoUrls) {
                    startDownloadThread(videoUrl, latch, true);
                }

                for (String audioUrl : audioUrls) {
                    startDownloadThread(audioUrl, latch, false);
                }

                //等待所有文件下载完成
                new Thread(() -> {
                    try {
                        // Waiting happens on a separate thread so the main thread is not blocked;
                        // UI work is posted back with runOnUiThread.
                        latch.await();
                        runOnUiThread(() -> {
                            hideLoading();
                            // The screen finishes even when some downloads failed, because failed
                            // downloads still count the latch down.
                            finish();
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted wait shows the failure toast instead of finishing the
                        // screen.
                        runOnUiThread(() -> showToast(getString(StringRes.app_download_fail)));
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(StringRes.app_download_fail));
            }
        } else {
            showToast(getString(StringRes.app_download_fail));
        }

    }

    /**
     * Fetches one URL into the download folder and records its file name. The latch is counted
     * down whatever the outcome; other responses and IO errors are just logged.
     */
    private void downloadFile(String url, CountDownLatch latch, boolean isVideo) {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            // Each timeout is 10 seconds, one for connecting and one for every blocking read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so the Content-Length
            // matches the size of the saved file that the existence check compares against.
            connection.setRequestProperty("Accept-Encoding", "identity");


            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length; a file never has length -1, so such
                // a URL is always downloaded again.
                int fileLength = connection.getContentLength();
                LogUtils.info(getClass().getSimpleName(), "fileLength = " + fileLength);
                input = connection.getInputStream();

                // Audio files go into this same "video" folder as the videos.
                File directory = new File(FileUtils.getStoragePath(context,Environment.DIRECTORY_DOWNLOADS,"video"));
                FileUtils.createDirectory(directory);
                String[] splitStr = url.split("/");
                // The file name is the text after the last slash, e.g. ".../media/clip.mp4" gives
                // "clip.mp4"; any query string stays in the name, and two URLs ending in the same
                // segment write the same file.
                String fileName = splitStr[splitStr.length - 1];
                File file = new File(directory, fileName);

                //校验文件是否存在
                if (file.exists() && file.length() == fileLength) {
                    LogUtils.debug(getClass().getSimpleName(),"file exists");
                } else {
                    // Opening the stream truncates any existing file of a different size, so a
                    // partial earlier download is overwritten from the start.
                    output = new FileOutputStream(file.getAbsolutePath());

                    byte[] data = new byte[2048];
                    int bytesRead;
                    // 读取和写入逻辑
                    while ((bytesRead = input.read(data)) != -1) {
                        // Only bytesRead bytes are written, because the final read usually fills
                        // just part of the 2048-byte buffer.
                        output.write(data, 0, bytesRead); // 写入文件
                    }

                }

                // The name is recorded both for fresh downloads and for files skipped as already
                // present.
                if (isVideo) {
                    videoFileNames.add(fileName);
                } else {
                    audioFileNames.add(fileName);
                }
            } else {
                LogUtils.error(tag,"\u4e0b\u8f7d\u5931\u8d25");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error(tag,"\u4e0b\u8f7d\u5931\u8d25");
        } finally {
            try {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close and the latch count down.
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            latch.countDown(); // 下载完成后计数器减一
        }
    }

    /**
     * Starts a new unpooled thread for each call; the caller gets no handle to it and learns of
     * completion only through the latch.
     */
    private void startDownloadThread(final String url, final CountDownLatch latch, final boolean isVideo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url, latch, isVideo);
            }
        }).start();
    }
}
