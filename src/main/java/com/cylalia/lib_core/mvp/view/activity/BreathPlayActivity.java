/*
 * Runs a timed breathing exercise: a three-second countdown, then a session timer that shows the
 * remaining time and counts elapsed seconds, alongside a cycle timer whose every tick starts one
 * inhale, hold and exhale sequence. Each phase starts the next from its timer's onFinish, scaling
 * two images, changing the state label and playing that phase's audio through one shared
 * MediaPlayer. Phase lengths and audio come from a DiscoverBreathInfo in the launch intent,
 * together with the session length in minutes. Leaving after at least 60 elapsed seconds first
 * asks the presenter to grant points, and its callback then lets the exit go through.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.FeatureType;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.mvp.presenter.ServicePresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.VibrationUtils;
import com.cylalia.lib_core.widgets.CircleProgress;

import contract2.IntegralPresenter;
import contract2.IntegralView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import res.StringRes;

public class BreathPlayActivity extends BaseBluetoothDataActivity<IntegralPresenter> implements IntegralView {

    private String TAG = BreathPlayActivity.class.getSimpleName();

    private ImageButton backImage;
    private TextView titleText;
    private RelativeLayout imageLayout;
    private ImageView breathImage;
    private ImageView breath2Image;
    private TextView stateText;

    private RelativeLayout timerLayout;
    private CircleProgress timerProgress;
    private TextView restTimeText, timeText;

    /**
     * startTimer drives the three-second lead-in, sessionTimer the on-screen clock and cycleTimer
     * the repeated breathing cycles; onDestroy cancels every one of them.
     */
    private CountDownTimer startTimer, sessionTimer, cycleTimer;
    private CountDownTimer inhaleTimer, holdTimer, exhaleTimer;//吸气、停留、呼气计时器

    /**
     * Session length in minutes, taken from the "min" extra; stays 1 when the intent is missing.
     */
    private int sessionMinutes = 1;//minutes
    /**
     * Phase lengths in milliseconds, replaced in initData2 when breathInfo is present; with these
     * defaults one cycle lasts 5000 + 1500 + 5000 = 11500 ms.
     */
    private int inhaleTime = 5 * 1000, holdTime = 1500, exhaleTime = 5 * 1000;
    private MediaPlayer mediaPlayer;

    /**
     * Supplies the title, phase lengths and per-phase audio URIs; startInhale calls its audio
     * getters, so it must be set before any cycle runs.
     */
    private DiscoverBreathInfo breathInfo;

    /**
     * Counted up by the session timer's one-second ticks and reset to 0 when the countdown ends;
     * onBackPressed compares it with 60.
     */
    private int elapsedSeconds;
    /**
     * Set once the presenter reports points granted, so the next onBackPressed exits instead of
     * sending another request.
     */
    private boolean integralReceived;

    /**
     * Reads the extras written by start; a missing intent or bundle leaves the default minutes and
     * a null breathInfo.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        sessionMinutes = intent.getIntExtra("min", 1);
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        breathInfo = bundle.getParcelable("data");
    }

    /**
     * Formats whole seconds as zero-padded mm:ss, e.g. 125 gives 2 minutes and 5 seconds, shown as
     * 02:05, and 600 shows 10:00.
     */
    private String formatTime(int time) {
        int minutes = time / 60;
        int seconds = time % 60;
        return (minutes > 9 ? ("") : ("0")) + minutes + ":" + (seconds > 9 ? ("") : ("0")) + seconds;
    }

    /**
     * Playback starts from the prepared listener, so each playAudio call plays as soon as its
     * source is prepared; this must run before playAudio, which does nothing while the player is
     * null.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.d(TAG, "onPrepared2");
                startPlayback();
            }
        });
    }

    /**
     * Animates both scale axes from their current values to the given scale; a time of 0 snaps the
     * view there at once, which the ripple code uses as a reset.
     */
    private void animateScale(ImageView breathImage, float scale, int time) {
        long period = time;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathImage, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathImage, "scaleY", scale);
        scaleX.setDuration(period);
        scaleY.setDuration(period);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleX).with(scaleY);
        scaleDown.start();
    }

    private void animateScaleAndAlpha(ImageView breathImage, float scale, float startAlpha, float endAlpha, int time) {
        long period = time;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathImage, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathImage, "scaleY", scale);
        // Five evenly spaced keyframes hold startAlpha for the first three quarters and fade to
        // endAlpha only in the last quarter; over 1500 ms the view stays opaque until 1125 ms,
        // then fades in 375 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(breathImage, "alpha", startAlpha, startAlpha, startAlpha, startAlpha, endAlpha);
        scaleX.setDuration(period);
        scaleY.setDuration(period);
        alpha.setDuration(period);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY).with(alpha);
        scaleUp.start();
    }

    private void animateScaleAndAlphaFade(ImageView breathImage, float scale, float startAlpha, float endAlpha, int time) {
        long period = time;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathImage, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathImage, "scaleY", scale);
        // Mirror of the keyframes above: the change from startAlpha to endAlpha happens in the
        // first quarter of the duration, and endAlpha is then held.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(breathImage, "alpha", startAlpha, endAlpha, endAlpha, endAlpha, endAlpha);
        scaleX.setDuration(period);
        scaleY.setDuration(period);
        alpha.setDuration(period);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY).with(alpha);
        scaleUp.start();
    }

    /**
     * Runs one breathing cycle: the inhale grows breathImage to 2.9 over inhaleTime while
     * breath2Image ripples, its onFinish starts the hold timer, and the hold's onFinish starts the
     * exhale timer.
     */
    private void startInhale() {
        stateText.setText(StringRes.app_breath_in);

        animateScale(breathImage, 2.9f, inhaleTime);
        String inHale = breathInfo.getInhaleAudio();
        playAudio(Uri.parse(inHale));

        VibrationUtils.vibrate(BreathPlayActivity.this, 500);

        // Each tick, about every 1500 ms, restarts the ripple: breath2Image snaps back to scale 1,
        // then expands to 5.8 and fades out during its last quarter.
        inhaleTimer = new CountDownTimer(inhaleTime, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
                animateScale(breath2Image, 1f, 0);

                animateScaleAndAlpha(breath2Image, 5.8f, 1, 0, 1500);
            }

            @Override
            public void onFinish() {
                String hold = breathInfo.getHoldAudio();
                playAudio(Uri.parse(hold));

                VibrationUtils.vibrate(BreathPlayActivity.this, 500);

                holdTimer = new CountDownTimer(holdTime, 1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        animateScale(breath2Image, 1f, 0);
                        stateText.setText(StringRes.app_breath_hold);

                        animateScaleAndAlpha(breath2Image, 5.8f, 1, 0, 1500);
                    }

                    @Override
                    public void onFinish() {
                        // Snaps the ripple image to its fully expanded scale so the exhale can
                        // shrink it back to 1 while fading it in.
                        animateScale(breath2Image, 5.8f, 0);

                        String exHale = breathInfo.getExhaleAudio();
                        playAudio(Uri.parse(exHale));

                        VibrationUtils.vibrate(BreathPlayActivity.this, 500);
                        // The interval equals the duration, so at most one tick occurs; it shrinks
                        // both images back to scale 1 over exhaleTime, ready for the next cycle.
                        exhaleTimer = new CountDownTimer(exhaleTime, exhaleTime) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                stateText.setText(StringRes.app_breath_out);
                                animateScale(breathImage, 1f, exhaleTime);

                                animateScaleAndAlphaFade(breath2Image, 1, 0, 1, exhaleTime);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        exhaleTimer.start();
                    }
                };
                holdTimer.start();
            }
        }.start();
    }

    /**
     * Puts the session minutes under "min" and the breath info as the "data" parcelable, the keys
     * readIntent reads.
     */
    public static void start(Context context, int min, DiscoverBreathInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, BreathPlayActivity.class);
        intent.putExtra("min", min);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void startSessionTimer() {
        // Each tick adds one to elapsedSeconds and shows the remaining whole seconds; the division
        // floors, so 59999 ms left shows 00:59.
        sessionTimer = new CountDownTimer(sessionMinutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ++elapsedSeconds;
                int time = (int) (millisUntilFinished / 1000);
                timeText.setText(formatTime(time));
            }

            @Override
            public void onFinish() {

            }
        };
        sessionTimer.start();
    }

    private void startCountdown() {
        // The remaining time is floored, so restTimeText adds one: 2999 ms left gives 2 and
        // displays 3.
        startTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                timerProgress.setValue(time);
                restTimeText.setText(time + 1 + "");
            }

            @Override
            public void onFinish() {
                // Swaps the countdown ring for the breathing images before the session starts.
                imageLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.INVISIBLE);

                // trigger session timer
                elapsedSeconds = 0;
                startSessionTimer();
                // trigger one breathing cycle every inhale + hold + exhale
                startCycleTimer();
            }
        };
        startTimer.start();
    }

    private void startCycleTimer() {
        // Runs for the whole session with one tick per cycle length, each starting a new
        // inhale-hold-exhale chain; when the session time runs out, onFinish leaves through
        // onBackPressed so that points can be requested.
        cycleTimer = new CountDownTimer(sessionMinutes * 60 * 1000, inhaleTime + holdTime + exhaleTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                startInhale();
            }

            @Override
            public void onFinish() {
                onBackPressed();
            }
        };
        cycleTimer.start();
    }

    /**
     * Cancels the phase timers of the current cycle; the null checks cover timers not yet created.
     */
    private void cancelPhaseTimers() {
        if (exhaleTimer != null) {
            exhaleTimer.cancel();
        }

        if (holdTimer != null) {
            holdTimer.cancel();
        }

        if (inhaleTimer != null) {
            inhaleTimer.cancel();
        }
    }

    private void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }

    private void cancelCycleTimer() {
        if (cycleTimer != null) {
            cycleTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_breath_play;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        readIntent();
        if (breathInfo != null) {
            titleText.setText(breathInfo.getTitle());
            inhaleTime = breathInfo.getInhaleTime() * 1000;
            holdTime = breathInfo.getHoldTime() * 1500;
            exhaleTime = breathInfo.getExhaleTime() * 1000;
        }
        timeText.setText(formatTime((sessionMinutes * 60)));

        timerProgress.setMaxValue(3.0f);
        timerProgress.setValue(3.0f);

        initMediaPlayer();
        startCountdown();
        playAudio(Uri.parse("android.resource://" + getPackageName() + "/" + RawRes.breath2));
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        // Binds the views used by every later step; only the back button gets a click listener
        // here.
        backImage = findViewById(IdRes.ib_back);
        titleText = findViewById(IdRes.tv_title);
        imageLayout = findViewById(IdRes.rl_img);
        breathImage = findViewById(IdRes.iv_breath);
        breath2Image = findViewById(IdRes.iv_breath2);

        timerLayout = findViewById(IdRes.rl_timer);
        timerProgress = findViewById(IdRes.cp_timer);
        restTimeText = findViewById(IdRes.tv_rest_time);
        stateText = findViewById(IdRes.tv_state);
        timeText = findViewById(IdRes.tv_time);

        backImage.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected IntegralPresenter createPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    public void onIntegralReceived(IntegralReceiveResponse response) {
        integralReceived = true;
        onBackPressed();
    }

    /**
     * Called from the prepared listener; does nothing once stopAudio has released the player.
     */
    void startPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (elapsedSeconds < 60 || integralReceived) {
            super.onBackPressed();
            return;
        }
        ((IntegralPresenter) presenter).receiveIntegral(FeatureType.BREATH_TRAINING.getCode(), elapsedSeconds);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == IdRes.ib_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels every timer so that no pending tick touches views or
        // plays audio after the screen is gone.
        super.onDestroy();
        //停止播放器
        stopAudio();
        if (startTimer != null) {
            startTimer.cancel();
        }
        cancelPhaseTimers();
        cancelCycleTimer();
        cancelSessionTimer();

        VibrationUtils.cancelVibration(BreathPlayActivity.this);
    }

    /**
     * Stopping and resetting the shared player first cuts off any phase sound still playing;
     * errors from setDataSource or prepare are printed and swallowed, leaving that sound silent,
     * and playback is started by the prepared listener.
     */
    void playAudio(Uri uri) {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulls the player after release, which makes later playAudio and startPlayback calls do
     * nothing.
     */
    void stopAudio() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
