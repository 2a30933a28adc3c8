/*
 * Shows one date's blood pressure detail across four BpDayFragment instances created with type 0
 * to 3, stacked in rl_container with one visible at a time. initData2 reads the date, finds or
 * builds the fragments, checks the day button and shows type 0. Later radio checks switch tabs
 * through showFragment. Fragments are tagged bp_tab_0 to bp_tab_3 so that after recreation the
 * manager's restored copies are reused instead of new ones being added. initData2 needs dayRadio
 * from initEvents, so initEvents must run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.BpDayFragment;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;

import presenter.BasePresenter2;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class BpDetailActivity extends BaseActivity {
    private final String tag = BpDetailActivity.class.getSimpleName();
    private ImageView backButton;
    private RadioGroup radioGroup;
    private RadioButton dayRadio;
    private BpDayFragment dayFragment,weekFragment,monthFragment,yearFragment;
    private FragmentManager fragmentManager;
    private String date;

    /**
     * Falls back to today only when getIntent returns null; an intent without a "date" extra
     * leaves date null.
     */
    private void initDate() {
        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("date");
        }else{
            date = DateUtils.formatDate(new Date());
        }
    }

    /**
     * Reuse happens only when all four tags are found; if any one is missing, four new fragments
     * are built and added.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        dayFragment = (BpDayFragment) fragmentManager.findFragmentByTag("bp_tab_0");
        weekFragment = (BpDayFragment) fragmentManager.findFragmentByTag("bp_tab_1");
        monthFragment = (BpDayFragment) fragmentManager.findFragmentByTag("bp_tab_2");
        yearFragment = (BpDayFragment) fragmentManager.findFragmentByTag("bp_tab_3");
        // On reuse no transaction is made here; showFragment(0) in initData2 then sets which tab
        // is visible.
        if (dayFragment != null && weekFragment != null && monthFragment != null && yearFragment != null) {
            return;
        }
        dayFragment = BpDayFragment.newInstance(date,0);
        weekFragment = BpDayFragment.newInstance(date,1);
        monthFragment = BpDayFragment.newInstance(date,2);
        yearFragment = BpDayFragment.newInstance(date,3);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // These tags must match the ones looked up above, or recreation would add a second set on
        // top of the restored one.
        transaction.add(IdRes.rl_container, dayFragment, "bp_tab_0");
        transaction.add(IdRes.rl_container, weekFragment, "bp_tab_1");
        transaction.add(IdRes.rl_container, monthFragment, "bp_tab_2");
        transaction.add(IdRes.rl_container, yearFragment, "bp_tab_3");
        // All four start hidden, so showFragment alone decides which one appears.
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        transaction.commit();
    }

    /**
     * Hides all four, then shows the one for type; a type outside 0 to 3 leaves every tab hidden.
     */
    private void showFragment(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);

        switch (type) {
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

    public static void start(Context context, String date) {
        final Intent intent = new Intent();
        intent.setClass(context, BpDetailActivity.class);
        intent.putExtra("date", date);
        // The extra key "date" must match the one initDate reads.
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_bp_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        initDate();
        initFragments();
        // Checking the button fires the group listener only if it was unchecked, so the explicit
        // showFragment(0) shows the day tab either way.
        dayRadio.setChecked(true);
        showFragment(0);
    }
    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.titleBar(toolbar).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }
    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.iv_back);
        radioGroup = findViewById(IdRes.rg_sleep);
        dayRadio = findViewById(IdRes.rb_day);
        backButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to the type index showFragment expects: day 0, week 1, month
                // 2, year 3.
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
    public boolean isStatusBarEnabled() {
        return true;
    }
    @Override
    public boolean isToolbarVisible() {
        return false;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.iv_back) {
            finish();
        }
    }

    /**
     * Forwards to all four fragments, hidden ones included, so switching tabs later already shows
     * the new date; the fields are null until initFragments has run.
     */
    public void refreshData(int dayType, String date) {
        dayFragment.jumpToDate(dayType, date);
        weekFragment.jumpToDate(dayType, date);
        monthFragment.jumpToDate(dayType, date);
        yearFragment.jumpToDate(dayType, date);
    }
}
