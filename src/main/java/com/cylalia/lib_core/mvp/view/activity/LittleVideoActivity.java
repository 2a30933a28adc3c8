/*
 * Shows the little video layout with no toolbar. It creates no presenter (createPresenter returns
 * null), and its data and event setup hooks are empty.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.LayoutRes;

public class LittleVideoActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_little_video;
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

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }
}
