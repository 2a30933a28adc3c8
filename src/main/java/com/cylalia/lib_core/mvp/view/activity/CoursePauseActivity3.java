/*
 * Runs a rest countdown in seconds, shown as text and on a circular progress bar, beside the
 * course name and image. initEvents reads the intent extras and binds the views. initData2 then
 * creates the sound player and starts the countdown. Each timer tick keeps restTime equal to the
 * seconds left, so the add button extends from the current value. Leaving, either by timeout or by
 * the jump button, returns result code 1000 to the caller.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.CircleProgress;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.RawRes;

public class CoursePauseActivity3 extends BaseActivity {

    protected String TAG = CoursePauseActivity3.class.getSimpleName();

    private TextView restTimeView;
    private TextView addButton;
    private TextView jumpButton;
    private TextView actionView;
    private TextView actionNameView;

    private CircleProgress circleProgress;

    CountDownTimer countDownTimer;

    /**
     * Seconds of rest left. It is set from the intent, overwritten on every tick and raised by 20
     * when the add button is used.
     */
    private int restTime;
    private String courseName;
    private String imageUrl;
    private ImageView avatarView;
    private MediaPlayer mediaPlayer;

    /**
     * Set once in initData2 and used to pick the Chinese or the default raw sound for break start
     * and break end.
     */
    boolean useChinese;

    /**
     * Playback is asynchronous: playSound prepares a source and this listener starts it once it is
     * ready. The player must exist before any playSound call, so initData2 creates it before the
     * first sound.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                startPlayback();
            }
        });
    }

    /**
     * Opens the rest screen for a result with request code 1, passing the rest length in seconds,
     * the course name and the image URL as extras.
     */
    public static void startForResult(Activity activity, Integer restTime, String name, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, CoursePauseActivity3.class);
        intent.putExtra("restTime", restTime);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Resets the display and builds a new timer from the current restTime. The caller must cancel
     * any running timer first, as onClick does. For restTime 10 the timer runs 10000 ms with a
     * tick each second.
     */
    private void startCountdown() {
        restTimeView.setText(restTime + "");

        circleProgress.setMaxValue(restTime);
        circleProgress.setValue(restTime);
        countDownTimer = new CountDownTimer(restTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9400 ms left shows as 9. A tick with under 1000
                // ms left shows 0 and plays the end sound; if no such tick arrives, onFinish
                // leaves without that sound.
                int second = (int) (millisUntilFinished / 1000);
                restTime = second;
                restTimeView.setText(restTime + "");
                circleProgress.setValue(second);

                if (second == 0) {
                    String path = "android.resource://" + getPackageName() + "/" + (useChinese ?RawRes.breakend_zh : RawRes.breakend);
                    playSound(Uri.parse(path));
                }
            }

            @Override
            public void onFinish() {
                finishWithResult();
            }

        };
        countDownTimer.start();
    }

    /**
     * The caller receives result code 1000, not RESULT_OK, with an intent naming
     * CoursePlayActivity. The same exit is used on timeout and on the jump button.
     */
    private void finishWithResult() {
        setResult(1000, new Intent(this, CoursePlayActivity.class));
        finish();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_pause3;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The player and the language flag must be ready before the first playSound below. The
        // views used here come from initEvents, which must already have run.
        initMediaPlayer();
        useChinese = NumberUtils.isChineseLanguage();
        actionView.setText(":" + courseName);
        actionNameView.setText(courseName);
        ImageLoader.with(context).load(imageUrl, avatarView);

        // A rest of zero or less plays nothing and starts no timer, so the screen stays until the
        // jump button is pressed.
        if (restTime > 0) {
            String path = "android.resource://" + getPackageName() + "/" + (useChinese ?RawRes.breakstart_zh : RawRes.breakstart);
            playSound(Uri.parse(path));
            startCountdown();
        }

    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            // The 10-second default applies only when the extra is absent; with no intent at all,
            // restTime stays 0.
            restTime = intent.getIntExtra("restTime", 10);
            courseName = intent.getStringExtra("name");
            imageUrl = intent.getStringExtra("url");
        }

        circleProgress = findViewById(IdRes.cp_rest);
        restTimeView = findViewById(IdRes.tv_rest_time);
        addButton = findViewById(IdRes.btn_add);
        jumpButton = findViewById(IdRes.btn_jump);
        actionView = findViewById(IdRes.tv_action);
        avatarView = findViewById(IdRes.iv_action_avatar);
        actionNameView = findViewById(IdRes.tv_action_name);
        // Clicks on both buttons are routed to this activity's onClick.
        addButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the player turns later playSound and startPlayback calls into
        // no-ops.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Adds 20 seconds to what is left, so 7 s left becomes 27 s. The button is then disabled,
        // so the extension works once per screen.
        if (id == IdRes.btn_add) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            restTime += 20;
            startCountdown();
            addButton.setEnabled(false);
        } else if (id == IdRes.btn_jump) {
            finishWithResult();
        }
    }

    void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stop and reset return the player to idle, so a new source can be set even while an earlier
     * sound is playing. prepareAsync then leads to onPrepared and startPlayback.
     */
    void playSound(Uri path) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(context, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
        }
    }
}
