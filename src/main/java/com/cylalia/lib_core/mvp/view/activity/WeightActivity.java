/*
 * Shows a user's weight history, current BMI and the latest weight plan's progress, and opens the
 * input, plan and history screens. initData2 reads the unit preference and height, asks the
 * presenter for weights and plans, and wires the chart's selection listener; the presenter answers
 * through onWeightDataLoaded and onDataLoaded. onWeightDataLoaded stores the history and then
 * re-runs onDataLoaded with any plans already held, because onDataLoaded reads that stored history
 * for its calorie and sport figures. Weights are kept in kilograms and converted to pounds only
 * for display, and onResume re-queries both lists once initData2 has run.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.WeightSportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.weight.WeightSport;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.BmiStatusView;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.CustomPopupWindow;
import com.cylalia.lib_core.widgets.WeightListView;
import com.cylalia.lib_core.widgets.WeightStatusView;

import contract2.SettingsView;
import contract2.WeightPlanPresenter;

import e8.b_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import l8.c_2;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class WeightActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    private static final String TAG = "WeightActivity";
    private RelativeLayout dataLayout, noDataLayout;
    private RelativeLayout weightPlanLayout, weightPlanLayout2;
    private TextView timeText, weightText, weightUnitText;
    private TextView bmiValueText, bmiStatusText;

    /**
     * Body weight in kilograms, since displays convert it with kgToPounds, and height in
     * centimetres, divided by 100 wherever BMI needs metres.
     */
    private float weight, height;

    private WeightListView weightListView;
    private RelativeLayout calcLayout;
    private CircleProgress3 progressView;
    private TextView percentText, percentText2;
    private TextView eatValueText, activityValueText;

    private RecyclerView sportRecyclerView;
    private Button goSportButton;
    private WeightSportAdapter sportAdapter;
    private List sports;

    private TextView indexText;
    private RelativeLayout indexChatLayout;
    private TextView curWeightValueText, curWeightUnitText;
    private WeightStatusView weightStatusView;
    private TextView bmiValueText2;
    private BmiStatusView bmiStatusView;
    private Button addButton;

    /**
     * Entries as delivered by the presenter; the last element is treated as the latest reading,
     * and positions match the chart's selection indexes both in the chart listener and in
     * onDatePicked.
     */
    private List weightHistory;
    /**
     * Set only at the end of initData2, so onResume skips re-querying until the first queries have
     * been issued.
     */
    private boolean dataLoaded = false;

    /**
     * Read from the "metric" preference with true as default; false switches every weight display
     * to pounds.
     */
    boolean metricUnit = true;

    private CustomPopupWindow popupWindow;

    /**
     * Kept only when a non-empty plan list arrives; its last element is taken as the current plan
     * here and in onClick.
     */
    private List weightPlans;

    private TextView curWeightValueText2, goalWeightValueText2, reduceWeightValueText2;

    private TextView planHistoryText;

    private c_2 datePicker;

    private AlertDialogHelper syncDialog;

    /**
     * Static bridges for the popup listener classes in this package, which cannot reach the
     * private popupWindow field or showDatePicker directly.
     */
    static CustomPopupWindow getPopupWindow(WeightActivity activity) {
        return activity.popupWindow;
    }

    static void showDatePickerFromPopup(WeightActivity activity) {
        activity.showDatePicker();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight;
    }

    /**
     * Relies on the views bound in initEvents, so the base class must call initEvents before this
     * method.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_weight_manager));

        SPUtils.put(context, "star_flag", true);

        shareButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.icon_more));
        shareButton.setVisibility(View.VISIBLE);
        // Height is read only here, so later profile edits reach the BMI figures only after this
        // activity is created again.
        height = UserOperationManager.get().getHeight();
        weightHistory = new ArrayList<>();

        // Unit choice is also read once; the unit labels set here and every weight formatter below
        // branch on metricUnit.
        metricUnit = (boolean) SPUtils.get(context, "metric", true);
        if (metricUnit) {
            weightUnitText.setText(StringRes.app_weight_unit);
            curWeightUnitText.setText(StringRes.app_weight_unit);
        } else {
            weightUnitText.setText(StringRes.app_weight_unit2);
            curWeightUnitText.setText(StringRes.app_weight_unit2);
        }

        // The presenter reports back through the view callbacks onWeightDataLoaded and
        // onDataLoaded.
        presenter.queryWeight();
        presenter.queryWeightPlans();

        weightListView.setListener(new WeightListView.OnSelectListener() {
            @Override
            public void onSelected(int index, float value) {
                // Negative indexes and indexes past the end of weightHistory are ignored, so a
                // chart position with no matching entry changes nothing.
                if (index >= 0) {
                    if (weightHistory == null || weightHistory.size() <= 0) {
                        return;
                    }

                    if (index >= weightHistory.size()) {
                        return;
                    }

                    Weight weight = (Weight) weightHistory.get(index);
                    timeText.setText(DateUtils.formatTimestamp("" + weight.getTimestamp(), getString(StringRes.app_time_format2)));
                    if (metricUnit) {
                        weightText.setText("" + AppUtils.roundToOneDecimal(weight.getWeight()));
                    } else {
                        weightText.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weight.getWeight())));
                    }
                    // calcBmi gives the rounded value that is shown, while bmiValue repeats the
                    // formula unrounded for the category checks, so near a threshold the shown
                    // number and the category can disagree: a raw 23.96 is still classed below 24.
                    float bmi = calcBmi(weight.getWeight(), height);
                    float heightMeters = height / 100;
                    float bmiValue = weight.getWeight() / (heightMeters * heightMeters);

                    // Bands on the raw value: below 18.5 thin, below 24 normal, below 28
                    // over-weight, otherwise heavy; 70 kg at 175 cm gives 70 / 1.75² ≈ 22.86, the
                    // normal band.
                    bmiValueText.setText("" + bmi);

                    // 28 肥胖
                    if (bmiValue < 18.5f) { // 偏瘦
                        bmiStatusText.setText(StringRes.app_bmi_thin);
                    } else if (bmiValue < 24) { // 正常
                        bmiStatusText.setText(StringRes.app_bmi_normal);
                    } else if (bmiValue < 28) { // 偏胖
                        bmiStatusText.setText(StringRes.app_bmi_over_weight);
                    } else { // 肥胖
                        bmiStatusText.setText(StringRes.app_bmi_heavy);
                    }
                }
            }
        });

        dataLoaded = true;
    }

    @Override
    protected void initEvents() {
        // Binds every view used elsewhere in this class; any of these fields read before this runs
        // is still null.
        timeText = findViewById(IdRes.tv_time);
        dataLayout = findViewById(IdRes.rl_data);
        noDataLayout = findViewById(IdRes.rl_no_data);
        weightListView = findViewById(IdRes.wlv_weight);
        weightText = findViewById(IdRes.tv_weight);
        weightUnitText = findViewById(IdRes.tv_weight_unit);
        bmiValueText = findViewById(IdRes.tv_bmi_value);
        bmiStatusText = findViewById(IdRes.tv_bmi_status);
        planHistoryText = findViewById(IdRes.tv_plan_history);

        weightPlanLayout = findViewById(IdRes.rl_weight_plan);
        weightPlanLayout2 = findViewById(IdRes.rl_weight_plan2);
        curWeightValueText2 = findViewById(IdRes.tv_cur_weight_value2);
        goalWeightValueText2 = findViewById(IdRes.tv_goal_weight_value2);
        reduceWeightValueText2 = findViewById(IdRes.tv_reduce_weight_value2);

        calcLayout = findViewById(IdRes.rl_calc);
        progressView = findViewById(IdRes.cp_progress);
        percentText = findViewById(IdRes.tv_percent);
        percentText2 = findViewById(IdRes.tv_percent2);
        eatValueText = findViewById(IdRes.tv_weight_eat_value);
        activityValueText = findViewById(IdRes.tv_weight_activity_value);

        sportRecyclerView = findViewById(IdRes.rcy_sport);
        goSportButton = findViewById(IdRes.btn_go_sport);

        indexText = findViewById(IdRes.tv_index);
        indexChatLayout = findViewById(IdRes.rl_index_chat);
        curWeightValueText = findViewById(IdRes.tv_cur_weight_value);
        curWeightUnitText = findViewById(IdRes.tv_cur_weight_unit);
        weightStatusView = findViewById(IdRes.wsv_weight);
        bmiValueText2 = findViewById(IdRes.tv_cur_bmi_value);
        bmiStatusView = findViewById(IdRes.wsv_bmi);
        addButton = findViewById(IdRes.btn_add);

        // Only these five views route clicks to this activity's onClick, which dispatches on the
        // view id.
        planHistoryText.setOnClickListener(this);
        weightPlanLayout.setOnClickListener(this);
        calcLayout.setOnClickListener(this);
        goSportButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected WeightPlanPresenter createPresenter() {
        // The presenter is given this activity as its view, so its results arrive through the
        // SettingsView callbacks below.
        return new WeightPresenter(this);
    }

    /**
     * Converts centimetres to metres, divides weight by the square and passes the result to
     * NumberUtils.round with 1; 70 kg and 175 cm give 70 / 3.0625 ≈ 22.86 before rounding. A
     * height of 0 makes the divisor 0, which in float arithmetic yields Infinity, or NaN when
     * weight is also 0.
     */
    float calcBmi(float weight, float height) {
        float height2 = height / 100;
        LogUtils.log(TAG, "height2 = " + height2);
        float bmi = weight / (height2 * height2);
        bmi = (float) NumberUtils.round(bmi, 1); // 四舍五入到1
        return bmi;
    }

    @Override
    public void onWeightDataLoaded(List weight) {
        LogUtils.log(TAG, "onResponseWeight" + weight.size());
        // An empty result swaps in a fresh list, falls back to the profile weight so the sync
        // dialog has a value to upload, and offers that dialog.
        if (weight.size() <= 0) {
            weight = new ArrayList();
            this.weight = UserOperationManager.get().getWeight();
            showSyncDialog();
        }
        // The field must be assigned before onDataLoaded runs, because that method reads the field
        // rather than its parameter when it builds the plan figures.
        weightHistory = weight;

        // weightPlans is non-null only after a non-empty plan list arrived, so only in that case
        // is the plan card refreshed with the new history.
        if (weightPlans != null) {
            onDataLoaded(weightPlans, weight);
        }

        // The minimum starts from the first entry and the maximum from 0; readings 60, 58 and 63
        // give 58 and 63, padded below to a chart range of 56 to 65.
        float maxWeight = 0, minWeight = 0;
        if (null != weightHistory && weightHistory.size() > 0) {
            for (int i = 0; i < weightHistory.size(); i++) {
                if (i == 0) {
                    minWeight = ((Weight) weightHistory.get(i)).getWeight();
                } else {
                    minWeight = Math.min(minWeight, ((Weight) weightHistory.get(i)).getWeight());
                }
                maxWeight = Math.max(maxWeight, ((Weight) weightHistory.get(i)).getWeight());
            }
        }

        // Both still 0 means no readings, or only zero readings, so a fixed 20 to 70 range is
        // used; the minimum is lowered only when above 2, which keeps it above 0.
        if (maxWeight == 0 && minWeight == 0) {
            maxWeight = 70;
            minWeight = 20;
        } else {
            maxWeight = maxWeight + 2;
            if (minWeight > 2) {
                minWeight = minWeight - 2;
            }
        }

        weightListView.setData(weightHistory, maxWeight, minWeight, 50);

        if (null != weightHistory && weightHistory.size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            indexText.setVisibility(View.VISIBLE);
            indexChatLayout.setVisibility(View.VISIBLE);

            // The last entry counts as the current weight: it updates the weight field used by the
            // plan card and the sync upload, the index panel and the current BMI.
            Weight lastWeight = (Weight) weightHistory.get(weightHistory.size() - 1);
            this.weight = lastWeight.getWeight();
            if (metricUnit) {
                curWeightValueText.setText("" + AppUtils.roundToOneDecimal(lastWeight.getWeight()));
            } else {
                curWeightValueText.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(lastWeight.getWeight())));
            }
            weightStatusView.setData(height / 100, this.weight, metricUnit);
            bmiStatusView.setData(height / 100, this.weight, metricUnit);
            float bmi = calcBmi(lastWeight.getWeight(), height);
            bmiValueText2.setText("" + bmi);
        } else {
            // With no readings the chart and index panels are hidden and the no-data layout is
            // shown.
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            indexText.setVisibility(View.GONE);
            indexChatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Success and failure both re-query, so the chart shows whatever the presenter now returns
     * either way.
     */
    @Override
    public void onUploadWeightSuccess() {
        LogUtils.log(TAG, "onUploadWeightSuccess");
        presenter.queryWeight();
    }

    @Override
    public void onUploadWeightFail() {
        LogUtils.log(TAG, "onUploadWeightFail");
        presenter.queryWeight();
    }

    /**
     * Opens the popup menu anchored under the toolbar's share button, which initData2 gave the
     * "more" icon.
     */
    @Override
    protected void onShareClicked() {
        super.onShareClicked();
        showPopup(shareButton);
    }

    /**
     * Uses only the last plan. The progress card is shown unless the current time in seconds has
     * reached endTime or the plan status is 3; either case, or an empty plan list, shows the
     * add-plan layout instead.
     */
    @Override
    public void onDataLoaded(List weightPlans, List weightHistory) {
        if (weightPlans != null && weightPlans.size() > 0) {
            this.weightPlans = weightPlans;

            weightPlanLayout.setVisibility(View.GONE);
            weightPlanLayout2.setVisibility(View.VISIBLE);
            WeightPlan plan = (WeightPlan) weightPlans.get(weightPlans.size() - 1);
            LogUtils.log(TAG, "plan = " + plan.toString());

            // Dividing by 1000 puts now in seconds, the unit the plan's start and end are compared
            // in.
            long cur = DateUtils.currentTimeMillis() / 1000;
            long startTime = plan.getStartTime();
            long endTime = plan.getEndTime();
            if (cur >= endTime || plan.getStatus() == 3) {
                weightPlanLayout.setVisibility(View.VISIBLE);
                weightPlanLayout2.setVisibility(View.GONE);
            } else {
                // Reads the field, not the parameter of the same name. With no history yet, the
                // progress layout stays visible but none of its figures are filled in.
                if (this.weightHistory != null && this.weightHistory.size() > 0) {
                    Weight lastWeight = (Weight) this.weightHistory.get(this.weightHistory.size() - 1);
                    this.weight = lastWeight.getWeight();
                    float mWeight = this.weight;
                    if (metricUnit) {
                        curWeightValueText2.setText("" + plan.getWeight());
                        goalWeightValueText2.setText("" + plan.getTargetWeight());
                    } else {
                        curWeightValueText2.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getWeight())));
                        goalWeightValueText2.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getTargetWeight())));
                    }

                    // Difference between the latest reading and the plan's starting weight, so a
                    // loss is negative: 78.4 kg against a plan start of 80 kg shows -1.6.
                    float reduceWeight = mWeight - plan.getWeight();
                    reduceWeight = AppUtils.roundToOneDecimal(reduceWeight);
                    if (metricUnit) {
                        reduceWeightValueText2.setText("" + reduceWeight);
                    } else {
                        reduceWeightValueText2.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(reduceWeight)));
                    }

                    // Whole days since the start, counting the start day as day 1: 36 hours after
                    // startTime gives 129600 / 86400 = 1, so day 2.
                    long day = (cur - startTime) / 24 / 60 / 60 + 1;
                    percentText2.setText(day + "/" + plan.getPlanTime());
                    progressView.setMaxValue(plan.getPlanTime());
                    progressView.setValue(day);

                    // Day 2 of a 30-day plan gives 2 / 30 × 100 ≈ 6.67, truncated to 6%.
                    int percent = (int) ((day / (float) plan.getPlanTime()) * 100);
                    percentText.setText(percent + "%");

                    // Plan weight 80, target 75 and planTime 35 give 308 × 5 − (35 / 7) × 229 +
                    // 667 = 1540 − 1145 + 667 = 1062.
                    int activity = (int) (308f * (plan.getWeight() - plan.getTargetWeight()) - ((plan.getPlanTime() / 7) * 229) + 667);
                    activityValueText.setText("" + activity);

                    int gender = UserOperationManager.get().getGender();
                    int year = DateUtils.getYear(System.currentTimeMillis() / 1000);
                    int age = 1;

                    // Age is the current year minus the year parsed from the text before the first
                    // '-' of the birth string, kept at 1 when that year is this year or later; a
                    // non-numeric year makes parseInt throw NumberFormatException.
                    int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
                    if (year > birthYear) {
                        age = year - birthYear;
                    }
                    // Gender 1 takes the first set of constants and any other value the second,
                    // each split at ages 30 and 60; gender 1, age 25 and 70 kg give 680 + 70 ×
                    // 15.2 = 1744.
                    int eat;
                    if (gender == 1) {
                        if (age < 30) {
                            eat = (int) (680 + (mWeight * 15.2f));
                        } else if (age < 60) {
                            eat = (int) (880 + (mWeight * 11.5f));
                        } else {
                            eat = (int) (490 + (mWeight * 13.4f));
                        }
                    } else {
                        if (age < 30) {
                            eat = (int) (450 + (mWeight * 14.6f));
                        } else if (age < 60) {
                            eat = (int) (830 + (mWeight * 8.6f));
                        } else {
                            eat = (int) (600 + (mWeight * 10.4f));
                        }
                    }
                    eatValueText.setText("" + eat);

                    // Each row divides the activity figure by its own factor, rising from 3 to 10,
                    // then by the current weight and by 0.0175, truncating to int; 1062 and 80 kg
                    // give 1062 / 3 / 80 / 0.0175 ≈ 252.9 for the first row, shown as 252.
                    float activity2 = activity;
                    new StringBuilder().append("activity:").append(activity).append(",mWeight:").append(mWeight);
                    WeightSport sport1 = new WeightSport(DrawableRes2.sports_record_housework
                            , StringRes.app_weight_sport1
                            , (int) (activity2 / 3 / mWeight / 0.0175f));
                    WeightSport sport2 = new WeightSport(DrawableRes2.sports_record_walk_3
                            , StringRes.app_weight_sport2
                            , (int) (activity2 / 4.3f / mWeight / 0.0175f));
                    WeightSport sport3 = new WeightSport(DrawableRes2.sports_record_gym_3
                            , StringRes.app_weight_sport3
                            , (int) (activity2 / 5.6f / mWeight / 0.0175f));
                    WeightSport sport4 = new WeightSport(DrawableRes2.sports_record_riding_3
                            , StringRes.app_weight_sport4
                            , (int) (activity2 / 6.8f / mWeight / 0.0175f));
                    WeightSport sport5 = new WeightSport(DrawableRes2.sports_record_swim_3
                            , StringRes.app_weight_sport5
                            , (int) (activity2 / 8f / mWeight / 0.0175f));
                    WeightSport sport6 = new WeightSport(DrawableRes2.sports_record_run_3
                            , StringRes.app_weight_sport6
                            , (int) (activity2 / 9f / mWeight / 0.0175f));
                    WeightSport sport7 = new WeightSport(DrawableRes2.sports_record_ball_game
                            , StringRes.app_weight_sport7
                            , (int) (activity2 / 10f / mWeight / 0.0175f));

                    // The list, layout manager and adapter are rebuilt on every pass, so a
                    // re-query from onResume replaces the previous rows wholesale.
                    sports = new ArrayList();
                    sports.add(sport1);
                    sports.add(sport2);
                    sports.add(sport3);
                    sports.add(sport4);
                    sports.add(sport5);
                    sports.add(sport6);
                    sports.add(sport7);

                    sportRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    sportAdapter = new WeightSportAdapter(context, sports);
                    sportRecyclerView.setAdapter(sportAdapter);
                }
            }
        } else {
            // Checks the parameter, not the field; with neither plans nor history it posts the
            // weight_data_empty event on the default EventBus for subscribers elsewhere.
            if (weightHistory == null || weightHistory.isEmpty()) {
                EventBus.getDefault().post(new KeyValuePair("weight_data_empty"));
            }
            weightPlanLayout.setVisibility(View.VISIBLE);
            weightPlanLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onPlanUpdated() {

    }

    @Override
    public void onFinishRequested() {

    }

    @Override
    public void onExitRequested() {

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
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * super.onClick runs first for any handling the base class does; the id checks then open the
     * input, plan-creation, plan-history or plan-result screens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_plan_history) {
            WeightPlanHistoryActivity.start(context);
        } else if (id == IdRes.btn_add) {
            WeightInputActivity.start(context);
        } else if (id == IdRes.rl_weight_plan) {
            WeightPlanAddActivity.start(context);
        } else if (id == IdRes.rl_calc) {
            // The result screen opens only once a non-empty plan list has been stored, again for
            // the last plan.
            if (weightPlans != null && weightPlans.size() > 0) {
                WeightPlan plan = (WeightPlan) weightPlans.get(weightPlans.size() - 1);
                WeightPlanResultActivity2.start(context, plan, 0);
            }
        } else if (id == IdRes.btn_go_sport) {
            // Posts go_mainactivity_sport on the default EventBus and closes this screen, leaving
            // the switch to the sport view to that event's subscribers.
            EventBus.getDefault().post(new KeyValuePair("go_mainactivity_sport"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-queries on each return to the foreground after the first initialisation, so entries added
     * on the input or plan screens appear without creating this activity again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dataLoaded) {
            presenter.queryWeight();
            presenter.queryWeightPlans();
        }
    }

    /**
     * Built once and reused. Confirming builds a Weight for the current user with today's
     * formatted date and a seconds timestamp and uploads it; both upload callbacks then re-query
     * the list.
     */
    private void showSyncDialog() {
        if (syncDialog == null) {
            syncDialog = new AlertDialogHelper(this)
                    .build();

            syncDialog.setContent(getString(StringRes.sync_weight_data));
            syncDialog.setPositiveButton(getString(StringRes.app_music_sync_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncDialog.dismiss();

                    Weight re = new Weight();
                    re.setMid(UserOperationManager.get().getUid());
                    re.setDateTimes(DateUtils.formatDate(new Date()));
                    re.setTimestamp(DateUtils.currentTimeMillis() / 1000);
                    // The field is read at click time; after an empty load it holds the profile
                    // weight set in onWeightDataLoaded.
                    re.setWeight(weight);
                    presenter.uploadWeight(re);
                }
            });
            syncDialog.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncDialog.dismiss();
                }
            });
        }

        syncDialog.show();
    }

    /**
     * Static launcher so other screens can open this one with only a Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WeightActivity.class);
        context.startActivity(starter);
    }

    private void showPopup(View v) {
        // Built once on first use with bindPopupViews as its content listener, then dropped down
        // below the given anchor view on every call.
        if (null == popupWindow) {
            popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                    .setWindowAlpha(1f)
                    .setContentLayout(LayoutRes.view_weight_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setListener((view, layoutResId) -> bindPopupViews(view, layoutResId))
                    .setTouchable(true)
                    .build();
        }

        popupWindow.showAsDropDown(v);
    }

    /**
     * Each row gets a listener that dismisses the popup before acting: the date row opens the date
     * picker, and the history row starts WeightHistoryActivity.
     */
    private void bindPopupViews(View view, int layoutResId) {
        RelativeLayout dateRow = view.findViewById(IdRes.rl_date);
        RelativeLayout historyRow = view.findViewById(IdRes.rl_history);

        dateRow.setOnClickListener(new DatePopupClickListener(this));

        historyRow.setOnClickListener(new HistoryPopupClickListener(this));
    }

    private void showDatePicker() {
        // Built once; the initial date is parsed from DateUtils.formatDate split on '-' as year,
        // month and day, and is computed only on that first build.
        if (datePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            String time = DateUtils.formatDate(new Date());
            int year = Integer.parseInt(time.split("-")[0]);
            // Calendar months are zero-based, so a parsed month of 3 becomes 2.
            int month = Integer.parseInt(time.split("-")[1]) - 1;
            int day = Integer.parseInt(time.split("-")[2]);
            selectedDate.set(year, month, day);

            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 1, 1);

            Calendar endDate = Calendar.getInstance();

            // The lambda forwards the chosen date to onDatePicked.
            datePicker = new b_2(this, (date, v) -> onDatePicked(date, v))
                    .g(getString(StringRes.cancel))
                    .o(getString(StringRes.sure))
                    .h(20)
                    .c(true)
                    .r(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .n(getResources().getColor(ColorRes.color_2C7AFF))
                    .p(getResources().getColor(ColorRes.color_wheel_center))
                    .q(getResources().getColor(ColorRes.color_wheel_bg_weight))
                    .e(getResources().getColor(ColorRes.color_wheel_bg_weight))
                    .i(selectedDate)
                    .m(startDate, endDate)
                    .j("", "", "", "", "", "")
                    .t(new boolean[]{true, true, true, false, false, false})
                    .b(false)
                    .a();
        }

        datePicker.w();
    }

    /**
     * Formats the picked date as yyyy-MM-dd and scans weightHistory from its end for an entry
     * whose dateTimes string matches, so with two readings on one day the later index wins; no
     * match shows a toast, and a match moves the chart's selection to that index.
     */
    private void onDatePicked(Date date, View v) {
        String mTime = DateUtils.formatSeconds(date.getTime() / 1000L, "yyyy-MM-dd");

        if (weightHistory != null) {
            int pos = -1;
            for (int i = weightHistory.size() - 1; i >= 0; i--) {
                if (mTime.equals(((Weight) weightHistory.get(i)).getDateTimes())) {
                    pos = i;
                    break;
                }
            }

            if (pos == -1) {
                showToast(getString(StringRes.app_weight_no_data));
                return;
            }

            weightListView.setSelectIndex(pos);
        } else {
            showToast(getString(StringRes.app_weight_no_data));
        }
    }
}
