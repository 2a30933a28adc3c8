/*
 * Shows heart data in four period views (day, week, month and year), each a HeartDayFragment built
 * from the same date string with index 0 to 3. initFragments adds all four to one container in a
 * hidden state. showFragment then hides every one and reveals the one chosen by the radio group,
 * starting with day in initData2. refreshData forwards new data to all four, so the hidden views
 * stay current too.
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
import com.cylalia.lib_core.mvp.view.fragment.HeartDayFragment;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;

import presenter.BasePresenter2;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class HeartDetailActivity extends BaseActivity {

    private final String TAG = HeartDetailActivity.class.getSimpleName();

    private HeartDayFragment dayFragment;
    private HeartDayFragment weekFragment;
    private HeartDayFragment monthFragment;
    private HeartDayFragment yearFragment;
    private FragmentManager fragmentManager;

    private ImageView backIcon;
    private RadioGroup dateGroup;
    private RadioButton dayButton;

    private String date;

    /**
     * 展示详情页
     */
    public static void start(Context context, String date) {
        // The date string is handed to FeatureRouter. readDateExtra expects a "date" string extra
        // on the resulting intent.
        FeatureRouter.getInstance().openHeartDetail(context, date);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // This screen has no presenter, and the fragments load their own data.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_heart_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The order matters: the date must be read before the fragments are built from it.
        // dayButton must already have been found, which happens in initEvents.
        readDateExtra();
        initFragments();
        dayButton.setChecked(true);
        showFragment(0);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);// 初始化immersionbar
        immersionBar = ImmersionBar.with(this);// 初始化immersionbar
        // The title bar is attached to the toolbar only in dark mode; light mode changes just the
        // font and navigation bar colours.
        if(AppConfig2.isDarkMode){
            immersionBar.titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        }else{
            immersionBar.statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backIcon = findViewById(IdRes.iv_back);
        dateGroup = findViewById(IdRes.rg_sleep);
        dayButton = findViewById(IdRes.rb_day);

        backIcon.setOnClickListener(this);
        // Each radio id maps to a fragment index. An id not listed here leaves the current
        // fragment visible.
        dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_day) {
                    showFragment(0);
                } else if (checkedId == IdRes.rb_week) {
                    showFragment(1);
                } else if (checkedId == IdRes.rb_month) {
                    showFragment(2);
                } else if (checkedId == IdRes.rb_year) {
                    showFragment(3);
                }
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        // The toolbar is hidden because the layout has its own back icon, iv_back, handled in
        // onClick.
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }

    private void readDateExtra() {
        Intent intent = getIntent();
        // If an intent exists but has no "date" extra, date ends up null. The formatted current
        // date is used only when there is no intent at all.
        if (intent != null) {
            date = intent.getStringExtra("date");
        } else {
            date = DateUtils.formatDate(new Date());
        }
    }

    private void initFragments() {
        dayFragment = HeartDayFragment.newInstance(date, 0);
        weekFragment = HeartDayFragment.newInstance(date, 1);
        monthFragment = HeartDayFragment.newInstance(date, 2);
        yearFragment = HeartDayFragment.newInstance(date, 3);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any HeartDayFragment the manager still holds, such as one restored after the activity
        // was recreated, is removed first. This keeps the container from ending up with duplicate
        // fragments.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof HeartDayFragment) {
                transaction.remove(fragment);
            }
        }
        transaction.add(IdRes.rl_container, dayFragment);
        transaction.add(IdRes.rl_container, weekFragment);
        transaction.add(IdRes.rl_container, monthFragment);
        transaction.add(IdRes.rl_container, yearFragment);

        // All four start hidden, and initData2 then shows the day view through showFragment(0).
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);

        transaction.commit();
    }

    private void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);

        // A position outside 0..3 leaves all four fragments hidden.
        switch (position) {
            case 0:
                transaction.show(dayFragment);
                break;
            case 1:
                transaction.show(weekFragment);
                break;
            case 2:
                transaction.show(monthFragment);
                break;
            case 3:
                transaction.show(yearFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * 刷新数据
     *
     * @param date 日期
     */
    public void refreshData(int type, String date) {
        // Every fragment receives the same type and date, whether it is visible or not.
        dayFragment.refreshData(type, date);
        weekFragment.refreshData(type, date);
        monthFragment.refreshData(type, date);
        yearFragment.refreshData(type, date);
    }
}
