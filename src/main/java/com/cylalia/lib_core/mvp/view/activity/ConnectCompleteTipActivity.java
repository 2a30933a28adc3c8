/*
 * Shows a tip page after a device is added, titled with the permission-setting string, and creates
 * no presenter. Of its two buttons, one closes the page and the other opens the permission
 * settings screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 添加成功提示页面
 */
public class ConnectCompleteTipActivity extends BaseActivity {

    private View setButton, completeButton;


    /**
     * Launches without extras or a request code, so nothing is returned to the caller.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ConnectCompleteTipActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_connect_complete_tip;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        this.setToolbarTitle(this.getString(StringRes.app_permission_setting));
    }

    @Override
    protected void initEvents() {
        completeButton = findViewById(IdRes.btn_complete);
        setButton = findViewById(IdRes.btn_set);

        completeButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }


    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        // Complete closes this page, while the settings button opens permission settings without
        // finishing it.
        if (id == IdRes.btn_complete) {
            finish();
        } else if (id == IdRes.btn_set) {
            PermissionSettingActivity.startPermissionSettings(this);

        }
    }


}
