/*
 * Shows a fixed result layout with no presenter and no data; its next button only closes the
 * screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;

public class PlanResultActivity extends BaseActivity {


    private Button nextButton;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_result;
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
        nextButton = findViewById(IdRes.btn_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * The base click handling runs first, then the next button finishes the activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_next) {
            finish();
        }
    }
}
