/*
 * Shows sleep statistics for one date as four fragments, day, week, month and year, sharing one
 * container. setupFragments either adds all four once, hidden, or reuses the ones the fragment
 * manager restored by tag. showFragment then hides every fragment and shows the chosen one; the
 * radio group drives it, and so does initData2 on first display. The date comes from the "date"
 * intent extra and is given to each fragment as an argument, and notifyFragments relays a date
 * change from one fragment to all four.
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
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.view.fragment.SleepDayFragment;
import com.cylalia.lib_core.mvp.view.fragment.SleepMonthFragment;
import com.cylalia.lib_core.mvp.view.fragment.SleepWeekFragment;
import com.cylalia.lib_core.mvp.view.fragment.SleepYearFragment;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;

import presenter.BasePresenter2;

import java.util.Date;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class SleepDetailActivity extends BaseActivity {
    private final String tag = SleepDetailActivity.class.getSimpleName();
    private String date;
    private RadioGroup sleepGroup;
    private RadioButton dayButton;
    private SleepDayFragment dayFragment;
    private SleepWeekFragment weekFragment;
    private SleepMonthFragment monthFragment;
    private SleepYearFragment yearFragment;
    private FragmentManager fragmentManager;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_detail;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The date must be loaded before setupFragments builds the argument bundle, and the
        // fragments must exist before showFragment touches them.
        loadDate();
        setupFragments();
        // Checking the day button can fire the group listener; the explicit showFragment(0) still
        // shows the day view when the button was already checked, as after a restore.
        dayButton.setChecked(true);
        showFragment(0);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        // Dark mode uses light status icons, the dark navigation colour and passes the toolbar to
        // titleBar; light mode uses dark icons on the white navigation colour.
        if (AppConfig2.isDarkMode) {
            immersionBar
                    .titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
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
    protected void initEvents() {
        backButton = findViewById(IdRes.iv_back);
        sleepGroup = findViewById(IdRes.rg_sleep);
        dayButton = findViewById(IdRes.rb_day);
        backButton.setOnClickListener(this);
        // Maps each radio id to the index showFragment expects: day 0, week 1, month 2, year 3;
        // other ids do nothing.
        sleepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }

    private void loadDate() {
        Intent intent = getIntent();
        if (intent != null) {
            // With an intent present, a missing extra leaves date null; today's formatted date is
            // used only when there is no intent at all.
            date = intent.getStringExtra("date");
        } else {
            Date currentDate = new Date();
            date = DateUtils.formatDate(currentDate);
        }
    }

    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        // Only the day tag is checked, so the other three are assumed restored with it; each cast
        // must match the type stored under that tag.
        if (fragmentManager.findFragmentByTag("sleep_day") != null) {
            // Reuse the fragments the manager restored instead of adding a second set.
            dayFragment = (SleepDayFragment) fragmentManager.findFragmentByTag("sleep_day");
            weekFragment = (SleepWeekFragment) fragmentManager.findFragmentByTag("sleep_week");
            monthFragment = (SleepMonthFragment) fragmentManager.findFragmentByTag("sleep_month");
            yearFragment = (SleepYearFragment) fragmentManager.findFragmentByTag("sleep_year");
            return;
        }
        // One bundle holding the date goes to all four fragments.
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        dayFragment = new SleepDayFragment();
        weekFragment = new SleepWeekFragment();
        monthFragment = new SleepMonthFragment();
        yearFragment = new SleepYearFragment();
        fragmentManager = getSupportFragmentManager();
        dayFragment.setArguments(bundle);
        weekFragment.setArguments(bundle);
        monthFragment.setArguments(bundle);
        yearFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(IdRes.rl_container, dayFragment, "sleep_day");
        fragmentTransaction.add(IdRes.rl_container, weekFragment, "sleep_week");
        fragmentTransaction.add(IdRes.rl_container, monthFragment, "sleep_month");
        fragmentTransaction.add(IdRes.rl_container, yearFragment, "sleep_year");
        // All start hidden so nothing shows until showFragment picks one; commits run in order, so
        // the later show applies after these adds.
        fragmentTransaction.hide(dayFragment);
        fragmentTransaction.hide(weekFragment);
        fragmentTransaction.hide(monthFragment);
        fragmentTransaction.hide(yearFragment);
        fragmentTransaction.commit();
    }

    private void showFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding all four first leaves exactly one visible; a position outside 0 to 3 leaves all
        // of them hidden.
        fragmentTransaction.hide(dayFragment);
        fragmentTransaction.hide(weekFragment);
        fragmentTransaction.hide(monthFragment);
        fragmentTransaction.hide(yearFragment);
        switch (position) {
            case 0:
                fragmentTransaction.show(dayFragment);
                break;
            case 1:
                fragmentTransaction.show(weekFragment);
                break;
            case 2:
                fragmentTransaction.show(monthFragment);
                break;
            case 3:
                fragmentTransaction.show(yearFragment);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    public static void launch(Context context, String date) {
        // Opening is delegated to FeatureRouter; loadDate reads the date from the "date" extra of
        // whatever intent starts the screen.
        FeatureRouter.getInstance().openSleepDetail(context, date);
    }

    /**
     * 将来源 Fragment 和日期转发给日、周、月、年四个 Fragment。
     */
    public void notifyFragments(BaseBluetoothDataFragment source, String date) {
        // Requires setupFragments to have run, as all four fields are used without null checks;
        // each fragment takes the same pair through its own method.
        dayFragment.syncDateFromFragment(source, date);
        weekFragment.scrollToDate(source, date);
        monthFragment.syncDate(source, date);
        yearFragment.onSiblingDateChanged(source, date);
    }
}
