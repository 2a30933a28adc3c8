/*
 * Lets the user pick which weekdays to train on for a plan passed in as a PlanDetail extra, then
 * turns that choice into a JoinPlanRequest. loadPlanDetail fills planDetail, totalWeeks and
 * daysPerWeek. A shared check listener keeps the ticked days at or below daysPerWeek, and the next
 * button requires at least that many, so exactly daysPerWeek must be ticked. It then builds one
 * PlanWeek per day over totalWeeks weeks and hands the request to PlanClockActivity. An OK result
 * with requestCode that comes back here is passed up to the screen that called startWithPlan.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanWeek;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanWeekActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {


    /**
     * Plan read from the "data" extra; stays null when the intent has no extras.
     */
    private PlanDetail planDetail;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;
    private Button nextButton;
    private TextView weekDescView;


    /**
     * Both are copied from the PlanDetail extra in loadPlanDetail. totalWeeks sets how many days
     * are generated, and daysPerWeek is the exact number of weekdays to tick.
     */
    private int totalWeeks;
    private int daysPerWeek;

    /**
     * Shared by startWithPlan and onActivityResult; it is static and not final, so changing it
     * anywhere changes both.
     */
    public static int requestCode = 1000;

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_week;
    }

    /**
     * Reads the views found in initEvents, so that must have run first or the box fields are null.
     * Example for the description: a plan of 4 weeks with 3 days gives the arguments "4", "3" and
     * "4", the last being the 7 - day rest days.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_plan_week_title));
        loadPlanDetail();

        if (planDetail != null) {
            weekDescView.setText(getString(StringRes.app_plan_week_des, planDetail.getWeek() + "", planDetail.getDay(
            ) + "", (7 - planDetail.getDay()) + ""));
        }

        // Caps ticks at daysPerWeek. The rejected box is unticked again, which calls this listener
        // with isChecked false, so the guard skips it and no loop follows.
        CompoundButton.OnCheckedChangeListener checkedChangeListener =
                (buttonView, isChecked) -> {
                    // 检查选择的天数是否超过限制
                    if (isChecked && countCheckedDays() > daysPerWeek) {
                        // The listener runs after the box has changed state, so the count already
                        // includes the new tick: with daysPerWeek 3, a fourth tick counts 4, shows
                        // the toast and is undone.
                        showToast(getString(StringRes.app_choose_date_des, "" + daysPerWeek));
                        buttonView.setChecked(false); // 取消选中
                    }
                };

        // 为每个 CheckBox 设置监听器
        mondayBox.setOnCheckedChangeListener(checkedChangeListener);
        tuesdayBox.setOnCheckedChangeListener(checkedChangeListener);
        wednesdayBox.setOnCheckedChangeListener(checkedChangeListener);
        thursdayBox.setOnCheckedChangeListener(checkedChangeListener);
        fridayBox.setOnCheckedChangeListener(checkedChangeListener);
        saturdayBox.setOnCheckedChangeListener(checkedChangeListener);
        sundayBox.setOnCheckedChangeListener(checkedChangeListener);

    }

    /**
     * Only finds the views and routes the next button to this activity's onClick; the day
     * listeners are attached in initData2.
     */
    @Override
    protected void initEvents() {
        mondayBox = findViewById(IdRes.cb1);
        tuesdayBox = findViewById(IdRes.cb2);
        wednesdayBox = findViewById(IdRes.cb3);
        thursdayBox = findViewById(IdRes.cb4);
        fridayBox = findViewById(IdRes.cb5);
        saturdayBox = findViewById(IdRes.cb6);
        sundayBox = findViewById(IdRes.cb7);
        nextButton = findViewById(IdRes.btn_next);
        weekDescView = findViewById(IdRes.tv_plan_week_des);

        nextButton.setOnClickListener(this);

    }

    /**
     * Counts ticked boxes from 0 to 7; the listener and the next button both compare this count
     * with daysPerWeek.
     */
    private int countCheckedDays() {
        int count = 0;
        if (mondayBox.isChecked()) count++;
        if (tuesdayBox.isChecked()) count++;
        if (wednesdayBox.isChecked()) count++;
        if (thursdayBox.isChecked()) count++;
        if (fridayBox.isChecked()) count++;
        if (saturdayBox.isChecked()) count++;
        if (sundayBox.isChecked()) count++;
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the static field, so this.requestCode is what reads the stored
        // 1000. A RESULT_OK for that code is passed on and this screen closes, so the caller of
        // startWithPlan gets the result.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_next) {
            // The listener already stops more than daysPerWeek ticks, so after this check exactly
            // daysPerWeek days are ticked.
            if (countCheckedDays() < daysPerWeek) {
                showToast(getString(StringRes.app_choose_date_des2, daysPerWeek + ""));
                return;
            }

            // With daysPerWeek 0 the check above passes with no box ticked, and every generated
            // day becomes an off day.
            JoinPlanRequest request = new JoinPlanRequest();
            request.setFoundId(planDetail.getFoundId());
            // Millis are cut to whole seconds, so each day lookup and the start timestamp share
            // one base: 1,234,567 ms becomes 1,234 s and then 1,234,000 ms again.
            long nowSeconds = DateUtils.getCurrentMillis() / 1000L;
            LogUtils.debug("hq" ,"curT = " + nowSeconds);
            List<PlanWeek> array = new ArrayList<>();
            // One entry per calendar day from now: 4 weeks give 28 entries, offsets 0 to 27, each
            // passed to DateUtils.getDaySeconds with the truncated now.
            for (int i = 0; i < totalWeeks * 7 ; i++) {
                long daySeconds = DateUtils.getDaySeconds(i, nowSeconds * 1000L);
                LogUtils.debug("hq" ,"t = " + daySeconds);
                // The day value is treated as seconds and scaled to milliseconds before
                // getWeekIndex and setDate use it.
                long date = daySeconds * 1000L;
                //获取星期，周日为0
                int weekIndex = DateUtils.getWeekIndex(date);
                LogUtils.debug("hq" ,"weekIndex = " + weekIndex);
                PlanWeek planWeek = new PlanWeek();
                planWeek.setDate(date);
                LogUtils.debug("hq" ,"date = " + date);
                // Index 0 is Sunday and 1 to 6 are Monday to Saturday. A day is a training day
                // only when its box is ticked; otherwise offDay is true. With Monday, Wednesday
                // and Friday ticked over 2 weeks, 6 of the 14 entries have offDay false. An index
                // outside 0 to 6 leaves offDay at PlanWeek's default.
                switch (weekIndex) {
                    case 0:
                        if (sundayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 1:
                        if (mondayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 2:
                        if (tuesdayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 3:
                        if (wednesdayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 4:
                        if (thursdayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 5:
                        if (fridayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 6:
                        if (saturdayBox.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;

                }
                array.add(planWeek);
            }
            request.setArray(array);
            // Uses the same truncated now as the day loop, so the start matches the base of day
            // offset 0.
            request.setStartTimestamp(nowSeconds * 1000L);
            PlanClockActivity.launch(this, request , planDetail.getTitle());
        }
    }

    /**
     * When the intent or its extras are missing, this leaves planDetail null and both counts at 0.
     * Otherwise it copies week and day from the parceled plan.
     */
    private void loadPlanDetail() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        planDetail = bundle.getParcelable("data");
        totalWeeks = planDetail.getWeek();
        daysPerWeek = planDetail.getDay();

    }

    /**
     * Stores the plan under "data", the key loadPlanDetail reads, and starts this screen for a
     * result with requestCode, so the calling activity receives RESULT_OK once the plan flow
     * completes.
     */
    public static void startWithPlan(BaseActivity activity, PlanDetail planDetail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", planDetail);
        intent.putExtras(bundle);
        intent.setClass(activity, PlanWeekActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * The view callbacks from here to the end have empty bodies, so anything the presenter
     * delivers to this screen is ignored; day picking does not depend on them.
     */
    @Override
    public void onListLoaded(List list) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail warmUpDetail, int code, boolean isRandom) {

    }

    @Override
    public void onMusicInfoLoaded(SleepMusicInfo musicInfo) {

    }

    @Override
    public void onCourseLoaded(CourseData courseData, int code, boolean isRandom) {

    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPlanWeeksLoaded(List list) {

    }

    @Override
    public void onStartTraining() {

    }

    @Override
    public void onProgressUpdate(int progress) {

    }

    @Override
    public void onFinishTraining() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onHistoryPlanLoaded(HistoryPlan plan) {

    }
}
