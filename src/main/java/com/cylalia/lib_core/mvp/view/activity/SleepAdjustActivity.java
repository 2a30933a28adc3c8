/*
 * Intro step with its own back button in place of a toolbar: back closes it, and next opens
 * SleepAdjustSetActivity. It has no presenter and loads no data, and it gives the status bar dark
 * icons over color_write with fitsSystemWindows.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class SleepAdjustActivity extends BaseActivity {
    private ImageButton backImageButton;
    private Button nextButton;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SleepAdjustActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_adjust;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // The ImmersionBar instance is replaced after the base setup, so these settings are the
        // ones init applies on this screen.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(ColorRes.color_write)
                .fitsSystemWindows(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        // The back and next buttons route their clicks to onClick below.
        backImageButton = findViewById(IdRes.ib_back);
        nextButton = findViewById(IdRes.btn_next);
        backImageButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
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
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == IdRes.ib_back){
            finish();
        }else if (viewId == IdRes.btn_next){
            // Next does not finish this screen, so pressing back on the set screen returns here.
            SleepAdjustSetActivity.start(context);
        }
    }
}
