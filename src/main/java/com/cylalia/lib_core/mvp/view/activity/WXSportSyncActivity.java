/*
 * Shows one switch for WeChat sport sync, loads its state from SharedPreferences-backed SPUtils
 * under keyWxSportSync, and writes every toggle straight back under the same key.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.SwitchButton;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 微信运动同步 页面
 **/
public class WXSportSyncActivity extends BaseActivity {

    private SwitchButton switchView;

    public static void startWXSportSync(Context context) {
        Intent i = new Intent(context, WXSportSyncActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_sport_sync;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_wx_sport));
        switchView = findViewById(IdRes.sb_wx_sport_sync);

        // Defaults to false when the key is absent; the cast needs the stored value to be a
        // Boolean.
        boolean syncEnabled = (boolean) SPUtils.get(context, SPUtils.keyWxSportSync, false);
        switchView.setChecked(syncEnabled);
        // Each change is saved at once, with no confirm step.
        switchView.setOnCheckedChangeListener((view, isChecked) -> {
            SPUtils.put(context, SPUtils.keyWxSportSync, isChecked);
        });
    }
}
