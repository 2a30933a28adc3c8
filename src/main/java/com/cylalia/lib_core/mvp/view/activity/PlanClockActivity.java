/*
 * Lets the user pick a daily reminder time for a plan they are joining, then submits the join
 * request. The JoinPlanRequest and title arrive as intent extras, written by launch and read by
 * readIntent. The picker sets selectedHour and selectedMinute. Its confirm control turns them into
 * calendar events, and the next button folds them into the request's notice time before calling
 * presenter.joinPlan. The toolbar's right button calls joinPlan without touching the notice time.
 * The presenter answers through the PlanView2 callbacks, and onProgressUpdate decides whether the
 * screen stays open or finishes with RESULT_OK.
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
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanWeek;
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

public class PlanClockActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {
    private Button btnNext;
    private RelativeLayout reminderTimeLayout;

    private TextView timeText;
    private OptionsPickerView timePicker;
    /**
     * Hour and minute of the chosen reminder, both 0 until a picker selection writes them. The
     * calendar events and the notice time both read these fields.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    /**
     * Plan to join, read from the "data" extra. It is null when the intent carries no bundle, and
     * then the next button, the toolbar button and the calendar loop do nothing.
     */
    private JoinPlanRequest joinPlanRequest;
    /**
     * Used as both the title and the description of each calendar event.
     */
    private String planTitle;

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // The picker is built once and reused, so the hour and minute lists and the listeners
        // below are set up only on the first call.
        if (timePicker == null) {
            final List<Integer> hours = new ArrayList<>();
            final List<List<Integer>> minutes = new ArrayList<>();

            // There are 24 hours, each paired with its own list of minutes 0..59. This two-level
            // shape lets the second wheel's list depend on the first wheel's index.
            for (int i = 0; i < 24; i++) {
                hours.add(i);
                List<Integer> list = new ArrayList<>();
                for (int j = 0; j < 60; j++) {
                    list.add(j);
                }
                minutes.add(list);
            }
            // The selection callback passes the wheel indices to onTimeSelected, together with the
            // lists they index into.
            timePicker = new pickerbuilder.OptionsPickerBuilder(this,
                    (options1, option2, options3, v) -> onTimeSelected(hours, minutes, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel)).setSubmitText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.app_reminder_time)).setTextSize(20)
                    .setBgColor(getResources().getColor(ColorRes.color_EBEBEB)).setSelectedItem(0, 0)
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
                            // The custom header sets the title text, and tv_pos serves as the
                            // confirm control that also writes calendar events.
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
                                    // The loop below reads selectedHour and selectedMinute, which
                                    // onTimeSelected sets from the picker's selection callback.
                                    timePicker.returnData();
                                    timePicker.dismiss();


                                    // Writing events needs WRITE_CALENDAR. Without it no event is
                                    // added, and a permission request is made instead.
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        //有权限
                                        if (joinPlanRequest != null) {
                                            for (PlanWeek planWeek : joinPlanRequest.getArray()){
                                                // One event for each day that is not an off day. It
                                                // starts at the selected time and ends 10 minutes
                                                // later. For 07:30 the start offset is 7*3,600,000 +
                                                // 30*60,000 = 27,000,000 ms added to preStartTime,
                                                // the day's start in ms.
                                                if (!planWeek.isOffDay()){
                                                    // getDate is turned into a standard date string,
                                                    // then into seconds, then multiplied by 1000 to give
                                                    // the day's base time in ms.
                                                    long preStartTime = DateUtils
                                                            .toSeconds(DateUtils.toStandardDate("" + planWeek.getDate())) * 1000;
                                                    CalendarUtils.addCalendarEvent(context, planTitle,planTitle,
                                                            preStartTime + (selectedHour * 3600 * 1000L)
                                                                    + selectedMinute * 60 * 1000L,
                                                            preStartTime + (selectedHour * 3600 * 1000L)
                                                                    + (selectedMinute + 10) * 60 * 1000L,
                                                            10);
                                                }
                                            }
                                        }
                                    } else {
                                        CalendarUtils.requestCalendarPermission(PlanClockActivity.this);
                                    }
                                }
                            });
                        }
                    }).build();

            // Replacing the submit button's click listener means it only closes the dialog.
            // Calendar events are added only from tv_pos.
            Button btnSubmit = (Button) timePicker.getSubmitView();
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePicker.dismiss();
                }
            });

            // The dialog slides in at the bottom and its window is widened to MATCH_PARENT. The
            // existing attributes are copied first so nothing else about the window changes.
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
     * Zero-pads the hour and the minute to two digits, so (7, 5) gives "07:05" and (14, 30) gives
     * "14:30".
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
     * Reads the title from the "title" extra and the request from the "data" Parcelable in the
     * extras bundle, the keys that launch writes.
     */
    private void readIntent(){
        Intent intent = getIntent();
        if (intent != null){
            planTitle = intent.getStringExtra("title");
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                joinPlanRequest = bundle.getParcelable("data");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_clock;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // readIntent runs before anything else here so the request is in place before any click
        // reaches onClick.
        readIntent();
        setToolbarTitle(getString(StringRes.app_plan_clock_title));
        // The right toolbar button lets the user join without picking a time. Its click reaches
        // onClick under toolbar_right.
        toolbarRight.setText(StringRes.app_jump);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setOnClickListener(this);
    }

    @Override
    protected PlanPresenter createPresenter() {
        // CoursePresenter2 receives this view and reports back through the PlanView2 methods
        // below.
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
     * Maps wheel indices back to values: options1 indexes hours, and option2 indexes that hour's
     * minute list, so indices (7, 30) give 07:30. options3 and v are unused. The next button is
     * enabled only after such a selection.
     */
    private void onTimeSelected(List<Integer> hours, List<List<Integer>> minutes, int options1, int option2,
                                int options3, View v) {
        selectedHour = hours.get(options1);
        selectedMinute = minutes.get(options1).get(option2);
        timeText.setText(formatTime(selectedHour, selectedMinute));
        btnNext.setEnabled(true);
    }

    /**
     * Puts the request in as a Parcelable under "data" and the title under "title", the keys
     * readIntent reads. The activity is started for result with PlanWeekActivity.requestCode, so
     * the caller can see the RESULT_OK set in onProgressUpdate.
     */
    public static void launch(BaseActivity activity, JoinPlanRequest joinPlanRequest,String planTitle){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",joinPlanRequest);
        intent.putExtras(bundle);
        intent.putExtra("title",planTitle);
        intent.setClass(activity,PlanClockActivity.class);
        activity.startActivityForResult(intent, PlanWeekActivity.requestCode);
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
        // Shows the add-failed message.
        showToast(getString(StringRes.app_add_fail));
    }

    @Override
    public void onRefresh() {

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
        // A progress value of 32 shows the plan-full message and keeps the screen open. Any other
        // value shows success, sets RESULT_OK and closes.
        if (progress == 32){
            showToast(getString(StringRes.app_join_plan_full));
        }else {
            showSuccessToast(getString(StringRes.app_set_plan_success));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class can handle its own views before the ids below
        // are checked.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_next) {
            if (joinPlanRequest != null) {
                // The notice time is the current date, formatted and converted to seconds and then
                // ms, plus the chosen time: 08:15 adds 8*3,600,000 + 15*60,000 = 29,700,000 ms.
                // The int part peaks at 86,340,000 for 23:59.
                long noticeTime = DateUtils.toSeconds(DateUtils.formatDate(new Date()));
                noticeTime = noticeTime * 1000 + (selectedHour * 3600 * 1000) + selectedMinute * 60 * 1000;
                joinPlanRequest.setNoticeTime(noticeTime);
                presenter.joinPlan(joinPlanRequest);
            }
        }else if (id == IdRes.toolbar_right){
            if (joinPlanRequest != null) {
                // The request goes out with whatever notice time it already carries.
                presenter.joinPlan(joinPlanRequest);
            }
        }else if (id == IdRes.rl_reminder_time) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                //有权限
                showTimePicker();
            } else {
                // Clears CalendarUtils.permissionRequested before requesting. The picker is not
                // shown on this tap, only on a later one once WRITE_CALENDAR is granted.
                CalendarUtils.permissionRequested = false;
                CalendarUtils.requestCalendarPermission(this);
            }
        }
    }
}
