/*
 * Shows the details of one saved weight plan passed in through the launching Intent, and offers a
 * drop-down menu to delete or share it. start packs the plan and a type flag into the Intent.
 * initEvents binds the views and then calls readIntent, which fills the plan and type fields.
 * initData2 reads those fields and the bound views to fill in dates, weights, the weight chart,
 * BMI and plan length, so it needs initEvents to have run first. The type field decides which
 * popup row is visible and whether the more button shows.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.weight.WeightSport;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomPopupWindow;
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
import res.StyleRes;

public class WeightPlanInfoActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    private static final String TAG = WeightPlanInfoActivity.class.getSimpleName();

    /**
     * Read from SPUtils in initData2 with a default of true. When false, each weight label is
     * passed through kgToPounds and rounded to one decimal before display.
     */
    boolean metric = true;

    private int type = 0;//0表示指定计划，1表示计划历史

    private ImageView backButton;
    private ImageView moreButton;
    private WeightReduceView weightView;
    private TextView startDateText;
    private TextView endDateText;
    private TextView weightText;
    private TextView reduceWeightText;
    private TextView reduceWeight2Text;
    private TextView bmiText;
    private TextView dayText;

    /**
     * Filled by readIntent from the "plan" parcelable. initData2 and both popup listeners use it
     * without a null check, so the screen must be launched through start or with that extra set.
     */
    private WeightPlan plan;
    private List sports;

    /**
     * Must run after moreButton is bound, since it may hide it. The "type" extra defaults to 0
     * when absent. The more button is removed with GONE, freeing its space, only for type 1 while
     * AppConfig2.isNotificationOn is false.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                plan = bundle.getParcelable("plan");
            }
            type = intent.getIntExtra("type", 0);
            if (!AppConfig2.isNotificationOn && type == 1) {
                moreButton.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Built lazily on the first tap of the more button and reused afterwards, so bindPopupView
     * runs once, against the type value current at that first build.
     */
    private CustomPopupWindow popup;

    /**
     * Shows exactly one of the two rows: type 0 keeps rl_date, which deletes the plan, and any
     * other type keeps rl_history, which opens the share screen. Both listeners are attached
     * either way, but only the visible row can be tapped.
     */
    private void bindPopupView(View v, int layoutResId) {
        RelativeLayout rlDate = v.findViewById(IdRes.rl_date);
        RelativeLayout rlHistory = v.findViewById(IdRes.rl_history);
        if (type ==0){
            rlHistory.setVisibility(View.GONE);
        }else{
            rlDate.setVisibility(View.GONE);
        }
        rlDate.setOnClickListener(new PlanDeleteListener());
        rlHistory.setOnClickListener(new PlanShareListener());
    }

    private void showPopup(View v) {
        if (null == popup) {
            // The builder's listener hands the inflated content view to bindPopupView, which wires
            // the rows before the popup is first shown.
            popup = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                    .setWindowAlpha(1f)
                    .setContentLayout(LayoutRes.view_weight_plan_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setListener((view, layoutResId) ->
                            bindPopupView(view, layoutResId))
                    .setTouchable(true)
                    .build();
        }

        popup.showAsDropDown(v);
    }

    /**
     * The extra keys "plan" and "type" must match the ones readIntent reads.
     */
    public static void start(Context context, WeightPlan plan, int type) {
        Intent starter = new Intent();
        starter.setClass(context, WeightPlanInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("plan", plan);
        starter.putExtras(bundle);
        starter.putExtra("type", type);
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
        return LayoutRes.activity_weight_plan_info;
    }

    /**
     * Height arrives in centimetres and is converted to metres before squaring. Example: 70 kg and
     * 175 cm give 70 / 3.0625 = 22.857, rounded to 22.9. A height of 0 makes the float division
     * yield infinity or NaN instead of throwing.
     */
    float calcBmi(float weight, float height) {
        height /= 100;//cm到M
        LogUtils.log(TAG, "height2 = " + height);
        float bmi = weight / (height * height);
        bmi = (float) NumberUtils.round(bmi, 1);
        return bmi;
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        metric = (boolean) SPUtils.get(context, "metric", true);

        float[] weight = new float[]{plan.getWeight(), plan.getTargetWeight()};
        float max = Math.max(plan.getWeight(), plan.getTargetWeight());
        float min = Math.min(plan.getWeight(), plan.getTargetWeight());
        // The chart bounds are padded by one unit above the larger weight and below the smaller
        // one, so 75 and 70 give 76 and 69.
        weightView.setData(weight, max + 1, min - 1, metric);

        LogUtils.log(TAG, "set data");

        // Start and end times are handed to DateUtils.formatDate as decimal strings with the
        // app_date_format3 pattern.
        startDateText.setText(DateUtils.formatDate("" + plan.getStartTime(), getString(res.StringRes.app_date_format3)));
        endDateText.setText(DateUtils.formatDate("" + plan.getEndTime(), getString(res.StringRes.app_date_format3)));

        if (metric) {
            weightText.setText(plan.getWeight() + getString(StringRes.app_weight_unit));
            reduceWeightText.setText(plan.getTargetWeight() + getString(StringRes.app_weight_unit));
        }else{
            weightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getWeight())) + getString(StringRes.app_weight_unit2));
            reduceWeightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getTargetWeight())) + getString(StringRes.app_weight_unit2));
        }
        float reduceWeight;
        // When the plan carries a positive final weight, the loss shown is start minus final. Zero
        // or less falls back to start minus target. Example: start 75 with final 72.3 gives 2.7,
        // and with no final and target 70 it gives 5.0.
        float finalWeight = plan.getFinalWeight();
        if (finalWeight > 0f) {
            reduceWeight = AppUtils.roundToOneDecimal(plan.getWeight() - finalWeight);
        }else{
            reduceWeight = AppUtils.roundToOneDecimal(plan.getWeight()  - plan.getTargetWeight());
        }

        if (metric) {
            reduceWeight2Text.setText(reduceWeight + getString(StringRes.app_weight_unit));
        }else{
            reduceWeight2Text.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(reduceWeight)) + getString(StringRes.app_weight_unit2));
        }

        // BMI uses the user's current weight and height from UserOperationManager, not the plan's
        // weights.
        float bmi = calcBmi(UserOperationManager.get().getWeight(), UserOperationManager.get().getHeight());
        bmiText.setText("" + bmi);


        // Same estimate as WeightPlanResultActivity: 308 per unit of loss, minus 229 times
        // planTime/7, plus 667, truncated to int. Example: a loss of 5.0 over 21 days gives 1540 -
        // 687 + 667 = 1520.
        int consumeCal = (int) (reduceWeight * 308 - (plan.getPlanTime() / 7) * 229 + 667);

        int sex = UserOperationManager.get().getGender();
        int nowYear = DateUtils.getYear(System.currentTimeMillis()/1000);
        // The birth string must begin with a numeric year before its first '-', otherwise
        // Integer.parseInt throws and initData2 stops here.
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        dayText.setText(plan.getPlanTime() + getString(StringRes.app_day_unit));

        // Each value divides consumeCal by a per-sport factor, then by the plan's start weight,
        // then by 0.0175, and truncates. With 1520 and 75, housework gives 1520/3/75/0.0175 = 386.
        // The factors grow from 3 to 10 down the list, so the values shrink.
        WeightSport housework = new WeightSport(DrawableRes2.sports_record_housework, StringRes.app_weight_sport1, (int) ((consumeCal / 3f) / plan.getWeight() / 0.0175f));
        WeightSport walk = new WeightSport(DrawableRes2.sports_record_walk_3, StringRes.app_weight_sport2, (int) ((consumeCal / 4.3f) / plan.getWeight() / 0.0175f));
        WeightSport gym = new WeightSport(DrawableRes2.sports_record_gym_3, StringRes.app_weight_sport3, (int) ((consumeCal / 5.6f) / plan.getWeight() / 0.0175f));
        WeightSport riding = new WeightSport(DrawableRes2.sports_record_riding_3, StringRes.app_weight_sport4, (int) ((consumeCal / 6.8f) / plan.getWeight() / 0.0175f));
        WeightSport swim = new WeightSport(DrawableRes2.sports_record_swim_3, StringRes.app_weight_sport5, (int) ((consumeCal / 8f) / plan.getWeight() / 0.0175f));
        WeightSport run = new WeightSport(DrawableRes2.sports_record_run_3, StringRes.app_weight_sport6, (int) ((consumeCal / 9f) / plan.getWeight() / 0.0175f));
        WeightSport ballGame = new WeightSport(DrawableRes2.sports_record_ball_game, StringRes.app_weight_sport7, (int) ((consumeCal / 10f) / plan.getWeight() / 0.0175f));

        sports = new ArrayList();
        sports.add(housework);
        sports.add(walk);
        sports.add(gym);
        sports.add(riding);
        sports.add(swim);
        sports.add(run);
        sports.add(ballGame);
    }

    @Override
    public void setupStatusBar() {
        // The navigation bar follows AppConfig2.toolbarColoredStatusBar: the toolbar colour with
        // light icons when set, otherwise color_write with dark icons. None of it applies until
        // init is called.
        super.setupStatusBar();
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
        reduceWeight2Text = findViewById(IdRes.tv_reduce_weight2);
        bmiText = findViewById(IdRes.tv_bmi_value);
        dayText = findViewById(IdRes.tv_day);
        // Called only after every view is bound, because readIntent may hide moreButton.
        readIntent();

        moreButton.setOnClickListener(this);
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
        // The base handler runs first. Then the back icon closes the screen, and the more icon
        // opens the menu anchored below itself.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.iv_more) {
            showPopup(moreButton);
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

    /******  弹窗功能開始 ******/

    private class PlanDeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Marks the plan with status 3, hands it to the presenter's deletePlan and closes this
            // screen without waiting for any callback.
            popup.dismiss();
            plan.setStatus(3);
            presenter.deletePlan(plan);
            finish();
        }
    }

    private class PlanShareListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the share screen for the same plan and leaves this screen open underneath.
            popup.dismiss();
            WeightPlanShareActivity.start(context, plan);
        }
    }
}
