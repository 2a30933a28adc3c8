package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * The slide check of the WeChat verification: dragging the slider to its end passes the check
 * and closes the page; letting go before the end puts it back.
 */
public class WXVerifySliderActivity extends BaseActivity<BasePresenter2> {

    public static void startVerification(Context context) {
        context.startActivity(new Intent(context, WXVerifySliderActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_verify_slider;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.wx_verify_slider_title));
        SeekBar slider = findViewById(IdRes.sb_wx_verify_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }
}
