/*
 * Lets the user pick a session length of 1 to 90 minutes on a non-cyclic wheel, then opens
 * BreathPlayActivity with that length and the DiscoverBreathInfo this screen was launched with.
 * Views are bound in initEvents, the wheel is filled in initData2, and onClick reads the
 * selection.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import base.BasePresenter;

import getTag.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class BreathSetActivity extends BaseActivity {

    private ImageButton backImage;
    private TextView titleText;
    private WheelView wheelView;
    private Button nextButton;
    /**
     * Minute values in wheel order, so the minute at a wheel index is that index plus one.
     */
    List minutes;

    private DiscoverBreathInfo breathInfo;

    /**
     * Reads the parcelable "data" extra put by start; breathInfo stays null if the intent or
     * bundle is missing and is passed on unchanged.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        breathInfo = bundle.getParcelable("data");
    }

    public static void start(Context context, DiscoverBreathInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, BreathSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed; the screen only passes a choice on.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_breath_set;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        readIntent();
        if (breathInfo != null) {
            titleText.setText(breathInfo.getTitle());
        }
        wheelView.setDividerColor(getResources().getColor(ColorRes.cl_adjust_thumb));
        wheelView.setTextColorOut(getResources().getColor(ColorRes.cl_breath_des));
        wheelView.setTextColorCenter(getResources().getColor(ColorRes.cl_breath_des));
        // 关闭循环滚动
        wheelView.setCyclic(false);
        minutes = new ArrayList();
        // Fills 90 entries: index 0 holds 1 and index 89 holds 90.
        for (int i = 1; i <= 90; ++i) {
            minutes.add(i);
        }
        ListWheelAdapter wheelAdapter = new ListWheelAdapter(minutes);
        wheelView.setAdapter(wheelAdapter);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backImage = findViewById(IdRes.ib_back);
        titleText = findViewById(IdRes.tv_title);
        wheelView = findViewById(IdRes.options1);
        nextButton = findViewById(IdRes.btn_next);

        backImage.setOnClickListener(this);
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

        if (v.getId() == IdRes.ib_back) {
            finish();
        } else if (v.getId() == IdRes.btn_next) {
            // Maps the selected index back to its minute, e.g. index 29 gives 30, and starts the
            // session without finishing this screen.
            int curr = wheelView.getCurrentItem();
            int min = (int) minutes.get(curr);
            BreathPlayActivity.start(context, min, breathInfo);
        }
    }
}
