/*
 * Shows the AI history list as a single-column Q&A list or a two-column image grid, chosen by the
 * "type" extra, with data loaded through PagedListPresenter and delivered to showRecords. The same
 * screen overlays a voice layer: a blurred screenshot background, a looping animation on ivState,
 * and a VoiceRecorder writing raw audio to the cache. EventBus keys and a tap on the hint row
 * switch between the voice animation and the loading animation. onDestroy stops any recorder that
 * is still running.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.AIImageAdapter;
import com.cylalia.lib_core.adapter.AIQAAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AIData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.PagedListPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import contract2.DeviceStatusView;
import contract2.SportRecordView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AIActivity extends BaseActivity<DeviceStatusView> implements SportRecordView {
    /**
     * Values carried in the "type" extra and kept in currentType; any value other than TYPE_QA
     * takes the image layout.
     */
    public static int TYPE_QA = 0;
    public static int TYPE_IMAGE = 1;

    /**
     * 动画资源
     */
    private AnimationDrawable loadingAnimation;

    private View ivBack;
    private View layoutLayer;
    /**
     * 状态相关,loading和录制音频
     */
    private AppCompatImageView ivState;

    private final AIQAAdapter qaAdapter = new AIQAAdapter();
    private final AIImageAdapter imageAdapter = new AIImageAdapter();
    /**
     * Set once in initEvents; showRecords uses it to pick the adapter that receives data.
     */
    private int currentType;

    @Override
    protected DeviceStatusView createPresenter() {
        return new PagedListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ai_q_and_a_activity;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .transparentStatusBar();
        immersionBar.init();
        AppUtils.initSystemBars(this);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_historical_records));
        int type = getIntent().getIntExtra("type", TYPE_QA);
        this.currentType = type;
        ((DeviceStatusView) presenter).loadPage(type, type == TYPE_QA ? 50 : 10);
        RecyclerView rvList = findViewById(IdRes.rv_list);
        if (currentType == TYPE_QA) {
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(qaAdapter);
            qaAdapter.setListener(new AIQAAdapter.OnQAClickListener() {
                @Override
                public void onItemClick(AIData aiData) {
                    AIInfoActivity.startDetail(context, aiData);
                }
            });
        } else {
            int padding = (int) AppUtils.dipToPx(10);
            // Only the grid gets 10dp side padding.
            rvList.setPadding(padding, 0, padding, 0);
            rvList.setLayoutManager(new GridLayoutManager(context, 2));
            rvList.setAdapter(imageAdapter);
            imageAdapter.setListener(new AIImageAdapter.OnImageClickListener() {
                @Override
                public void onItemClick(AIData aiData) {
                    AIInfoActivity.startDetail(context, aiData);
                }
            });
        }

        ivState = findViewById(IdRes.iv_state);
        layoutLayer = findViewById(IdRes.layout_layer);

        ivBack = findViewById(IdRes.iv_back);
        ivBack.setOnClickListener(this);

        findViewById(IdRes.layout_hint2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoiceLayer(AIActivity.this);
                // Five seconds after the voice layer opens, the display switches to the loading
                // animation. A Handler made here is tied to the main thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingLayer(AIActivity.this);
                    }
                }, 5000);
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.iv_back) {
            finish();
        }
    }

    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, AIActivity.class)
                .putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void hideAnimation() {
    }

    private void showLoadingAnimation() {
        // 加载动画
        playAnimation(DrawableRes.animation_load, 100);
        hideAnimation();
    }

    private void showVoiceLayer() {
        layoutLayer.setVisibility(View.VISIBLE);
        // The old background is cleared before a new blurred screenshot replaces it.
        layoutLayer.setBackgroundDrawable(null);
        Bitmap blurBgBitmap = com.cylalia.lib_core.tool.BlurUtils.blurScreenshot(this, 5);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBgBitmap);
        layoutLayer.setBackgroundDrawable(drawable);
        //替换为声音动画
        playAnimation(DrawableRes.animation_voice, 30);
        //开始录音
        startRecording();
    }

    /**
     * marginDp is applied to both the left and right of ivState. The drawable resource must be an
     * animation-list, or the cast throws ClassCastException.
     */
    private void playAnimation(int animationRes, int marginDp) {
        int margin = (int) AppUtils.dipToPx(marginDp);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivState.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        ivState.setLayoutParams(params);
        //置空
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            ivState.setBackgroundDrawable(null);
        }
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(animationRes, getTheme());
        // The animation loops until the next playAnimation replaces it.
        loadingAnimation.setOneShot(false);
        ivState.setBackgroundDrawable(loadingAnimation);
        loadingAnimation.start();
    }

    @Override
    public void showRecords(List data) {
        if (currentType == TYPE_QA) {
            // The untyped list goes to whichever adapter initEvents attached for currentType.
            qaAdapter.setData(data);
        } else {
            imageAdapter.setData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (voiceRecorder != null) {
            // Recognition output is passed to onRecognized, which discards it.
            voiceRecorder.stopRecording(s -> onRecognized(s));
            voiceRecorder = null;
        }
    }

    private static void onRecognized(String s) {
    }

    private VoiceRecorder voiceRecorder;
    private final Handler handler = new Handler();

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);

        String key = event.getKey();
        switch (key) {
            // Keys without a case here are ignored.
            case "cmd_ai_qa_close":
                finish();
                break;
            case "cmd_ai_voice_close":
                // 显示loading
                showLoadingAnimation();
                break;
            case "cmd_ai_voice_open":
                //显示录音界面
                if (layoutLayer == null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openVoiceLayer(AIActivity.this);
                        }
                    }, 1000);
                } else {
                    showVoiceLayer();
                }
                break;
        }
    }

    static void openVoiceLayer(AIActivity activity) {
        activity.showVoiceLayer();
    }

    static void showLoadingLayer(AIActivity activity) {
        activity.showLoadingAnimation();
    }

    public void startRecording() {
        // 开启录音
        if (voiceRecorder != null) {
            // Any running recorder is stopped first, so only one writes to the shared cache file.
            voiceRecorder.stopRecording(s -> onRecognized(s));
        }
        voiceRecorder = new VoiceRecorder();
        // The path is fixed, so each recording overwrites the one before. For example, it resolves
        // to the cache dir, then audioCache, then chat_temp.pcm.
        String cached = getCacheDir() + File.separator + "audioCache" + File.separator + "chat_temp.pcm";
        File file = new File(cached);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            // The file is deleted and recreated empty before recording starts. An IOException here
            // is rethrown unchecked and is not handled locally.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        voiceRecorder.start(cached, 10, new VoiceRecorder.VolumeCallback() {
            @Override
            public void onVolume(int volume) {
            }
        });
    }
}
