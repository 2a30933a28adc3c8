/*
 * Builds a new weight plan from a start weight, goal weight and length passed in the Intent, shows
 * its estimates and saves it through the presenter. start packs the three values. initEvents binds
 * the views and calls readIntent, which uses 75, 70 and 21 for any missing extra. initData2 then
 * derives the dates, the loss, a daily burn figure, a daily intake figure from the user's sex and
 * age, and minutes for seven sports. It fills the views and the horizontal sport list, and finally
 * passes a WeightPlan holding the same numbers to savePlan.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.WeightSportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.weight.WeightSport;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.WeightReduceView;

import java.util.ArrayList;
import java.util.List;

import contract2.SettingsView;
import contract2.WeightPlanPresenter;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightPlanResultActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    private static final String TAG = WeightPlanResultActivity.class.getSimpleName();

    private ImageView backButton;
    private ImageView moreButton;
    private WeightReduceView weightView;
    private TextView startDateText;
    private TextView endDateText;
    private TextView weightText;
    private TextView reduceWeightText;
    private TextView activityText;
    private TextView intakeText;
    private TextView dayText;

    private RecyclerView sportList;
    private WeightSportAdapter sportAdapter;
    private List sports;

    boolean metric = true;

    /**
     * Kept unconverted; the display runs it through kgToPounds when metric is false.
     */
    private float weight;

    private float goalWeight;

    /**
     * Plan length in days. It sets the end time and the weekly term of the burn estimate.
     */
    private int planDays;

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) { weight = intent.getFloatExtra("weight", 75);
            goalWeight = intent.getFloatExtra("goalWeight", 70);
            planDays = intent.getIntExtra("day", 21);
        }
    }



    /**
     * The keys "weight", "goalWeight" and "day" must match those readIntent reads.
     */
    public static void start(Context context, float weight,float goalWeight, int planDays) {
        Intent starter = new Intent();
        starter.setClass(context, WeightPlanResultActivity.class);
        starter.putExtra("weight", weight);
        starter.putExtra("goalWeight", goalWeight);
        starter.putExtra("day", planDays);
        context.startActivity(starter);
    }


    @Override
    protected WeightPlanPresenter createPresenter() {
        return new WeightPresenter(this);
    }

    @Override
    public void onSportListLoaded(List sportRecords, List sportRecords2) {

    }

    @Override
    public void onPlanLoaded() {

    }

    @Override
    public void onUploadWeightSuccess() {
        LogUtils.log(TAG, "onUploadWeightSuccess");
    }

    @Override
    public void onUploadWeightFail() {
        LogUtils.log(TAG, "onUploadWeightFail");
    }

    @Override
    public void onUploadWeightPlanSuccess() {
        LogUtils.log(TAG, "onUploadWeightPlanSuccess");
    }

    @Override
    public void onUploadWeightPlanFail() {
        LogUtils.log(TAG, "onUploadWeightPlanFail");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_plan_result;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Times are seconds since the epoch. The end time adds 86400 per day, so 21 days puts it
        // 1,814,400 seconds after now.
        long now = DateUtils.getCurrentTimeMillis() / 1000;
        long end = now+ planDays*86400;

        metric = (boolean) SPUtils.get(context, "metric", true);

        float[] weightA = new float[]{weight, goalWeight};
        float max = Math.max(weight,goalWeight);
        float min = Math.min(weight,goalWeight);
        // The chart bounds are padded by one unit above the larger weight and below the smaller
        // one.
        weightView.setData(weightA, max + 1, min - 1,metric);

        LogUtils.log(TAG, "set data");
        startDateText.setText(DateUtils.formatDate("" + now, getString(res.StringRes.app_date_format3)));
        endDateText.setText(DateUtils.formatDate("" + end, getString(res.StringRes.app_date_format3)));

        if (metric) {
            weightText.setText(weight + getString(StringRes.app_weight_unit) +"-"+ goalWeight + getString(StringRes.app_weight_unit));
        }else{
            weightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weight)) + getString(StringRes.app_weight_unit2) +"-"+
                    AppUtils.roundToOneDecimal(AppUtils.kgToPounds(goalWeight)) + getString(StringRes.app_weight_unit2));
        }
        // 体重，减体重，日消耗热量，摄入热量，累计消耗；
        float reduceWeight = AppUtils.roundToOneDecimal(weight - goalWeight);

        if (metric) {
            reduceWeightText.setText(reduceWeight + getString(StringRes.app_weight_unit));
        }else{
            reduceWeightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(reduceWeight)) + getString(StringRes.app_weight_unit2));
        }


        // planDays/7 is integer division, so only whole weeks count: 20 days counts as 2. Example:
        // a loss of 5.0 over 21 days gives 1540 - 687 + 667 = 1520. A goal above the start weight
        // makes the loss negative, e.g. -5.0 gives -1560, and that sign carries into each sport
        // value.
        int consumeCal = (int) (reduceWeight * 308 - (planDays / 7) * 229 + 667);
        activityText.setText(consumeCal + getString(StringRes.app_calorie_unit));


        int sex = UserOperationManager.get().getGender();
        int nowYear = DateUtils.getYear(System.currentTimeMillis()/1000);
        // The birth string must begin with a numeric year before its first '-', otherwise parseInt
        // throws.
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        // Age stays 0 when the birth year is not before the current year, which places such users
        // in the under-30 band.
        int age = 0;
        if (nowYear > birthYear){
            age = nowYear - birthYear;
        }
        int intakeCal;
        // Any sex value other than 1 takes the second branch. Each branch is weight times a factor
        // plus a constant, chosen by age band: under 30, under 60, or older. Example: sex 1, age
        // 35 and 75 kg give 862.5 + 880 = 1742.5, truncated to 1742.
        if (sex == 1) {//男士
            if (age < 30) {
                intakeCal = (int) (weight * 15.2f + 680f);
            } else if (age < 60) {
                intakeCal = (int) (weight * 11.5f + 880f);
            } else {
                intakeCal = (int) (weight * 13.4f + 490f);
            }
        }else{
            if (age < 30) {
                intakeCal = (int) (weight * 14.6f + 450f);
            } else if (age < 60) {
                intakeCal = (int) (weight * 8.6f + 830f);
            } else {
                intakeCal = (int) (weight * 10.4f + 600f);
            }
        }


        intakeText.setText(intakeCal + getString(StringRes.app_calorie_unit));
        dayText.setText(planDays + getString(StringRes.app_day_unit));

        // Each value divides consumeCal by a per-sport factor, then by the start weight, then by
        // 0.0175, and truncates. With 1520 and 75, housework is 1520/3/75/0.0175 = 386 and
        // ballGame is 1520/10/75/0.0175 = 115.
        int housework = (int) ((consumeCal/3f)/weight/0.0175f );
        int walk = (int) ((consumeCal/4.3f)/weight/0.0175f );
        int gym = (int) ((consumeCal/5.6f)/weight/0.0175f );
        int riding = (int) ((consumeCal/6.8f)/weight/0.0175f );
        int swim = (int) ((consumeCal/8f)/weight/0.0175f );
        int run = (int) ((consumeCal/9f)/weight/0.0175f );
        int ballGame = (int) ((consumeCal/10f)/weight/0.0175f );

        WeightSport housework1 = new WeightSport(DrawableRes2.sports_record_housework, StringRes.app_weight_sport1, housework);
        WeightSport walk1 = new WeightSport(DrawableRes2.sports_record_walk_3, StringRes.app_weight_sport2, walk);
        WeightSport gym1 = new WeightSport(DrawableRes2.sports_record_gym_3, StringRes.app_weight_sport3, gym);
        WeightSport riding1 = new WeightSport(DrawableRes2.sports_record_riding_3, StringRes.app_weight_sport4, riding);
        WeightSport swim1 = new WeightSport(DrawableRes2.sports_record_swim_3, StringRes.app_weight_sport5,swim);
        WeightSport run1 = new WeightSport(DrawableRes2.sports_record_run_3, StringRes.app_weight_sport6, run);
        WeightSport ballGame1 = new WeightSport(DrawableRes2.sports_record_ball_game, StringRes.app_weight_sport7, ballGame);

        sports = new ArrayList();
        sports.add(housework1);
        sports.add(walk1);
        sports.add(gym1);
        sports.add(riding1);
        sports.add(swim1);
        sports.add(run1);
        sports.add(ballGame1);
        // The list scrolls horizontally and shows the seven entries in the order they were added.
        sportList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        sportAdapter = new WeightSportAdapter(context, sports);
        sportList.setAdapter(sportAdapter);

        // Each run of initData2 builds a fresh plan and passes it to savePlan, carrying the same
        // numbers shown on screen.
        WeightPlan plan = new WeightPlan();
        plan.setStartTime(now);
        plan.setEndTime(end);
        plan.setMid(UserOperationManager.get().getUid());
        plan.setWeight(weight);
        plan.setTargetWeight(goalWeight);
        plan.setPlanTime(planDays);
        plan.setConsumeCal(consumeCal);
        plan.setIntakeCal(intakeCal);
        // Stored as a bracketed, comma-separated list in the same order as the sport list. With
        // 1520 and 75 this gives "[386,269,206,170,144,128,115]".
        plan.setRecommendedExercise("[" +
                housework + "," +
                walk + "," +
                gym + "," +
                riding + "," +
                swim + "," +
                run + "," +
                ballGame + "]");
       presenter.savePlan(plan);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // The navigation bar uses the toolbar colour with light icons when
        // AppConfig2.toolbarColoredStatusBar is set, otherwise color_write with dark icons. init
        // applies the result.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.toolbarColoredStatusBar) {
            immersionBar.navigationBarColor(ColorRes.color_toolbar_bg)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }

        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.iv_back);
        moreButton = findViewById(IdRes.iv_more);
        weightView = findViewById(IdRes.wr_weight);
        startDateText = findViewById(IdRes.tv_start_date);
        endDateText = findViewById(IdRes.tv_end_date);
        weightText = findViewById(IdRes.tv_weight);
        reduceWeightText = findViewById(IdRes.tv_reduce_weight);
        activityText = findViewById(IdRes.tv_activity);
        intakeText = findViewById(IdRes.tv_intake);
        dayText = findViewById(IdRes.tv_day);
        sportList = findViewById(IdRes.rcy_sport);

        // readIntent fills the inputs initData2 reads, so it must run before that method.
        readIntent();

        // INVISIBLE hides the unused menu icon but keeps its layout space.
        moreButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onRecordsLoaded(List weightRecords) {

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
        // Only the back icon is handled here, after the base handler has run.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onLoadingHidden() {

    }

    @Override
    public void onNetworkError() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
