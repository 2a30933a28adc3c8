/*
 * Runs a timed breathing session: a three-second countdown ring, then a session timer that counts
 * down the chosen minutes. During the session it loops a raw media resource drawn on a TextureView
 * and relabels the breath phase. The length comes from the "min" intent extra that launch writes.
 * initData2 prepares the player and starts the countdown. The countdown's finish starts the
 * session timer and playback and hides the overlay. The session timer's finish releases the player
 * and closes the screen, and onDestroy cancels both timers, drops pending handler messages and
 * releases the player.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CircleProgress;

import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import res.StringRes;

public class SleepBreathActivity extends BaseActivity {
    private String tag = SleepBreathActivity.class.getSimpleName();
    private CountDownTimer sessionTimer;
    private CountDownTimer countdownTimer;
    private MediaPlayer mediaPlayer;
    private TextureView breathTexture;
    private TextView timeText;
    private RelativeLayout timerLayout;
    private CircleProgress timerProgress;
    private TextView restTimeText;
    private TextView stateText;
    /**
     * Session length in minutes, 1 unless the "min" extra overrides it; every timing calculation
     * multiplies it by 60.
     */
    private int minutes = 1;
    private ImageButton backButton;
    /**
     * Handler on the thread that creates the activity; message 1 is the delayed pause posted from
     * onPrepared, and any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pausePlayback();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_breath;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses timeText and timerProgress, which initEvents assigns, so views must be bound before
        // this runs; 5 minutes first shows 05:00.
        loadMinutes();
        timeText.setText(formatTime(minutes * 60));
        // 预加载播放资源（此处使用固定 Raw 资源）
        Uri playbackUri = Uri.parse("android.resource://" + getPackageName() + "/" + RawRes.breath);
        prepareMedia(playbackUri);
        timerProgress.setMaxValue(3f);
        startCountdown();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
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
    protected void initEvents() {
        backButton = findViewById(IdRes.ib_back);
        breathTexture = findViewById(IdRes.tv_breath);
        timerLayout = findViewById(IdRes.rl_timer);
        timerProgress = findViewById(IdRes.cp_timer);
        restTimeText = findViewById(IdRes.tv_rest_time);
        stateText = findViewById(IdRes.tv_state);
        timeText = findViewById(IdRes.tv_time);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.ib_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers keeps their callbacks from starting playback or calling finish
        // after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        // Drops the pending pause so it cannot run once the player below is released.
        handler.removeCallbacksAndMessages(null);
        stopPlayer();
        super.onDestroy();
    }

    private void loadMinutes() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps 1 minute; there is no range check on the value.
            minutes = intent.getIntExtra("min", 1);
        }
    }

    private String formatTime(int totalSeconds) {
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        // Pads each part to two digits: 125 s gives 02:05, while 6000 s prints wider as 100:00.
        return (min > 9 ? "" + min : "0" + min) + ":" + (sec > 9 ? "" + sec : "0" + sec);
    }

    private void stopPlayer() {
        // Each step re-checks for null, so the second call, from onFinish and then onDestroy, does
        // nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startBreathTimer() {
        sessionTimer = new CountDownTimer(minutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                timeText.setText(formatTime(remainingSeconds));
                // 19 秒一个周期：第 0 秒吸气，第 5 秒屏息，第 12 秒呼气
                int phase = (minutes * 60 - remainingSeconds) % 19;
                if (phase == 0) {
                    stateText.setText(StringRes.app_breath_in);
                } else if (phase == 5) {
                    stateText.setText(StringRes.app_breath_hold);
                } else if (phase == 12) {
                    stateText.setText(StringRes.app_breath_out);
                }
            }

            @Override
            public void onFinish() {
                stopPlayer();
                finish();
            }
        }.start();
    }

    private void startCountdown() {
        countdownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 2400 ms gives 2, so the ring is set to 2 and the
                // text reads 3.
                int second = (int) (millisUntilFinished / 1000);
                timerProgress.setValue((float) second);
                restTimeText.setText(second + 1 + "");
            }

            @Override
            public void onFinish() {
                // Session timer and playback start together after the countdown; INVISIBLE hides
                // the overlay but keeps its layout space.
                startBreathTimer();
                startPlayback();
                timerLayout.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    private void prepareMedia(Uri uri) {
        mediaPlayer = new MediaPlayer();
        // Looping keeps the media running however long the session lasts; only the timer ends it.
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(context, uri);
            // Synchronous prepare; a failure is only printed, and later start and pause calls
            // still reach the unprepared player.
            mediaPlayer.prepare();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        breathTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player can only draw once the texture's surface exists, so it is attached
                // here rather than in prepareMedia.
                Surface s = new Surface(surface);
                mediaPlayer.setSurface(s);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        startPlayback();
                        // Starts playback, then the handler pauses it 200 ms later.
                        handler.sendEmptyMessageDelayed(1, 200);
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void pausePlayback() {
        LogUtils.log(tag, "play");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void startPlayback() {
        LogUtils.log(tag, "play");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stores the length under "min", the key loadMinutes reads.
     */
    public static void launch(Context context, int totalMinutes) {
        Intent detailsIntent = new Intent();
        detailsIntent.setClass(context, SleepBreathActivity.class);
        detailsIntent.putExtra("min", totalMinutes);
        context.startActivity(detailsIntent);
    }
}
