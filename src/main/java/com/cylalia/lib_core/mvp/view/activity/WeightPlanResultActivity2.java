/*
 * Shows one weight plan taken from the launching Intent: the start and target weights on a
 * WeightReduceView, the plan dates, the start-to-target difference, two computed calorie figures
 * and a horizontal list of seven activities, each with a computed count. start packs the plan and
 * a type flag into the Intent, initEvents binds the views and reads both back, and initData2 then
 * fills every view from the plan, the "metric" setting and the user's gender, birth date and
 * weight. The more button opens a popup built on first use, whose visible row depends on planType.
 * One row leads to a delete confirmation that updates the plan through the presenter, and the
 * other opens WeightPlanShareActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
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

public class WeightPlanResultActivity2 extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    private static final String TAG = WeightPlanResultActivity2.class.getSimpleName();
    private ImageView backButton;
    private ImageView moreButton;
    private WeightReduceView weightProgressView;
    private TextView startDateText;
    private TextView endDateText;
    private TextView weightText;
    private TextView reduceWeightText;
    private TextView activityText;
    private TextView intakeText;
    private TextView dayText;
    private RecyclerView sportRecyclerView;
    /**
     * Holds the WeightSport entries built in initData2, in the order the adapter shows them.
     */
    private List sportList;
    private WeightSportAdapter sportAdapter;

    /**
     * Built on the first showPopup call and reused after that.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Stays null when the Intent carries no extras, yet initData2 and the delete dialog
     * dereference it.
     */
    private WeightPlan plan;
    /**
     * With 0 the popup shows the delete row and hides the share row; any other value does the
     * reverse.
     */
    private int planType = 0;
    /**
     * Refreshed in initData2 from the "metric" setting, default true; false converts every shown
     * weight with kgToPounds.
     */
    boolean isMetric = true;


    /**
     * The keys "plan" and "type" must match readPlanFromIntent; the plan rides in a Bundle as a
     * Parcelable, and the type is a separate int extra.
     */
    public static void start(Context context, WeightPlan plan, int type) {
        Intent intent = new Intent();
        intent.setClass(context, WeightPlanResultActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("plan", plan);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        if(AppConfig2.darkTheme) {
            immersionBar
                    .navigationBarColor(ColorRes.color_toolbar_bg)
                    .navigationBarDarkIcon(false);
        }else{
            immersionBar
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }

        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_plan_result;
    }

    @Override
    protected WeightPlanPresenter createPresenter() {
        // The presenter built here is the one showDeleteDialog calls updateWeightPlan on.
        return new WeightPresenter(this);
    }

    /**
     * Left empty, so after an update the page keeps showing the plan as it was passed in.
     */
    @Override
    public void onPlanUpdated() {
    }

    /**
     * Both exit callbacks only close this screen.
     */
    @Override
    public void onExitRequested() {
        finish();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        isMetric = (boolean) SPUtils.get(this.context, "metric", true);
        // Order matters for setData: the start weight first, then the target.
        float[] weightReduce = new float[2];
        weightReduce[0] = plan.getWeight();
        weightReduce[1] = plan.getTargetWeight();

        // The range is padded by 1 on each side, whatever the direction. With a start of 80 and a
        // target of 72, setData gets 81 and 71, so both points lie inside the range even for a
        // gain plan.
        float max = Math.max(plan.getWeight(), plan.getTargetWeight());
        float min = Math.min(plan.getWeight(), plan.getTargetWeight());

        weightProgressView.setData(weightReduce, max + 1.0f, min - 1.0f, isMetric);

        LogUtils.log(TAG, "set data");

        // The timestamps are turned into strings by concatenation with "", because
        // DateUtils.formatTime takes a string, and both use the app_date_format3 pattern.
        startDateText.setText(DateUtils.formatTime(plan.getStartTime() + "", getString(StringRes.app_date_format3)));
        endDateText.setText(DateUtils.formatTime(plan.getEndTime() + "", getString(StringRes.app_date_format3)));

        if (isMetric) {
            // The metric text shows the stored floats unrounded, such as 80.0 and 72.0, each
            // followed by the unit and joined by "-".
            weightText.setText(plan.getWeight() + getString(StringRes.app_weight_unit) + "-" +
                    plan.getTargetWeight() + getString(StringRes.app_weight_unit));
        } else {
            weightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getWeight()))
                    + getString(StringRes.app_weight_unit2) + "-" +
                    AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getTargetWeight())) + getString(StringRes.app_weight_unit2));
        }

        // Start minus target, rounded once. 80 − 72 gives 8.0, and a target above the start gives
        // a negative value that carries into consume and every sport count.
        float targetReduce = AppUtils.roundToOneDecimal(plan.getWeight() - plan.getTargetWeight());

        if (isMetric) {
            reduceWeightText.setText(targetReduce + getString(StringRes.app_weight_unit));
        } else {
            // In imperial mode the already rounded kg difference is converted and then rounded
            // again.
            reduceWeightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(targetReduce)) + getString(StringRes.app_weight_unit2));
        }

        //消耗热量
        int consume = (int) (308.0f * targetReduce - 229 * (plan.getPlanTime() / 7) + 667.0f);
        // consume is computed from targetReduce and the plan length, and the int cast truncates
        // it. With targetReduce 8.0 and planTime 28: 308×8 = 2464 and 229×(28/7) = 916, so 2464 −
        // 916 + 667 = 2215.
        activityText.setText(consume + getString(StringRes.app_calorie_unit));

        //摄入热量
        int gender = UserOperationManager.get().getGender();
        // Age is just the difference in calendar years: the year of the current epoch-second time
        // minus the number before the first "-" of birth. A birth year at or after the current
        // year leaves age at 0, and a non-numeric prefix makes parseInt throw
        // NumberFormatException.
        int curYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        String birth = UserOperationManager.get().getBirth();
        int birthYear = Integer.parseInt(birth.split("-")[0]);
        int age = 0;
        if (curYear > birthYear) {
            age = curYear - birthYear;
        }
        float weight = plan.getWeight();
        float intake;
        // gender 1 takes the first set of coefficients and any other value takes the second, each
        // split into age brackets below 30, below 60 and the rest. It uses the plan's start
        // weight: gender 1, age 25 and weight 80 give 15.2×80 + 680 = 1896.
        if (gender == 1) {
            if (age < 30) {
                intake = 15.2f * weight + 680;
            } else if (age < 60) {
                intake = 11.5f * weight + 880;
            } else {
                intake = 13.4f * weight + 490;
            }
        } else {
            if (age < 30) {
                intake = 14.6f * weight + 450;
            } else if (age < 60) {
                intake = 8.6f * weight + 830;
            } else {
                intake = 10.4f * weight + 600;
            }
        }
        // The cast drops the fraction rather than rounding it.
        intakeText.setText((int) intake + getString(StringRes.app_calorie_unit));

        dayText.setText(plan.getPlanTime() + getString(StringRes.app_day_unit));

        // Each count is consume ÷ factor ÷ weight ÷ 0.0175, truncated. The factors rise from 3.0
        // to 10.0, so the counts fall along the list: 2215 ÷ 3 ÷ 80 ÷ 0.0175 ≈ 527.4, which gives
        // 527. A weight of 0 yields an infinite float, which the int cast turns into
        // Integer.MAX_VALUE.
        WeightSport sport1 = new WeightSport(DrawableRes2.sports_record_housework, StringRes.app_weight_sport1,
                (int) (consume / 3.0f / weight / 0.0175f));
        WeightSport sport2 = new WeightSport(DrawableRes2.sports_record_walk_3, StringRes.app_weight_sport2,
                (int) (consume / 4.3f / weight / 0.0175f));
        WeightSport sport3 = new WeightSport(DrawableRes2.sports_record_gym_3, StringRes.app_weight_sport3,
                (int) (consume / 5.6f / weight / 0.0175f));
        WeightSport sport4 = new WeightSport(DrawableRes2.sports_record_riding_3, StringRes.app_weight_sport4,
                (int) (consume / 6.8f / weight / 0.0175f));
        WeightSport sport5 = new WeightSport(DrawableRes2.sports_record_swim_3, StringRes.app_weight_sport5,
                (int) (consume / 8.0f / weight / 0.0175f));
        WeightSport sport6 = new WeightSport(DrawableRes2.sports_record_run_3, StringRes.app_weight_sport6,
                (int) (consume / 9.0f / weight / 0.0175f));
        WeightSport sport7 = new WeightSport(DrawableRes2.sports_record_ball_game, StringRes.app_weight_sport7,
                (int) (consume / 10.0f / weight / 0.0175f));
        // The order of these adds is the order the adapter displays.
        sportList = new ArrayList();
        sportList.add(sport1);
        sportList.add(sport2);
        sportList.add(sport3);
        sportList.add(sport4);
        sportList.add(sport5);
        sportList.add(sport6);
        sportList.add(sport7);

        // Horizontal and not reversed; each initData2 call installs a new adapter over a new list.
        sportRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        sportAdapter = new WeightSportAdapter(context, sportList);
        sportRecyclerView.setAdapter(sportAdapter);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initEvents() {
        backButton = (ImageView) findViewById(IdRes.iv_back);
        moreButton = (ImageView) findViewById(IdRes.iv_more);
        weightProgressView = (WeightReduceView) findViewById(IdRes.wr_weight);
        startDateText = (TextView) findViewById(IdRes.tv_start_date);
        endDateText = (TextView) findViewById(IdRes.tv_end_date);
        weightText = (TextView) findViewById(IdRes.tv_weight);
        reduceWeightText = (TextView) findViewById(IdRes.tv_reduce_weight);
        activityText = (TextView) findViewById(IdRes.tv_activity);
        intakeText = (TextView) findViewById(IdRes.tv_intake);
        dayText = (TextView) findViewById(IdRes.tv_day);
        sportRecyclerView = (RecyclerView) findViewById(IdRes.rcy_sport);

        readPlanFromIntent();

        // Both buttons route to this activity's onClick.
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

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
        } else if (id == IdRes.iv_more) {
            showPopup(moreButton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null Intent leaves plan null and planType at 0. The type is read even when there is no
     * extras Bundle, and then it falls back to 0.
     */
    private void readPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                this.plan = bundle.getParcelable("plan");
            }
            this.planType = intent.getIntExtra("type", 0);
        }
    }

    /**
     * The content listener is given the inflated popup view and its layout id. Later calls skip
     * the build and only show the same window under v again.
     */
    private void showPopup(View v) {
        if (popupWindow == null) {
            popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                    .setWindowAlpha(1.0f)
                    .setContentLayout(LayoutRes.view_weight_plan_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setListener((view, layoutResId) -> {
                        bindPopupActions(view, layoutResId);
                    })
                    .setTouchable(true)
                    .build();
        }
        popupWindow.showAsDropDown(v);
    }

    /**
     * Both listeners are attached, but the row hidden with GONE can't be tapped. Each handler
     * dismisses the popup before acting, so it doesn't stay over the dialog or the next screen.
     */
    private void bindPopupActions(View view, int layoutResId) {
        RelativeLayout secondLayout = (RelativeLayout) view.findViewById(IdRes.rl_date);
        RelativeLayout historyLayout = (RelativeLayout) view.findViewById(IdRes.rl_history);
        if (this.planType == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            secondLayout.setVisibility(View.GONE);
        }
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showDeleteDialog();
            }
        });

        // The history row opens the share page with this screen's plan object, including any
        // changes the delete path made to it.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                //执行点击事件去分享
                WeightPlanShareActivity.start(context, plan);
            }
        });
    }

    /**
     * Cancel only closes the dialog. Confirm changes the in-memory plan first, setting status 3,
     * the user's current weight as the final weight and the current time in seconds as the end
     * time, and then hands it to presenter.updateWeightPlan.
     */
    private void showDeleteDialog() {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(this).build();
        dialogHelper.setContent(getString(StringRes.remind_delete_plan));
        dialogHelper.setPositiveButton(getString(StringRes.string_delete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
                plan.setStatus(3);
                plan.setFinalWeight(UserOperationManager.get().getWeight());
                // Seconds, matching the /1000L scale used for getYear in initData2.
                long actualEndTime = DateUtils.getCurrentTimeMillis() / 1000L;
                plan.setActualEndTime(actualEndTime);
                presenter.updateWeightPlan(plan);
            }
        });
        dialogHelper.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
            }
        });
        dialogHelper.show();
    }

    /**
     * The sport list here comes only from initData2, so these load callbacks do nothing.
     */
    @Override
    public void onSportListLoaded(List sportList) {
    }

    @Override
    public void onDataLoaded(List datas, List step) {
    }

    @Override
    public void onEmptyData() {
    }

    /**
     * The upload callbacks only log under TAG and leave the UI unchanged.
     */
    @Override
    public void onUploadWeightPlanSuccess() {
        LogUtils.log(TAG, "onUploadWeightPlanSuccess");
    }

    @Override
    public void onUploadWeightPlanFail() {
        LogUtils.log(TAG, "onUploadWeightPlanFail");
    }

    @Override
    public void onUploadWeightSuccess() {
        LogUtils.log(TAG, "onUploadWeightSuccess");
    }

    @Override
    public void onUploadWeightFail() {
        LogUtils.log(TAG, "onUploadWeightFail");
    }
}
