/*
 * Shows the activity_gps_help layout with no presenter and only sets its toolbar title.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.LayoutRes;

public class GPSHelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_gps_help;
    }


    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    @Override
    protected void initEvents() {
        // The title is set here in initEvents, while initData2 is left empty.
        setToolbarTitle("常见问题");
    }
}
