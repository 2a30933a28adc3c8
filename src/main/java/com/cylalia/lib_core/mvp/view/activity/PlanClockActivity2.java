/*
 * Lets the user change the reminder time of an existing plan, passed in as a PlanDetail under the
 * "data" extra. initData2 presets selectedHour and selectedMinute from the plan's stored notice
 * time. The picker edits those values and adds a calendar event for each day that is not an off
 * day. The next button sends the new notice time through presenter.updatePlanNoticeTime.
 * onSaveSuccess or onRefresh then ends the loading state, showing a success or a failure message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.CalendarUtils;
import com.cylalia.lib_core.tool.DateUtils;

import pickerlistener.CustomLayoutListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pickerview.OptionsPickerView;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class PlanClockActivity2 extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {
    private Button btnNext;
    private RelativeLayout reminderTimeLayout;

    private TextView timeText;
    private OptionsPickerView timePicker;
    /**
     * These start at 0 or at the plan's stored notice time once initData2 has read it. The picker
     * opens on these values.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    /**
     * The plan being edited, read from the "data" extra. It supplies the event title, the list of
     * days, the plan id and the stored notice time.
     */
    private PlanDetail planDetail;

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // Built on first use only. setSelectedItem receives the fields' values at build time, and
        // later openings do not pass them again.
        if (timePicker == null) {
            final List<Integer> hours = new ArrayList<>();
            final List<List<Integer>> minutes = new ArrayList<>();

            for (int i = 0; i < 24; i++) {
                hours.add(i);
                List<Integer> list = new ArrayList<>();
                for (int j = 0; j < 60; j++) {
                    list.add(j);
                }
                minutes.add(list);
            }
            timePicker = new pickerbuilder.OptionsPickerBuilder(this,
                    (options1, option2, options3, v) -> onTimeSelected(hours, minutes, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel)).setSubmitText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.app_reminder_time)).setTextSize(20)
                    .setBgColor(getResources().getColor(ColorRes.color_EBEBEB)).setSelectedItem(selectedHour, selectedMinute)
                    .setPickerBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setWheelBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTextColorOut(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center)).setCyclic(true)
                    .setOutsideCancelable(false).setOffset(0).setLabels("", "", "").setAutoDismiss(true)
                    .setLineSpacing(2.6f).setLayoutRes(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tvTitle = v.findViewById(IdRes.tv_title);
                            TextView tvPos = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tvTitle.setText(getString(StringRes.app_reminder_time));

                            tvPos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timePicker.returnData();
                                    timePicker.dismiss();


                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        //有权限
                                        if (planDetail != null) {
                                            // Each PlanInfo whose getOffDay string is not "true"
                                            // gets an event. getOffDay must not be null, because
                                            // equals is called on it.
                                            for (PlanInfo planInfo : planDetail.getPlanList()){
                                                if (!planInfo.getOffDay().equals("true")){
                                                    CalendarUtils.addCalendarEvent(context, planDetail.getTitle(),planDetail.getTitle(),
                                                            (planInfo.getDate() + (selectedHour * 3600 * 1000)
                                                                    + selectedMinute * 60 * 1000),
                                                            (planInfo.getDate() + (selectedHour * 3600 * 1000)
                                                                    + (selectedMinute + 10) * 60 * 1000),
                                                            10);
                                                }
                                            }
                                        }
                                    } else {
                                        CalendarUtils.requestCalendarPermission(PlanClockActivity2.this);
                                    }
                                }
                            });
                        }
                    }).build();

            // Replacing the submit button's listener makes it only dismiss the dialog. Events are
            // added only through tv_pos.
            Button btnSubmit = (Button) timePicker.getSubmitView();
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePicker.dismiss();
                }
            });

            // Slides the dialog in from the bottom at full width. The existing attributes are
            // copied first so only the width changes.
            timePicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            timePicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = timePicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            timePicker.setPicker(hours, minutes);
        }
        timePicker.show();
    }

    /**
     * Zero-pads both parts to two digits, so (9, 0) gives "09:00".
     */
    private String formatTime(int hour, int minute) {
        StringBuffer timeStr = new StringBuffer();
        if (hour > 9) {
            timeStr.append(hour + ":");
        } else {
            timeStr.append("0" + hour + ":");
        }

        if (minute > 9) {
            timeStr.append("" + minute);
        } else {
            timeStr.append("0" + minute);
        }
        return timeStr.toString();
    }

    /**
     * Only the plan is read. The title for the events comes from planDetail.getTitle.
     */
    private void readIntent(){
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                planDetail = bundle.getParcelable("data");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_clock;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readIntent();
        setToolbarTitle(getString(StringRes.app_plan_clock_title));
        // A positive stored notice time is divided down to seconds and split into an hour and a
        // minute. Otherwise both stay 0 and the text shows "00:00". timeText must already have
        // been found by initEvents when this runs.
        if (planDetail != null) {
            long noticeTime = planDetail.getNoticeTime();
            if (noticeTime > 0){
                long time = noticeTime / 1000;
                selectedHour = DateUtils.getHourOfDay(time);
                selectedMinute = DateUtils.getMinuteOfHour(time);
            }
            timeText.setText(formatTime(selectedHour, selectedMinute));
        }
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    protected void initEvents() {
        btnNext = findViewById(IdRes.btn_next);
        reminderTimeLayout = findViewById(IdRes.rl_reminder_time);
        timeText = findViewById(IdRes.tv_time);
        btnNext.setOnClickListener(this);
        reminderTimeLayout.setOnClickListener(this);
    }

    /**
     * The indices select from the same lists the picker shows, so options1 = 21 and option2 = 45
     * give 21:45. The next button is enabled afterwards.
     */
    private void onTimeSelected(List<Integer> hours, List<List<Integer>> minutes, int options1, int option2,
                                       int options3, View v) {
        selectedHour = hours.get(options1);
        selectedMinute = minutes.get(options1).get(option2);
        timeText.setText(formatTime(selectedHour, selectedMinute));
        btnNext.setEnabled(true);
    }

    /**
     * Passes the plan under "data" and starts the activity without a request code.
     */
    public static void launch(BaseActivity activity, PlanDetail planDetail){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",planDetail);
        intent.putExtras(bundle);
        intent.setClass(activity,PlanClockActivity2.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSaveSuccess() {
        // Ends the loading shown by the next button, confirms the save and closes the screen.
        hideLoading();
        showToast(getString(StringRes.save_success));
        finish();
    }

    @Override
    public void onListLoaded(List list) {

    }

    @Override
    public void onHistoryPlanLoaded(HistoryPlan historyPlan) {

    }

    @Override
    public void onCourseLoaded(CourseData courseData, int i, boolean b) {

    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail warmUpDetail, int i, boolean b) {

    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {

    }

    @Override
    public void onPlanWeeksLoaded(List planWeeks) {

    }

    @Override
    public void onStartTraining() {

    }

    @Override
    public void onFinishTraining() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {
        showToast(getString(StringRes.app_add_fail));
    }

    @Override
    public void onRefresh() {
        // Here onRefresh reports a failed save and ends the loading.
        hideLoading();
        showToast(getString(StringRes.save_fail));
    }

    @Override
    public void onMusicInfoLoaded(SleepMusicInfo sleepMusicInfo) {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onProgressUpdate(int progress) {
        // Every progress value is treated as success here, with no special case.
        showSuccessToast(getString(StringRes.app_set_plan_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_next) {
            if (planDetail != null) {
                // Uses the same formula as the join screen: the current date in ms plus the chosen
                // time, so 21:00 adds 75,600,000 ms. The result is sent with the plan id, and the
                // loading is ended by onSaveSuccess or onRefresh.
                long noticeTime = DateUtils.toSeconds(DateUtils.formatDate(new Date()));
                noticeTime = noticeTime * 1000 + (selectedHour * 3600 * 1000) + selectedMinute * 60 * 1000;
                showLoading();
                presenter.updatePlanNoticeTime(planDetail.getPlanId(),noticeTime);
            }
        }else if (id == IdRes.rl_reminder_time) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                //有权限
                showTimePicker();
            } else {
                // Clears the shared flag before requesting. The picker opens only on a later tap
                // once WRITE_CALENDAR is granted.
                CalendarUtils.permissionRequested = false;
                CalendarUtils.requestCalendarPermission(this);
            }
        }
    }
}
