/*
 * Lets the user set a goal for one sport type on three tabbed pages (distance, duration and heat,
 * created with codes 1001, 1002 and 1003) and then start the workout. Each SetSportGoalFragment
 * reports edits through onGoalChanged, which keeps only the latest type and value. The start
 * button opens a background-location dialog. Its "later" button passes the stored goal to
 * SportCountdownActivity and finishes, while its settings button opens permission settings and
 * keeps this screen open.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.view.fragment.SetSportGoalFragment;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import presenter.BasePresenter2;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SetSportGoalActivity extends BaseActivity implements SetSportGoalFragment.SportGoalListener {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Read from the "type" extra, 0 when absent, and passed to each fragment and to the countdown.
     */
    private int sportType = 0;
    /**
     * The defaults match the first tab's code, with an empty value until a fragment reports a
     * change.
     */
    private int goalType = 1001;
    private String goalValue = "";
    private AlertDialogBuilder tipDialog;

    public static void launch(Context context, int sportType) {
        FeatureRouter.getInstance().openSetSportGoal(context, sportType);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_set_sport_goal;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        setToolbarTitle(getString(StringRes.string_set_goal));

        if (intent != null) {
            sportType = intent.getIntExtra("type", 0);
        }

        String[] titles = {getString(StringRes.string_distance), getString(StringRes.string_duration), getString(StringRes.string_heat)};
        ArrayList sportGoalFragmentList = new ArrayList<>();
        sportGoalFragmentList.add(SetSportGoalFragment.newInstance(sportType, 1001));
        sportGoalFragmentList.add(SetSportGoalFragment.newInstance(sportType, 1002));
        sportGoalFragmentList.add(SetSportGoalFragment.newInstance(sportType, 1003));

        SportViewPagerAdapter adapter = new SportViewPagerAdapter(getSupportFragmentManager(), titles, sportGoalFragmentList);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager, titles, this, sportGoalFragmentList);
    }

    @Override
    protected void initEvents() {
        viewPager = findViewById(IdRes.set_goal_viewPager);
        slidingTabLayout = findViewById(IdRes.set_goal_slidingTabLayout);

        findViewById(IdRes.set_sport_goal_start_sport).setOnClickListener(this);
    }

    private void showBackgroundLocationDialog() {
        tipDialog = new AlertDialogBuilder(context).build();
        tipDialog.setTitle(getString(StringRes.string_tip));
        tipDialog.setMessage(getString(StringRes.string_go_to_background_location_tip));
        // Opens permission settings and dismisses the dialog without starting; the user has to tap
        // start again.
        tipDialog.setPositiveButton(getString(StringRes.string_go_to_set), this::onKeepAliveClick);
        tipDialog.setNegativeButton(getString(StringRes.string_later), this::onLaterClick);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    private void onKeepAliveClick(View view) {
        PermissionSettingActivity.startPermissionSettings(this);
        tipDialog.dismiss();
    }

    private void onLaterClick(View view) {
        // Starts the countdown with whatever goal was last reported, or with the defaults if none
        // was.
        SportCountdownActivity.start(this, sportType, goalType, goalValue);
        tipDialog.dismiss();
        finish();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.set_sport_goal_start_sport){
            showBackgroundLocationDialog();
        }
    }

    @Override
    public void onGoalChanged(int goalType, String value) {
        this.goalType = goalType;
        this.goalValue = value;
        LogUtils.info(getClass().getSimpleName(), "type = " + goalType + " ; value = " + value);
    }
}
