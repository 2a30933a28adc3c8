/*
 * Pre-workout countdown driven by an RxJava interval whose ticks arrive on the main thread one
 * second apart, the first immediately. Each tick replays a fade-in animation on the text and
 * speaks through VoiceBroadcaster. Ticks 0 to 2 show and speak 3, 2 and 1. Tick 3 shows GO, speaks
 * a start phrase for the sport type, vibrates, starts SportActivity with the type and goal from
 * the intent, and finishes. The subscription is disposed in onDestroy.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.VoiceBroadcaster;

import base.BasePresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import res.IdRes;
import res.LayoutRes;

/**
 * Description 运动倒计时页面
 */
public class SportCountdownActivity extends BaseActivity {
    private TextView countDownText;
    private AnimationSet animationSet;
    private Disposable subscription;
    /**
     * These initial values apply only when there is no intent. With an intent, a missing extra
     * gives type 2 and goalType 1000.
     */
    private int type = 1;
    private int goalType = 1000;
    private String goalValue = "";
    /**
     * Reusable phrase list for each speak call, cleared before it is refilled on every tick.
     */
    private List speechTexts = new ArrayList<>();

    public static void start(Context context, int type, int goalType, String goalValue) {

        FeatureRouter.getInstance().openSportCountdown(context, type, goalType, goalValue);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_count_down;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 2);
            goalType = intent.getIntExtra("goalType", 1000);
            goalValue = intent.getStringExtra("goalValue");
        }
        // intervalRange(0, 5, 0, 1, SECONDS) emits 0 to 4, the first with no delay and then once
        // per second. observeOn moves each tick to the main thread because onTick updates views
        // and starts an activity.
        subscription = Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onTick)
                .doOnComplete(() -> onCountdownFinished())
                .subscribe();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    protected void initEvents() {
        countDownText = findViewById(IdRes.count_down);
        //透明度0.1 到1
        AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
        //x、y方向缩放比例均为1，缩放中心点为(100, 200)
        ScaleAnimation sa = new ScaleAnimation(1, 1, 1, 1, 100, 200);

        // One set is shared by every tick and replayed with startAnimation. The scale runs from 1
        // to 1, so only the 0.1-to-1 fade over 500 ms is visible.
        animationSet = new AnimationSet(true);
        //添加缩放
        animationSet.addAnimation(sa);
        //添加透明度渐变
        animationSet.addAnimation(am);
        //设置播放时间
        animationSet.setDuration(500);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks once the screen is destroyed, so no later tick updates
        // views or launches the sport screen again.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    private void onTick(Long aLong) {
        // Tick n maps to value 4 − n. Ticks 0, 1 and 2 give values 4, 3 and 2 and display 3 − n,
        // which is 3, 2 and 1. Tick 3 gives value 1, which is the GO branch.
        long value = 4 - aLong;
        countDownText.startAnimation(animationSet);
        if (value == 1) {
            speechTexts.clear();
            speechTexts.add("开始");
            // Types 1 and 2 share the running phrase. A type outside 1 to 5 adds no sport word, so
            // only the start word is spoken.
            switch (type) {
                case 1:
                case 2:
                    speechTexts.add("跑步");
                    break;
                case 3:
                    speechTexts.add("健走");
                    break;
                case 4:
                    speechTexts.add("爬山");
                    break;
                case 5:
                    speechTexts.add("骑行");
                    break;

            }
            VoiceBroadcaster.getInstance().speak(speechTexts);
            countDownText.setText("GO");

            //震动提示
            Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (null != vibrator) {
                // A 500 ms vibration marks the start; a null vibrator service is skipped.
                vibrator.vibrate(500);
            }

            // Starts the workout with the same type and goal received here, then closes the
            // countdown.
            SportActivity.startSport(context, type, goalType, goalValue);
            finish();
        } else {
            countDownText.setText(String.valueOf(3 - aLong));
            speechTexts.clear();
            speechTexts.add(String.valueOf((3 - aLong)));
            VoiceBroadcaster.getInstance().speak(speechTexts);

        }
    }

    private static void onCountdownFinished() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, this returns false without calling super, so the activity's own
            // back handling is not invoked on key down.
            return false;
        }
        //其他键盘事件交给父类
        return super.onKeyDown(keyCode, event);
    }
}
