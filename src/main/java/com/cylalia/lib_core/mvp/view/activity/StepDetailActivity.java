/*
 * Hosts four StepDayFragment instances for one date, created with modes 0 to 3, and shows one at a
 * time as the day, week, month and year radio buttons change. initFragments first removes any
 * StepDayFragment the fragment manager already holds, then adds all four to the container hidden.
 * showFragment hides all four and shows the chosen one in a single transaction. initData2 reads
 * the date, builds the fragments and selects the day view; because it uses dayRadio, initEvents
 * must have run before it.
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
import com.cylalia.lib_core.mvp.view.fragment.StepDayFragment;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;

import presenter.BasePresenter2;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class StepDetailActivity extends BaseActivity {

    private ImageView backIcon; // 返回图标

    private RadioGroup sleepGroup; // 步数分组

    private RadioButton dayRadio; // 日单选按钮
    protected String date; // 日期
    private final String tag = StepDetailActivity.class.getSimpleName();

    protected FragmentManager fragmentManager;
    protected StepDayFragment dayFragment;
    protected StepDayFragment weekFragment;
    protected StepDayFragment monthFragment;
    protected StepDayFragment yearFragment;


    /**
     * The date comes from the date extra; the current date, formatted by DateUtils, is used only
     * when there is no intent.
     */
    private void initDate() {
        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
        } else {
            date = DateUtils.formatDate(new Date());
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_step_detail;
    }

    @Override
    protected void initData2(Bundle state) {
        initDate();
        initFragments();
        // If the day button was not already checked, checking it fires the group listener, which
        // calls showFragment(0); the direct call below makes sure the day view is shown in either
        // case.
        dayRadio.setChecked(true);
        showFragment(0);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            // Only the dark-mode branch applies titleBar to the toolbar.
            immersionBar.titleBar(toolbar).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backIcon = findViewById(IdRes.iv_back);
        sleepGroup = findViewById(IdRes.rg_sleep);
        dayRadio = findViewById(IdRes.rb_day);

        backIcon.setOnClickListener(this);

        sleepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the four buttons leave the currently shown fragment unchanged.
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
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        }
    }

    public static void start(Context context, String date) {
        // The screen is opened through FeatureRouter instead of an intent built here.
        FeatureRouter.getInstance().openStepDetail(context, date);
    }

    protected void initFragments() {
        dayFragment = StepDayFragment.newInstance(date, 0);
        weekFragment = StepDayFragment.newInstance(date, 1);
        monthFragment = StepDayFragment.newInstance(date, 2);
        yearFragment = StepDayFragment.newInstance(date, 3);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing StepDayFragment instances that the manager already holds, such as ones restored
        // when the activity is recreated, keeps the container from ending up with two sets.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof StepDayFragment) {
                transaction.remove(fragment);
            }
        }
        transaction.add(IdRes.rl_container, dayFragment);
        transaction.add(IdRes.rl_container, weekFragment);
        transaction.add(IdRes.rl_container, monthFragment);
        transaction.add(IdRes.rl_container, yearFragment);

        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);

        // commit is asynchronous, so the fragments are attached after this method returns, not
        // during it.
        transaction.commit();
    }

    private void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        // Any position outside 0 to 3 leaves all four fragments hidden.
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
     * Forwards type and date to all four fragments so the hidden ones stay in step with the
     * visible one.
     */
    public void refreshFragments(int type, String date) {
        dayFragment.jumpToDate(type, date);
        weekFragment.jumpToDate(type, date);
        monthFragment.jumpToDate(type, date);
        yearFragment.jumpToDate(type, date);
    }
}
