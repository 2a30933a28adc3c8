/*
 * Plays a downloaded workout course as a run of timed actions, each with its own video and voice
 * audio, plus spoken cue clips, rest breaks and a live time and calorie display. The launch extras
 * carry the course and a source number. The course's warm-up, main-body and extra detail lists are
 * flattened in that order, and every video and audio file is downloaded on background threads into
 * one local folder; the handler then builds the action list and runs a start countdown. A
 * one-second Timer thread counts total and per-action seconds and posts messages to the
 * main-thread handler, which refreshes the display, opens rest screens, moves to the next action
 * and ends either at a result screen or by closing. The paused, actionRunning and currentIndex
 * fields are shared by the timer thread, media callbacks and click handlers, and one audio player
 * serves both action audio and the cue clips.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.CourseListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseItem;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CircleProgress;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.CourseListDialog;

import presenter.BasePresenter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import res.StringRes;

public class CoursePlayActivity extends BaseActivity {

    /**
     * Keys under which start packs the course and the source into the launch extras; initEvents
     * reads them back with the same keys.
     */
    private static final String EXTRA_LIST = "courseData";
    private static final String EXTRA_SOURCE = "source";

    /**
     * Packs the course as a Parcelable and the source number into one Bundle; the new-task flag
     * lets callers pass a non-activity Context. The source later sets the countdown length and
     * which controls show, with 5 handled apart from all other values.
     */
    public static void start(Context context, CourseData course, int source) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LIST, course);
        bundle.putInt(EXTRA_SOURCE, source);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String TAG = "CoursePlayActivity";

    private ImageView backView;
    private TextView timeText;
    private SurfaceView videoView;
    private TextView titleText;
    private TextView indexText;
    private TextView curIndexText;
    private TextView maxIndexText;
    private RelativeLayout popLayout;
    private ProgressBar progressBar;
    private TextView caloricText;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomLayout2;
    private ImageView restartView;
    private ImageView listView;
    private ImageView playStatusView;
    private ImageView playStatus2View;
    private ImageView preView;
    private ImageView nextView;

    private RelativeLayout pauseLayout;
    private RelativeLayout countdownLayout;
    private CircleProgress restProgress;
    private TextView restTimeText;



    /**
     * Only startTimer creates these two; cancelTimers stops them when the screen is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;


    /**
     * courseItems, videoNames and audioNames are all read at currentIndex. courseItems is built
     * only after downloads finish, while the two name lists are filled on the download thread.
     */
    private CourseData courseData;
    private List<CourseItem> courseItems;
    private List<String> videoNames;
    private List<String> audioNames;

    /**
     * Counted in whole seconds by the timer while not paused. It drives the mm:ss display, the
     * calorie figure and the 20-second threshold that decides whether finishing opens the result
     * screen.
     */
    private int totalElapsed = 0;//总共执行时长

    /**
     * Advances only while actionRunning is true, so time spent loading a video is not counted. It
     * is set back to zero on each action load, on restart and when a rest begins.
     */
    private int actionElapsed;//当前项目执行时长
    /**
     * In seconds; compared with actionElapsed on every tick and used as the progress bar maximum
     * once the video is prepared.
     */
    private int actionDuration;//当前项目总时长
    /**
     * videoPlayer renders onto the SurfaceView. audioPlayer plays both the action's voice file and
     * the short cue clips, so playing a cue replaces the current action audio.
     */
    private MediaPlayer videoPlayer;
    private MediaPlayer audioPlayer;

    /**
     * Rest seconds after each detail, one entry per detail in flattened order, read by message 4
     * at currentIndex.
     */
    private List<Integer> restTimes;

    /**
     * Set by the timer thread when an action's time runs out, and by onPause and the play
     * controls. Cleared by the countdown end, loadCurrentAction, restart and the resume buttons.
     * While it is true the timer counts nothing.
     */
    private boolean paused = false;
    /**
     * False from the start of a video load until the video is prepared or the load is given up,
     * which holds actionElapsed still in the meantime.
     */
    private boolean actionRunning = false;
    private int source = 1;
    private CourseListDialog courseListDialog;
    private int currentIndex = 0;

    /**
     * Calorie units per counted second, set in prepareCourseItems; the running total is this rate
     * times totalElapsed.
     */
    private float caloriesPerSecond;

    private float calories = 0;

    private long startTime;
    /**
     * Stays false until the start countdown finishes. It gates taps on the video and tells onPause
     * and onResume whether to cancel and restart the countdown.
     */
    private boolean countdownDone = false;

    /**
     * Replaced in prepareCourseItems with 10 for source 5 and 4 for every other source, before the
     * countdown starts.
     */
    private int countdownStart = 10;

    /**
     * Picks the _zh variant of each spoken cue clip; set from the device language in initData2.
     */
    boolean isChinese = false;

    /**
     * Shows the start countdown over the pause layout, tinted with the course background color,
     * and ticks once a second down from countdownStart. Each call starts again from the full
     * value.
     */
    private void startCountdown() {
        restTimeText.setText("" + countdownStart);
        restProgress.setMaxValue(countdownStart);
        restProgress.setValue(countdownStart);
        pauseLayout.setBackgroundColor(getResources().getColor(ColorRes.cl_course_bg));

        countdownTimer = new CountDownTimer(countdownStart * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated, so 2999 ms remaining gives 2. Only 3, 2, 1 and 0
                // play a cue clip; higher values just update the text.
                int time = (int) (millisUntilFinished / 1000);
                if (time == 3) {
                    restTimeText.setText("" + time);
                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.three_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.three;
                    }
                    // The android.resource URI names a bundled raw clip by package and resource
                    // id, and playUri starts it through the shared audio player.
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                } else if (time == 2) {
                    restTimeText.setText("" + time);
                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.two_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.two;
                    }
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                } else if (time == 1) {
                    restTimeText.setText("" + time);
                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.one_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.one;
                    }
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                } else if (time == 0) {
                    restTimeText.setText("GO");
                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.go_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.go;
                    }
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                } else {
                    restTimeText.setText("" + time);
                }
                // The circle was given countdownStart as its maximum, so it empties as the seconds
                // fall.
                restProgress.setValue(time);
            }

            @Override
            public void onFinish() {
                // Restores the pause background that was swapped for the course color at the
                // start, since the same layout later serves as the pause overlay.
                pauseLayout.setBackgroundColor(getResources().getColor(ColorRes.cl_pause_bg));
                pauseLayout.setVisibility(View.INVISIBLE);
                countdownLayout.setVisibility(View.INVISIBLE);
                // Marking the countdown done before startCourse enables video taps and stops
                // onPause and onResume from touching the countdown.
                countdownDone = true;
                paused = false;
                startCourse();
            }
        }.start();
    }

    /**
     * Flattens the warm-up, main-body and extra detail lists, in that order, into URL lists and
     * per-detail rest times. prepareCourseItems walks the same lists in the same order, so a
     * detail's position in audioNames and restTimes matches its course item.
     */
    private void collectCourseUrls() {
        if (courseData != null) {
            // The loading view stays up until the handler gets message 2 or 3.
            showLoading();
            List<WarmUpDetail> wark = courseData.getWarmUpDetail();
            List<WarmUpDetail> mainBody = courseData.getMainBodyDetail();
            List<WarmUpDetail> ex = courseData.getExtrudeDetail();
            List<String> videoUrls = new ArrayList<>();
            List<String> audioUrls = new ArrayList<>();
            // The name lists start empty here and are filled later, on the download thread, in URL
            // order.
            videoNames = new ArrayList<>();
            audioNames = new ArrayList<>();
            restTimes = new ArrayList<>();
            if (wark != null && wark.size() > 0) {
                for (WarmUpDetail detail : wark) {
                    String videoUrl = detail.getActionVideoURL();
                    // Details with an empty video URL are skipped, so videoNames, looked up by
                    // currentIndex, lines up with courseItems only while no earlier detail lacked
                    // a video URL. audioNames and restTimes get one entry per detail and always
                    // line up with courseItems.
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        videoUrls.add(videoUrl);
                    }
                    String audioUrl = detail.getActionAudioURL();
                    if (audioUrl != null && !audioUrl.isEmpty()) {
                        audioUrls.add(audioUrl);
                    } else {
                        // An empty placeholder keeps one audio entry per detail. Its local name is
                        // empty too, so the path built later names the folder itself, which
                        // loadAudio and loadAudioFile skip because it is not a regular file.
                        audioUrls.add("");
                    }
                    restTimes.add(detail.getRestTime());
                }
            }

            if (mainBody != null && mainBody.size() > 0) {
                for (WarmUpDetail detail : mainBody) {
                    String videoUrl = detail.getActionVideoURL();
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        videoUrls.add(videoUrl);
                    }
                    String audioUrl = detail.getActionAudioURL();
                    if (audioUrl != null && !audioUrl.isEmpty()) {
                        audioUrls.add(audioUrl);
                    } else {
                        audioUrls.add("");
                    }
                    restTimes.add(detail.getRestTime());
                }
            }

            if (ex != null && ex.size() > 0) {
                for (WarmUpDetail detail : ex) {
                    String videoUrl = detail.getActionVideoURL();
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        videoUrls.add(videoUrl);
                    }
                    String audioUrl = detail.getActionAudioURL();
                    if (audioUrl != null && !audioUrl.isEmpty()) {
                        audioUrls.add(audioUrl);
                    } else {
                        audioUrls.add("");
                    }
                    restTimes.add(detail.getRestTime());
                }
            }
            // Downloads run on their own threads, so this returns at once; the outcome comes back
            // as handler message 2 or 3.
            downloadCourseFiles(videoUrls, audioUrls);
        } else {
            // With no course there is only a failure toast; the loading view was never shown.
            LogUtils.log(TAG, "course is null");
            showToast(getString(StringRes.app_download_fail));
        }
    }

    /**
     * A coordinating thread starts one download thread per file and waits on a latch sized to the
     * total file count, then posts message 2 to the main-thread handler. Every return path and
     * caught IOException in downloadFile counts the latch down once, so failed files still let
     * message 2 through. Message 3 comes only if the coordinating thread itself throws, for
     * example when it is interrupted while waiting.
     */
    private void downloadCourseFiles(List<String> videoFiles, List<String> audioFiles) {
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int videoSize = videoFiles.size();
                int audioSize = audioFiles.size();
                try {
                    // Videos plus audios, matching the one countDown that each started download
                    // makes.
                    CountDownLatch downloadLatch = new CountDownLatch(videoSize + audioSize);
                    // 监听线程信号
                    for (String filePath : videoFiles) {
                        // The local name is the text after the last slash, the same rule
                        // downloadFile uses for its target file, so the names recorded here point
                        // at the files written there. Two URLs ending in the same name share one
                        // local file.
                        String[] data = filePath.split("/");
                        String fileName = data[data.length - 1];
                        videoNames.add(fileName);
                        startDownloadThread(filePath, downloadLatch);
                    }

                    for (String filePath : audioFiles) {
                        String[] data = filePath.split("/");
                        String fileName = data[data.length - 1];
                        audioNames.add(fileName);
                        startDownloadThread(filePath, downloadLatch);
                    }
                    // 等待线程信号
                    downloadLatch.await();
                    LogUtils.log(TAG, "2");
                    // Sent even when some downloads failed; whether a file exists is checked only
                    // when it is loaded.
                    handler.sendEmptyMessage(2);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(TAG, "3");
                    handler.sendEmptyMessage(3);
                }
            }
        });
        downloadThread.start();
    }

    /**
     * One thread per file with no pool, so all files download at the same time.
     */
    private void startDownloadThread(String filePath, CountDownLatch latch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(filePath, latch);
            }
        }).start();
    }

    /**
     * Starts the first action after the countdown. It sets the index to 0, works out the action's
     * duration, loads its video and audio from the download folder and starts the one-second
     * timer, which also zeroes totalElapsed. loadCurrentAction repeats the same duration rule.
     */
    private void startCourse() {
        if (courseItems != null && courseItems.size() > 0) {
            currentIndex = 0;
            CourseItem courseItem = courseItems.get(currentIndex);
            String name = courseItem.getName();
            String actionType = courseItem.getActionType();
            // The type is matched ignoring case; every other type takes the total playing time as
            // it is.
            if (actionType != null && actionType.equalsIgnoreCase("count")) {
                LogUtils.log(TAG, "total = " + courseItem.getActionTotalDuration() + " duration = " + courseItem.getActionDuration() + " total = " + courseItem.getTotalActionCounts() + " counts = " + courseItem.getActionCounts());
                if (courseItem.getActionTotalDuration() > 0) {
                    actionDuration = courseItem.getActionTotalDuration();
                } else {
                    // Repetitions divided by repetitions per cycle, times the cycle length: 20
                    // total counts, 10 per cycle and a 15-second cycle give 2.0 × 15 = 30 seconds.
                    // Because this is float division, 0 per cycle gives Infinity, which the cast
                    // turns into Integer.MAX_VALUE, or NaN for 0/0, which becomes 0.
                    actionDuration = (int) (((float) courseItem.getTotalActionCounts() / (float) courseItem.getActionCounts()) * courseItem.getActionDuration());
                }
            } else {
                actionDuration = courseItem.getActionTotalDuration();
            }
            actionElapsed = 0;
            titleText.setText(name);
            indexText.setText((currentIndex + 1) + "/" + courseItems.size());

            // Audio and video both sit in the "video" folder under the app's downloads directory,
            // the same place downloadFile writes to.
            String videoBase = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "video");
            // With no name at this index the video is not reloaded and the player keeps its
            // current state.
            if (videoNames != null && currentIndex < videoNames.size()) {
                String videoFile = videoBase + "/" + videoNames.get(currentIndex);
                loadVideo(videoFile);
            }

            if (audioNames != null && currentIndex < audioNames.size()) {
                String audioFile = videoBase + "/" + audioNames.get(currentIndex);
                loadAudioFile(audioFile);
            }
            // The timer starts right away and runs alongside video preparation; actionElapsed
            // waits for actionRunning.
            startTimer();
        } else {
            showToast(getString(StringRes.app_play_course_fail));
        }
    }

    /**
     * Fetches one URL by GET with 10-second connect and read timeouts and stores it in the
     * download folder under its last path segment. A file already there whose length equals the
     * reported content length is kept; otherwise it is written again.
     */
    private void downloadFile(String filePath, CountDownLatch latch) {
        URL url = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            LogUtils.log(TAG, "file path = " + filePath);
            // An empty or malformed URL throws MalformedURLException here, which is an
            // IOException, so it lands in the catch below and still counts the latch down.
            url = new URL(filePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so the reported content
            // length is the file size that the existence check below compares with.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int code = conn.getResponseCode();
            // A non-200 response writes nothing and only counts the latch down.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.log(TAG, "下载失败");
                latch.countDown();
                return;
            }

            // getContentLength returns -1 when the server sends no length, which no existing file
            // matches, so such a file is always downloaded again.
            int fileLength = conn.getContentLength();

            LogUtils.info(getClass().getSimpleName(), "fileLength = " + fileLength);
            input = conn.getInputStream();

            File videoDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "video"));
            FileUtils.createDir(videoDir);

            String[] data = filePath.split("/");
            String fileName = data[data.length - 1];

            File targetFile = new File(videoDir, fileName);
            if (targetFile.exists() && targetFile.length() == fileLength) {
                LogUtils.d(getClass().getSimpleName(), "file exists");
                LogUtils.log(TAG, "下载成功" + fileName);
                latch.countDown();
                return;
            }
            // FileOutputStream truncates an existing file, so a shorter earlier copy is fully
            // replaced.
            output = new FileOutputStream(targetFile.getAbsolutePath());
            byte[] buffer = new byte[2048];// 缓冲字节数组
            int readLength = 0;
            while ((readLength = input.read(buffer)) != -1) {
                output.write(buffer, 0, readLength);
            }

            LogUtils.log(TAG, "下载成功" + fileName);
            latch.countDown();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.log(TAG, "下载失败");
            latch.countDown();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats seconds as two-digit minutes and seconds: 125 gives "02:05". Minutes are not capped
     * or rolled into hours, so 3700 gives "61:40".
     */
    private String formatSeconds(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        StringBuilder builder = new StringBuilder();
        return builder.append((min > 9 ? "" : "0") + min).append(":")
                .append((sec > 9 ? "" : "0") + sec).toString();
    }

    /**
     * Whenever the audio player finishes preparing, for an action file or a cue clip alike, it
     * starts at once, so loading a source is enough to play it.
     */
    private void initAudioPlayer() {
        audioPlayer = new MediaPlayer();

        //准备完成后开始播放音频
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.log(TAG, "onPrepared2");
                playAudio();
            }
        });
    }

    /**
     * The listeners that start and loop the video are installed only when the surface is created,
     * together with attaching that surface to the player.
     */
    private void initVideoPlayer() {

        videoPlayer = new MediaPlayer();
        //显示控件也是异步实现的（需要时间）
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtils.log(TAG, "surfaceCreated");
                videoPlayer.setSurface(surfaceHolder.getSurface());
                videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        LogUtils.log(TAG, "onPrepared");
                        // Preparing a video is what starts the action clock: the duration label
                        // and progress maximum are set, and actionRunning lets the timer count
                        // action seconds.
                        maxIndexText.setText(actionDuration + "''");
                        progressBar.setMax(actionDuration);
                        actionRunning = true;
                        playVideo();
                    }
                });

                videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtils.log(TAG, "onCompletion");
                        if (courseData != null && videoNames != null && videoNames.size() > 0) {
                            // The clip loops from the start until the action's time is used up;
                            // once actionElapsed reaches actionDuration it stays stopped and the
                            // timer ends the action.
                            if (actionElapsed < actionDuration) {
                                seekVideoToStart();
                                playVideo();
                            }
                        }
                    }
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_play;
    }

    /**
     * initMedia runs first so playUri and the loaders have players. initVideoPlayer reads
     * videoView, so the views from initEvents must already be bound. startTime is taken before
     * downloads begin and is later passed to the result screen.
     */
    @Override
    protected void initData2(Bundle bundle) {
        initMedia();
        isChinese = NumberUtils.isChineseLanguage();
        startTime = DateUtils.currentTime();
        collectCourseUrls();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text, a fixed navigation bar color and dark navigation icons, applied by
        // init.
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();

    }

    /**
     * Reads the launch extras and binds the views. getInt returns 0 when the source key is
     * missing, which replaces the default of 1. The activity is the click listener for the video,
     * back, restart, list, play, previous and next controls, all handled in onClick.
     */
    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                source = bundle.getInt(EXTRA_SOURCE);
                courseData = bundle.getParcelable(EXTRA_LIST);
            }
        }
        backView = findViewById(IdRes.iv_back);
        timeText = findViewById(IdRes.tv_time);
        videoView = findViewById(IdRes.jz_video);
        titleText = findViewById(IdRes.tv_course_title);
        indexText = findViewById(IdRes.tv_course_index);
        curIndexText = findViewById(IdRes.tv_cur_index);
        maxIndexText = findViewById(IdRes.tv_max_index);
        popLayout = findViewById(IdRes.rl_pop);
        progressBar = findViewById(IdRes.pb_course);
        caloricText = findViewById(IdRes.tv_caloric);
        bottomLayout = findViewById(IdRes.rl_bottom);
        bottomLayout2 = findViewById(IdRes.rl_bottom2);
        restartView = findViewById(IdRes.iv_re_start);
        listView = findViewById(IdRes.iv_list);
        playStatusView = findViewById(IdRes.iv_play_status);
        playStatus2View = findViewById(IdRes.iv_play_status2);
        preView = findViewById(IdRes.iv_pre);
        nextView = findViewById(IdRes.iv_next);

        countdownLayout = findViewById(IdRes.rl_countdown);
        restProgress = findViewById(IdRes.cp_rest);
        restTimeText = findViewById(IdRes.tv_rest_time);

        pauseLayout = findViewById(IdRes.rl_pause);

        videoView.setOnClickListener(this);
        backView.setOnClickListener(this);
        restartView.setOnClickListener(this);
        listView.setOnClickListener(this);
        playStatusView.setOnClickListener(this);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Null until the first countdown starts; kept so onPause, onResume and cancelTimers can cancel
     * it.
     */
    CountDownTimer countdownTimer;

    /**
     * Loads the action at currentIndex wherever the index was changed: after a previous or next
     * cue delay, after a rest, or from the list dialog. Unlike startCourse it clears paused and
     * hides the overlay, and it leaves the timer and totalElapsed running.
     */
    private void loadCurrentAction() {
        CourseItem courseItem = courseItems.get(currentIndex);
        String name = courseItem.getName();
        String actionType = courseItem.getActionType();
        if (actionType != null && actionType.equalsIgnoreCase("count")) {
            if (courseItem.getActionTotalDuration() > 0) {
                actionDuration = courseItem.getActionTotalDuration();
            } else {
                actionDuration = (int) (((float) courseItem.getTotalActionCounts() / (float) courseItem.getActionCounts()) * courseItem.getActionDuration());
            }
        } else {
            actionDuration = courseItem.getActionTotalDuration();
        }
        // Zeroing actionElapsed before the load stops the running timer from ending the new action
        // with the old action's count.
        actionElapsed = 0;
        titleText.setText(name);
        indexText.setText((currentIndex + 1) + "/" + courseItems.size());
        // Clearing paused lets the timer count again; it was set when the previous action's time
        // ran out.
        paused = false;

        hidePauseLayout();
        String videoBase = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "video");
        if (videoNames != null && currentIndex < videoNames.size()) {
            String videoFile = videoBase + "/" + videoNames.get(currentIndex);
            loadVideoFile(videoFile);
        }

        if (audioNames != null && currentIndex < audioNames.size()) {
            String audioFile = videoBase + "/" + audioNames.get(currentIndex);
            loadAudio(audioFile);
        }
    }

    /**
     * Moves to the next index. If one exists it plays the next cue and loads the action two
     * seconds later through message 9, so the cue is heard before the action audio replaces it.
     * Past the last item, a session of at least 20 counted seconds plays the finish cue and opens
     * the result screen two seconds later through message 6; a shorter one shows a toast and
     * closes without it.
     */
    private void advanceToNextAction() {
        currentIndex++;
        LogUtils.log(TAG, "index = " + currentIndex);
        if (courseItems != null && currentIndex < courseItems.size()) {
            String uriPathHelper;
            if (isChinese) {
                uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.next_zh;
            } else {
                uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.next;
            }
            Uri parse = Uri.parse(uriPathHelper);
            playUri(parse);
            handler.sendEmptyMessageDelayed(9, 2 * 1000);
        } else {
            if (totalElapsed >= 20) {
                String uriPathHelper;
                if (isChinese) {
                    uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish_zh;
                } else {
                    uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish;
                }
                Uri parse = Uri.parse(uriPathHelper);
                playUri(parse);
                handler.sendEmptyMessageDelayed(6, 2 * 1000);
            } else {
                showToast(getString(StringRes.app_course_finish_tip3));
                finish();
            }
        }
    }

    /**
     * Runs on the main thread after downloads and needs at least one downloaded video name. It
     * then rebuilds courseItems from the three detail lists in collectCourseUrls order, sets the
     * calorie rate, lays out the controls for the source and starts the countdown. In any other
     * case it ends with a failure toast.
     */
    private void prepareCourseItems() {
        if (courseData != null) {
            if (videoNames != null && videoNames.size() > 0) {
                List<WarmUpDetail> wark = courseData.getWarmUpDetail();
                List<WarmUpDetail> mainBody = courseData.getMainBodyDetail();
                List<WarmUpDetail> ex = courseData.getExtrudeDetail();

                courseItems = new ArrayList<>();
                if (wark != null && wark.size() > 0) {
                    for (WarmUpDetail detail : wark) {
                        CourseItem item = new CourseItem();
                        item.setName(detail.getActionTitle());
                        item.setImgUrl(detail.getActionThumbnail());
                        item.setActionType(detail.getActionType());
                        item.setActionCounts(detail.getActionCounts());
                        item.setActionDuration(detail.getActionDuration());
                        item.setActionTotalDuration(detail.getTotalPlayingTime());
                        item.setTotalActionCounts(detail.getTotalActionCounts());
                        courseItems.add(item);
                    }
                }

                if (mainBody != null && mainBody.size() > 0) {
                    for (WarmUpDetail detail : mainBody) {
                        CourseItem item = new CourseItem();
                        item.setName(detail.getActionTitle());
                        item.setImgUrl(detail.getActionThumbnail());
                        item.setActionType(detail.getActionType());
                        item.setActionCounts(detail.getActionCounts());
                        item.setActionDuration(detail.getActionDuration());
                        item.setActionTotalDuration(detail.getTotalPlayingTime());
                        item.setTotalActionCounts(detail.getTotalActionCounts());
                        courseItems.add(item);
                    }
                }

                if (ex != null && ex.size() > 0) {
                    for (WarmUpDetail detail : ex) {
                        CourseItem item = new CourseItem();
                        item.setName(detail.getActionTitle());
                        item.setImgUrl(detail.getActionThumbnail());
                        item.setActionType(detail.getActionType());
                        item.setActionCounts(detail.getActionCounts());
                        item.setActionDuration(detail.getActionDuration());
                        item.setActionTotalDuration(detail.getTotalPlayingTime());
                        item.setTotalActionCounts(detail.getTotalActionCounts());
                        courseItems.add(item);
                    }
                }

                // Calories per timer second. For example, cal 6000 over courseDuration 600 gives
                // 10, so after 90 seconds calories is 900 and the label passes 900 / 1000 = 0.9 to
                // NumberUtils.round with 2. A courseDuration of 0 makes this float division
                // Infinity or NaN.
                caloriesPerSecond = (float) courseData.getCal() / (float) courseData.getCourseDuration();

                // Source 5 uses a 10-second countdown and opens the rest screen (CoursePauseActivity3);
                // every other source uses 4 seconds and differs only in which status view and
                // bottom bar show.
                if (source == 5) {
                    countdownStart = 10;
                    popLayout.setVisibility(View.VISIBLE);
                    playStatus2View.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.GONE);
                } else {
                    countdownStart = 4;
                    popLayout.setVisibility(View.INVISIBLE);
                    if (source == 3) {
                        playStatus2View.setVisibility(View.VISIBLE);
                        bottomLayout2.setVisibility(View.INVISIBLE);
                    } else {
                        playStatus2View.setVisibility(View.INVISIBLE);
                        bottomLayout2.setVisibility(View.VISIBLE);
                    }
                }
                // Both layouts are shown for the countdown; its onFinish hides them again.
                pauseLayout.setVisibility(View.VISIBLE);
                countdownLayout.setVisibility(View.VISIBLE);
                startCountdown();
                return;
            }
        }
        showToast(getString(StringRes.app_play_course_fail));
    }

    /**
     * The bottom controls appear only together with the pause overlay and are removed from the
     * layout when it hides.
     */
    private void showPauseLayout() {
        pauseLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void hidePauseLayout() {
        pauseLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Created on the main thread with no Looper argument, so it is bound to the main looper.
     * Background threads post here so all view and player work runs on the main thread. 1
     * refreshes the display, 2 and 3 end downloading, 4 ends an action, 5 and 10 follow a rest, 6
     * opens the result screen, and 7, 8 and 9 load the current action after a cue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                hideLoading();
                prepareCourseItems();
            } else if (msg.what == 3) {
                hideLoading();
                showToast(getString(StringRes.app_download_fail));
            } else if (msg.what == 4) {
                // Message 4 arrives once per action because the timer sets paused together with
                // it; paused stays set through the rest screen until loadCurrentAction clears it.
                if (currentIndex < restTimes.size()) {
                    int restTime = restTimes.get(currentIndex);
                    // A rest screen opens only for a positive rest time when another item follows.
                    // A zero rest or the last item goes straight to advanceToNextAction, which on
                    // the last item ends the course.
                    if (restTime > 0 && courseItems != null && currentIndex < courseItems.size() - 1) {
                        CourseItem nextItem = courseItems.get(currentIndex + 1);
                        pauseVideo();
                        pauseAudio();
                        // With paused still set, totalElapsed does not grow during the rest
                        // either.
                        actionElapsed = 0;
                        if (source == 5) {
                            // The rest screen gets the rest seconds and the next item's name and
                            // image; its result comes back through onActivityResult.
                            CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                        } else {
                            // Each branch below opens the same rest screen with the same
                            // arguments, whatever the ad flag and config value hold.
                            if (AppConfig2.huaweiAdEnabled) {
                                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                                if (appConfigData != null) {
                                    String adCoursePlayPauseBanner = appConfigData.getAdCoursePlayPauseBanner();
                                    if (adCoursePlayPauseBanner != null) {
                                        if ("Y".equals(adCoursePlayPauseBanner)) {
                                            CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                                        } else {
                                            CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                                        }
                                    } else {
                                        CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                                    }
                                } else {
                                    CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                                }
                            } else {
                                CoursePauseActivity3.startForResult(CoursePlayActivity.this, restTime, nextItem.getName(), nextItem.getImgUrl());
                            }
                        }
                    } else {
                        advanceToNextAction();
                    }
                } else {
                    // Reached when currentIndex has no rest entry; the same 20-second rule as in
                    // advanceToNextAction chooses between the result screen and a plain close.
                    if (totalElapsed >= 20) {
                        String uriPathHelper;
                        if (isChinese) {
                            uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish_zh;
                        } else {
                            uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish;
                        }
                        Uri parse = Uri.parse(uriPathHelper);
                        playUri(parse);
                        handler.sendEmptyMessageDelayed(6, 2 * 1000);
                    } else {
                        showToast(getString(StringRes.app_course_finish_tip3));
                        finish();
                    }
                }
            } else if (msg.what == 5) {
                // After a rest the video starts, and 200 ms later message 10 pauses it and moves
                // on to the next action.
                playVideo();
                handler.sendEmptyMessageDelayed(10, 200);
            } else if (msg.what == 6) {
                // Passes the source, course, startTime / 1000, counted seconds and calories to the
                // result screen, then closes this one.
                FeatureRouter.getInstance().openCourseFinish(CoursePlayActivity.this,
                        source, courseData, startTime / 1000, totalElapsed, calories);
                finish();
            } else if (msg.what == 7) {
                // 7 follows the previous cue, 8 the next cue and 9 an automatic advance. Each
                // loads whatever currentIndex holds when the message arrives, so several quick
                // taps move by several items.
                loadCurrentAction();
            } else if (msg.what == 8) {
                loadCurrentAction();
            } else if (msg.what == 10) {
                pauseVideo();
                advanceToNextAction();
            } else if (msg.what == 9) {
                loadCurrentAction();
            } else if (msg.what == 1) {
                // Per-second refresh: total time as mm:ss, action seconds and progress, and
                // calories from the per-second rate times total seconds.
                String formatStr = formatSeconds(totalElapsed);
                timeText.setText(formatStr);
                curIndexText.setText("" + actionElapsed);
                progressBar.setProgress(actionElapsed);

                calories = caloriesPerSecond * totalElapsed;
                caloricText.setText(String.valueOf(NumberUtils.round(calories / 1000, 2)));
            }
        }
    };

    /**
     * Replaces any Timer and task with new ones, since a cancelled Timer or TimerTask cannot be
     * scheduled again. The task then runs at once and every 1000 ms after. Because totalElapsed is
     * reset here, the count starts from zero only when startCourse, the one caller, runs.
     */
    void startTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new ProgressTimerTask();
        } else {
            timerTask.cancel();
            timerTask = new ProgressTimerTask();
        }

        totalElapsed = 0;
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Each run stands for one second. totalElapsed counts whenever not paused; actionElapsed
     * counts only while the action is running as well.
     */
    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; all view work is handed to handler so it happens on the
            // main thread.
            if (!paused) {
                totalElapsed++;
                if (actionRunning) {
                    actionElapsed++;
                }
                // Strictly greater: a 30-second action ends on the tick that makes actionElapsed
                // 31. Setting paused right after the message stops further counting until the next
                // action loads.
                if (actionElapsed > actionDuration) {
                    //项目时间到了，发消息准备跳转到暂停
                    handler.sendEmptyMessage(4);
                    paused = true;
                } else {
                    //向主线程发送消息，更新计时和课程进度
                    handler.sendEmptyMessage(1);
                }
            }
        }

    }

    void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Stops the start countdown and the one-second timer; the countdown check covers screens
     * closed before downloads finished.
     */
    void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creates each player only if it is missing, so a repeat call keeps the existing players and
     * their listeners.
     */
    void initMedia() {
        LogUtils.log(TAG, "initMedia");
        if (videoPlayer == null) {
            initVideoPlayer();
        }
        if (audioPlayer == null) {
            initAudioPlayer();
        }
    }

    void seekVideoToStart() {
        if (videoPlayer != null) {
            videoPlayer.seekTo(0);
        }
    }

    void seekAudioToStart() {
        if (audioPlayer != null) {
            audioPlayer.seekTo(0);
        }
    }

    void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    void playVideo() {
        LogUtils.log(TAG, "play");
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    void playAudio() {
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    /**
     * Stop and reset return the player to the idle state so a new data source can be set.
     * actionRunning stays false until onPrepared sets it. If the file is missing or prepare
     * throws, it is set true at once so the action clock still runs without video.
     */
    void loadVideo(String filePath) {
        LogUtils.log(TAG, "play first");
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.reset();
            actionRunning = false;
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    // A failed setDataSource is only logged; the prepare that follows then throws
                    // on the unset player and marks the action running.
                    videoPlayer.setDataSource(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // prepare is synchronous; the prepared listener installed in surfaceCreated
                    // then starts playback.
                    videoPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    actionRunning = true;
                }
            } else {
                actionRunning = true;
            }
        }
    }

    /**
     * Same steps as loadVideo, used from loadCurrentAction, except that actionRunning is cleared
     * before the player is stopped.
     */
    void loadVideoFile(String filePath) {
        if (videoPlayer != null) {
            actionRunning = false;
            videoPlayer.stop();
            videoPlayer.reset();
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    videoPlayer.setDataSource(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    videoPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    actionRunning = true;
                }
            } else {
                actionRunning = true;
            }
        }
    }

    /**
     * Loads action audio. Unlike the video loaders it needs a regular file, so a folder path is
     * skipped, leaving the player reset and silent and actionRunning untouched.
     */
    void loadAudioFile(String filePath) {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
            File file = new File(filePath);
            if (file.isFile()) {
                try {
                    audioPlayer.setDataSource(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    audioPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as loadAudioFile, used from loadCurrentAction; the prepared listener starts the
     * audio right away.
     */
    void loadAudio(String filePath) {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
            File file = new File(filePath);
            if (file.isFile()) {
                try {
                    audioPlayer.setDataSource(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    audioPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plays a bundled raw clip through the shared audio player, stopping whatever action audio was
     * playing. Action audio comes back only when a later load sets it again.
     */
    void playUri(Uri uri) {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
            try {
                audioPlayer.setDataSource(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                audioPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only request code 1 with result code 1000 resumes the course, through message 5 after 200
     * ms. Any other result leaves paused set and the video paused until the user presses play.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1000) {
            handler.sendEmptyMessageDelayed(5, 200);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back) {
            // Once downloads have produced a video, back asks before leaving. With 20 or more
            // counted seconds, ending opens the result screen; otherwise it just closes.
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                if (totalElapsed >= 20) {
                    AlertDialogHelper dialog = new AlertDialogHelper(this).build();
                    dialog.setContent(getString(StringRes.app_course_finish_tip2));
                    // Continuing resumes both players and clears paused, whether or not they were
                    // paused before.
                    dialog.setPositiveButton(getString(StringRes.app_course_go), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            playVideo();
                            playAudio();
                            hidePauseLayout();
                            paused = false;
                        }
                    });
                    dialog.setNegativeButton(getString(StringRes.app_course_finish), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Message 6 is queued before the finish cue starts, so the result
                            // screen opens two seconds after the tap.
                            handler.sendEmptyMessageDelayed(6, 2 * 1000);
                            String uriPathHelper;
                            if (isChinese) {
                                uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish_zh;
                            } else {
                                uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.finish;
                            }
                            Uri parse = Uri.parse(uriPathHelper);
                            playUri(parse);
                        }
                    });
                    dialog.show();
                } else {
                    AlertDialogHelper dialog = new AlertDialogHelper(this).build();
                    dialog.setContent(getString(StringRes.app_course_finish_tip1));
                    dialog.setPositiveButton(getString(StringRes.app_course_go), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            playVideo();
                            playAudio();
                            hidePauseLayout();
                            paused = false;
                        }
                    });
                    dialog.setNegativeButton(getString(StringRes.app_course_finish), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The stored auto-play setting is cleared before closing; the
                            // result-screen path leaves it as it is.
                            UserOperationManager.get().setAutoPlay(null);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                UserOperationManager.get().setAutoPlay(null);
                finish();
            }

        } else if (id == IdRes.jz_video) {
            // Taps on the video do nothing until the start countdown has finished.
            if (countdownDone) {
                if (courseData != null && videoNames != null && videoNames.size() > 0) {
                    if (paused) {
                        playVideo();
                        playAudio();
                        hidePauseLayout();
                    } else {
                        pauseVideo();
                        pauseAudio();
                        showPauseLayout();
                    }
                    // paused flips after the players change, which keeps the timer in step with
                    // playback.
                    paused = !paused;
                } else {
                    // Without a downloaded video only the pause overlay is shown, and paused is
                    // left unchanged.
                    showPauseLayout();
                }
            }
        } else if (id == IdRes.iv_re_start) {
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                // Restart replays the current action from zero, while totalElapsed keeps counting
                // from where it was.
                actionElapsed = 0;
                seekVideoToStart();
                seekAudioToStart();
                paused = false;
                hidePauseLayout();
                playVideo();
                playAudio();
            }
        } else if (id == IdRes.iv_list) {
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                // The dialog is built once from courseItems and reused; only its selected index is
                // refreshed before each show.
                if (courseListDialog == null) {
                    courseListDialog = new CourseListDialog(context).build(courseItems, currentIndex);
                    courseListDialog.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // Choosing an item loads it at once, with no cue or delay.
                            currentIndex = index;
                            courseListDialog.dismiss();
                            loadCurrentAction();
                        }
                    });
                    courseListDialog.setCancelable(true);
                }
                courseListDialog.setSelectedIndex(currentIndex);
                courseListDialog.show();
            }
        } else if (id == IdRes.iv_play_status) {
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                if (paused) {
                    playVideo();
                    playAudio();
                    hidePauseLayout();
                } else {
                    pauseVideo();
                    pauseAudio();
                    showPauseLayout();
                }
                paused = !paused;
            } else {
                showPauseLayout();
            }
        } else if (id == IdRes.iv_pre) {
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                // The index moves now and the action loads two seconds later through message 7,
                // after the previous cue.
                if (currentIndex >= 1) {
                    currentIndex--;

                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.pre_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.pre;
                    }
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                    handler.sendEmptyMessageDelayed(7, 2 * 1000);
                } else {
                    showToast(getString(StringRes.app_has_first));
                }
            }
        } else if (id == IdRes.iv_next) {
            if (courseData != null && videoNames != null && videoNames.size() > 0) {
                // The upper bound is the number of downloaded video names, not the course item
                // count.
                if (currentIndex < videoNames.size() - 1) {
                    currentIndex++;
                    String uriPathHelper;
                    if (isChinese) {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.next_zh;
                    } else {
                        uriPathHelper = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + RawRes.next;
                    }
                    Uri parse = Uri.parse(uriPathHelper);
                    playUri(parse);
                    // As with previous, the action loads two seconds later, here through message
                    // 8, after the next cue.
                    handler.sendEmptyMessageDelayed(8, 2 * 1000);
                } else {
                    showToast(getString(StringRes.app_has_last));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases both players and stops the timers so no further tick is sent once
        // the screen is gone.
        stopVideo();
        stopAudio();
        cancelTimers();
        if (videoPlayer != null) {
            // Each player is released after being stopped and then set to null, so the null checks
            // in the helper methods skip it afterwards.
            videoPlayer.release();
            videoPlayer = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and the clock and shows the overlay; playback does
        // not resume by itself on return.
        super.onPause();
        pauseVideo();
        pauseAudio();
        paused = true;
        showPauseLayout();
        // A countdown still running is cancelled, so it cannot finish and start the course while
        // the screen is away.
        if (countdownTimer != null && !countdownDone) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown cut off by onPause restarts from the full countdownStart; cancelling once
        // more before startCountdown keeps only one countdown running.
        if (countdownTimer != null && !countdownDone) {
            countdownTimer.cancel();
            startCountdown();
        }
    }
}
