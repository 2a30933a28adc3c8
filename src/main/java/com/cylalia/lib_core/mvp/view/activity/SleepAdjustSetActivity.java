/*
 * Shows a non-cyclic wheel of whole numbers from 1 to 90 and passes the chosen number to
 * SleepBreathActivity when next is pressed. initEvents finds the wheel and buttons, initData2
 * styles the wheel and fills valueList, and onClick reads the selection back by index. The wheel
 * must therefore be found before initData2 runs.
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
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import presenter.BasePresenter2;

import getTag.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class SleepAdjustSetActivity extends BaseActivity {
    private ImageButton backImageButton;
    private WheelView optionsWheel;
    private Button nextButton;
    /**
     * A raw list of boxed Integers in which index i holds the value i + 1. The wheel adapter and
     * onClick both depend on that order.
     */
    List valueList;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SleepAdjustSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_adjust_set;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        optionsWheel.setDividerColor(getResources().getColor(ColorRes.cl_adjust_thumb));
        optionsWheel.setTextColorOut(getResources().getColor(ColorRes.cl_adjust_wheel));
        optionsWheel.setTextColorCenter(getResources().getColor(ColorRes.white));
        optionsWheel.setCyclic(false); // 可否滚动循环
        valueList = new ArrayList();
        // Fills exactly 90 entries, from 1 at index 0 to 90 at index 89.
        for (int i = 1; i <= 90; i++) {
            valueList.add(i);
        }
        // The adapter wraps the same list instance that onClick later indexes, so wheel positions
        // and list indices match.
        ListWheelAdapter listWheelAdapter = new ListWheelAdapter(valueList);
        optionsWheel.setAdapter(listWheelAdapter);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(ColorRes.color_write)
                .fitsSystemWindows(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backImageButton = findViewById(IdRes.ib_back);
        optionsWheel = findViewById(IdRes.options1);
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
            // The wheel reports a position, not a value, so the value is looked up by index.
            int index = optionsWheel.getCurrentItem();
            // The cast unboxes the stored Integer. For example, wheel position 29 gives the value
            // 30, which is passed to SleepBreathActivity.launch.
            int value = (int) valueList.get(index);
            SleepBreathActivity.launch(context,value);
        }
    }
}
