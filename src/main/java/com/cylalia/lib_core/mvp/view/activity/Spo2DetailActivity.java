/*
 * Blood-oxygen detail screen hosting four Spo2DayFragment instances, one per period (day, week,
 * month and year), all built for the date from the launch intent. The fragments are added hidden
 * in a single transaction. A radio group then picks the period, and showPeriod hides all four
 * before showing the chosen one. initData2 relies on initEvents having already found dayButton,
 * because it checks that button before showing the day period. refreshData pushes a new type and
 * date to every fragment at once.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.view.fragment.Spo2DayFragment;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;

import base.BasePresenter;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/**
 * 血氧详情
 */
public class Spo2DetailActivity extends BaseActivity {

    private final String tag = Spo2DetailActivity.class.getSimpleName();

    private RadioGroup periodGroup;
    /**
     * All four are the same class. The second argument to newInstance (0 to 3) selects the period
     * each one renders.
     */
    private Spo2DayFragment dayFragment, weekFragment, monthFragment, yearFragment;
    private FragmentManager fragmentManager;
    private ImageView backButton;
    private RadioButton dayButton;
    private String date;

    /**
     * Launching is delegated to FeatureRouter, which receives the date string to pass along.
     */
    public static void start(Context context, String dateStr) {
        FeatureRouter.getInstance().openSpo2Detail(context, dateStr);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_spo2_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Order matters here. The date must be read before the fragments are built with it, and
        // the fragments must exist before showPeriod hides and shows them.
        readDateArg();
        initFragments();
        dayButton.setChecked(true);
        showPeriod(0);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark mode pins the title bar to the toolbar and uses light icons on the dark navigation
        // bar color. Light mode uses dark status and navigation icons on color_write.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.titleBar(toolbar).statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.iv_back);
        periodGroup = findViewById(IdRes.rg_sleep);
        dayButton = findViewById(IdRes.rb_day);
        backButton.setOnClickListener(this);
        // Maps each radio id to the period index used by showPeriod; any other id is ignored.
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_day) {
                    showPeriod(0);
                } else if (checkedId == IdRes.rb_week) {
                    showPeriod(1);
                } else if (checkedId == IdRes.rb_month) {
                    showPeriod(2);
                } else if (checkedId == IdRes.rb_year) {
                    showPeriod(3);
                }
            }
        });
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
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        }
    }

    /**
     * 读取传递过来的日期
     */
    private void readDateArg() {
        Intent intent = getIntent();
        // With no intent, today's date formatted by DateUtils is used. An intent without a "date"
        // extra leaves date null, because getStringExtra returns null for a missing key.
        if (intent != null) {
            date = intent.getStringExtra("date");
        } else {
            date = DateUtils.formatDate(new Date());
        }
    }

    private void initFragments() {
        dayFragment = Spo2DayFragment.newInstance(date, 0);
        weekFragment = Spo2DayFragment.newInstance(date, 1);
        monthFragment = Spo2DayFragment.newInstance(date, 2);
        yearFragment = Spo2DayFragment.newInstance(date, 3);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // After a configuration change, the fragment manager restores the old fragments. Removing
        // every restored Spo2DayFragment in the same transaction leaves only the four new ones in
        // the container, so no stale copy stays stacked underneath.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored instanceof Spo2DayFragment) {
                ft.remove(restored);
            }
        }
        ft.add(IdRes.rl_container, dayFragment);
        ft.add(IdRes.rl_container, weekFragment);
        ft.add(IdRes.rl_container, monthFragment);
        ft.add(IdRes.rl_container, yearFragment);
        // All four start hidden, and showPeriod decides which one appears.
        ft.hide(dayFragment);
        ft.hide(weekFragment);
        ft.hide(monthFragment);
        ft.hide(yearFragment);
        ft.commit();
    }

    /**
     * @param type 0：日，1：周，2：月，3：年
     */
    private void showPeriod(int type) {
        // Hiding all four before showing one leaves exactly one visible fragment for types 0 to 3.
        // A type outside that range leaves all four hidden.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(dayFragment);
        ft.hide(weekFragment);
        ft.hide(monthFragment);
        ft.hide(yearFragment);
        switch (type) {
            case 0:
                ft.show(dayFragment);
                break;
            case 1:
                ft.show(weekFragment);
                break;
            case 2:
                ft.show(monthFragment);
                break;
            case 3:
                ft.show(yearFragment);
                break;
        }
        ft.commit();
    }

    /**
     * 刷新数据
     */
    public void refreshData(int type, String date) {
        // Every period fragment gets the same type and date, so hidden views stay in step with the
        // visible one.
        dayFragment.jumpToDate(type, date);
        weekFragment.jumpToDate(type, date);
        monthFragment.jumpToDate(type, date);
        yearFragment.jumpToDate(type, date);
    }
}
