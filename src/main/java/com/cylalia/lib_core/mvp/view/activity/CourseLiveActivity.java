/*
 * Drives a scheduled session screen for one course. On open it takes the next full hour as the
 * start time, updates a stored participant count with a random increment, and shows the course's
 * info. If the current minute is 5 or less, it starts CoursePlayActivity at once. Otherwise a
 * countdown runs until the start time and then starts the course, while a calendar query between
 * now and the start marks the user as joined. The next button needs calendar write permission. It
 * opens a 1 to 5 minute reminder picker, and confirming adds a calendar event and re-runs the
 * joined check. onDestroy cancels the countdown.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.CalendarUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import pickerlistener.CustomLayoutListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pickerbuilder.OptionsPickerBuilder;
import pickerview.OptionsPickerView;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class CourseLiveActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {

    private ImageButton backButton6;
    private TextView beginTimeText;
    private RelativeLayout infoLayout;
    private ImageView courseImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView levelText;
    private TextView minutesText;
    private TextView caloriesText;
    private TextView reminderText;
    private Button nextButton;
    private ImageView myImage;
    /**
     * Holds the start hour as "HH:00". Together with nowSeconds it forms the start timestamp used
     * for the countdown, the calendar query and the reminder event.
     */
    private String timeText;
    /**
     * Current epoch time in seconds, taken when the screen opens and refreshed after a reminder is
     * added. It is the lower bound of the calendar query window.
     */
    private long nowSeconds;
    private CourseData courseData;
    private OptionsPickerView pickerView;
    /**
     * The picker's unit label is padded with spaces up to this many characters.
     */
    private int pickerTextLength = 7;
    /**
     * The reminder lead time in minutes, 5 by default and replaced by the picker. addEvent
     * receives it converted to milliseconds.
     */
    private int reminderMinutes = 5;
    /**
     * Set true when the calendar query finds an event before the start. Until then onTick leaves
     * the button text unchanged.
     */
    private boolean joined;
    /**
     * At most one timer is kept. startCountdown cancels the previous one and onDestroy cancels the
     * current one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only the "data" key is read. With no course, only the start time and participant count are
     * filled in.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseData = bundle.getParcelable("data");
            }
        }
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_live;
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        readIntentData();
        // The current time, in seconds, not milliseconds.
        nowSeconds = DateUtils.getCurrentMillis() / 1000;
        int begin_h = DateUtils.getHour(nowSeconds);
        int begin_min = DateUtils.getMinute(nowSeconds);
        // round up to the next full hour
        if (begin_min > 0) {
            begin_h++;
        }
        // Single-digit hours are zero-padded, so 9 gives "09:00" and 15 gives "15:00".
        if (begin_h > 9) {
            timeText = begin_h + ":00";
        } else {
            timeText = "0" + begin_h + ":00";
        }

        beginTimeText.setText(timeText);
        Random random = new Random();
        // A stored count of 0 is replaced with 20 to 149. Otherwise 10 to 29 is added. The new
        // value is saved, so it grows on every open.
        int live_num = UserOperationManager.get().getLiveNum();
        if (live_num == 0) {
            live_num = random.nextInt(130) + 20;
        } else {
            int num = random.nextInt(20) + 10;
            live_num += num;
        }
        UserOperationManager.get().setLiveNum(live_num);
        reminderText.setText(live_num + "");
        if (courseData != null) {
            ImageLoader.with(context).load(courseData.getCourseHeader(), courseImage);
            // The same type-to-label mapping as the course detail screen. Types outside 1 to 6
            // leave the label unchanged.
            switch (courseData.getCourseType()) {
                case 1:
                    titleText.setText(getText(StringRes.app_sport_type0));
                    break;
                case 2:
                    titleText.setText(getText(StringRes.app_sport_type1));
                    break;
                case 3:
                    titleText.setText(getText(StringRes.app_sport_type2));
                    break;
                case 4:
                    titleText.setText(getText(StringRes.app_sport_type3));
                    break;
                case 5:
                    titleText.setText(getText(StringRes.app_sport_type4));
                    break;
                case 6:
                    titleText.setText(getText(StringRes.app_sport_type5));
                    break;

            }
            descriptionText.setText(courseData.getCourseTitle());
            levelText.setText(courseData.getCourseDifficulty());
            // The duration in seconds is shown as minutes and seconds without zero-padding. For
            // example, 754 gives 12'34''.
            int m = courseData.getCourseDuration() / 60;
            int s = courseData.getCourseDuration() % 60;
            minutesText.setText(m + "'" + s + "''");
            caloriesText.setText(String.valueOf(NumberUtils.round(courseData.getCal() / 1000f, 2)));

            // At 14:03 the course plays immediately with source 5, and no countdown, calendar
            // check or permission prompt happens. A minute of 0 also takes this path, with the
            // start time equal to the current hour.
            if (begin_min <= 5) {
                CoursePlayActivity.start(context,courseData, 5);
            } else {
                // The date from formatDate is joined with the start hour and parsed back to epoch
                // seconds, so its format must match the yyyy-MM-dd prefix of the pattern. At
                // 14:37:20 the start is 15:00:00, a 1360-second gap, which gives a delay of
                // 1,360,000 ms.
                String begin_time = DateUtils.formatDate(nowSeconds + "") + " " + timeText + ":00";
                long beginSeconds = DateUtils.parseSeconds(begin_time, "yyyy-MM-dd HH:mm:ss");
                long delayMillis = (beginSeconds - nowSeconds) * 1000;

                // The countdown starts before the permission check, so it runs whether or not
                // calendar access is granted.
                startCountdown(delayMillis);
                // Without read permission, joined stays false and the countdown never shows its
                // text. The dialog's only action requests permission through CalendarUtils.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        == PackageManager.PERMISSION_GRANTED) {
                    checkEventJoined(nowSeconds, timeText);


                } else {
	                
	                new MaterialAlertDialogBuilder(context)
				                .setTitle(getString(StringRes.string_permission_calendar))
				                .setMessage(getString(StringRes.string_permission_calendar_des))
				                .setPositiveButton(StringRes.sure, (dialog, which) -> onCalendarPermissionResult(dialog,which))
				                .create()
				                .show();
                }
            }
        }

    }

    /**
     * The dialog arguments are ignored, and the method only triggers the permission request.
     */
    private void onCalendarPermissionResult(DialogInterface dialog, int which){
	    CalendarUtils.requestPermission(this);
    }

    /**
     * Rebuilds the start timestamp the same way as initData2. A non-empty result from queryEvents
     * between now and the start, in milliseconds, marks the user as joined. It then shows their
     * head image and disables the next button, so no further reminder can be added from it.
     */
    private void checkEventJoined(long nowSeconds, String timeText) {
        String begin_time = DateUtils.formatDate(nowSeconds + "") + " " + timeText + ":00";
        long beginSeconds = DateUtils.parseSeconds(begin_time, "yyyy-MM-dd HH:mm:ss");

        List list = CalendarUtils.queryEvents(context, nowSeconds * 1000, beginSeconds * 1000);
        if (list != null && list.size() > 0) {
            joined = true;
            ImageLoader.with(context).load(UserOperationManager.get().getHeadImage(), myImage);
            nextButton.setEnabled(false);
        }

    }

    /**
     * Ticks every second. On finish, it starts the course with source 5, the same as the
     * immediate-start path in initData2.
     */
    private void startCountdown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (joined) {
                    // The remaining time is shown as zero-padded mm:ss. For example, 1,360,000 ms
                    // is 1360 s, which gives "22:40", and 605 s gives "10:05". Minutes above 99
                    // print in full.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int m = seconds / 60;
                    int s = seconds % 60;
                    StringBuffer stringBuffer = new StringBuffer();
                    if (m > 9) {
                        stringBuffer.append(m + ":");
                    } else {
                        stringBuffer.append("0" + m + ":");
                    }
                    if (s > 9) {
                        stringBuffer.append("" + s);
                    } else {
                        stringBuffer.append("0" + s);
                    }
                    nextButton.setText(getString(StringRes.app_set_reminder_count, stringBuffer + ""));

                }
            }

            @Override
            public void onFinish() {
                CoursePlayActivity.start(context,courseData, 5);
            }
        }.start();
    }

    /**
     * Only the course is passed. The start time is computed from the clock each time the screen
     * opens.
     */
    public static void launch(Context context, CourseData courseData) {
        Intent intent = new Intent();
        intent.setClass(context, CourseLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", courseData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        backButton6 = findViewById(IdRes.ib_back);
        beginTimeText = findViewById(IdRes.tv_begin_time_value);
        infoLayout = findViewById(IdRes.rl_info);
        courseImage = findViewById(IdRes.iv_pic);
        titleText = findViewById(IdRes.tv_title);
        descriptionText = findViewById(IdRes.tv_des);
        levelText = findViewById(IdRes.tv_level);
        minutesText = findViewById(IdRes.tv_min);
        caloriesText = findViewById(IdRes.tv_calorie);
        reminderText = findViewById(IdRes.tv_reminder_value);
        nextButton = findViewById(IdRes.btn_next);
        myImage = findViewById(IdRes.iv_my);
        // The back button, the info block and the next button all route to onClick.
        backButton6.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * This CourseView callback and the ones down to onError4 have empty bodies, as do those from
     * onReminderListLoaded to onCancel.
     */
    @Override
    public void onSaveDone() {

    }

    @Override
    public void onSearchResult(CourseSearchResult data) {

    }

    @Override
    public void onResultLoaded(CourseResult data) {

    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail data) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onSuccess3() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError4() {

    }

    /**
     * Hides the base toolbar. This screen uses its own ib_back button, which onClick handles with
     * finish.
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * The picker is built only on the first call and reused afterwards, so its options and its
     * initial selection, computed from reminderMinutes at build time, are set once.
     */
    private void showReminderPicker() {
        if (pickerView == null) {
            List<Integer> options1Items = new ArrayList<>();
            for (int i = 1; i < 6; i++) {
                options1Items.add(i);
            }
            String unit = getString(StringRes.string_minute_unit);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(unit);
            // pad the unit label to a fixed width
            if (pickerTextLength > unit.length()) {
                for (int j = 0; j < pickerTextLength - unit.length(); j++) {
                    stringBuffer.append(" ");
                }
            }

            // The selection callback only stores the chosen minute count. With the default of 5,
            // indexOf selects index 4.
            pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onPickerSelected(options1Items,options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setSubmitText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.app_set_reminder))
                    .setTextSize(20)
                    .setTitleBgColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(options1Items.indexOf(reminderMinutes))
                    .setDividerColor( getResources().getColor(ColorRes.color_wheel_bg))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTextColorOut(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .setCyclic(true)
                    .setSideItemCount(0)
                    .setOutsideCancelable(true)
                    .setLabels(stringBuffer.toString(), "", "")
                    .setDividerEnabled(true)
                    .setLineSpacingMultiplier(2.6f)
                    .setLayoutRes(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View view) {
                            // The custom layout's confirm view replaces the default submit
                            // handling, and the picker is pinned full-width at the bottom.
                            TextView tvTitle = view.findViewById(IdRes.tv_title);
                            TextView tvYes =  view.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            rightParams.leftMargin = 0;
                            rightParams.rightMargin = 0;
                            view.setLayoutParams(rightParams);
                            tvTitle.setText(getString(StringRes.app_set_reminder));

                            tvYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData runs first, so the selection callback updates
                                    // reminderMinutes before it is used for the calendar event
                                    // below.
                                    pickerView.returnData();
                                    pickerView.dismiss();

                                    String beginText = DateUtils.formatDate(nowSeconds + "") + " " + timeText + ":00";
                                    LogUtils.debug("hq", "endTime = " + beginText);
                                    long beginSeconds = DateUtils.parseSeconds(beginText, "yyyy-MM-dd HH:mm:ss");
                                    LogUtils.debug("hq", "endT = " + beginSeconds);
                                    // The event starts and ends at the session start, and the
                                    // reminder is passed in milliseconds. A 5-minute choice gives
                                    // 300,000.
                                    long id = CalendarUtils.addEvent(context,
                                            getString(StringRes.app_together),
                                            getString(StringRes.app_together),
                                            beginSeconds * 1000,
                                            beginSeconds * 1000,
                                            reminderMinutes * 60 * 1000);
                                    LogUtils.debug("hq", "id = " + id);
                                    // Refreshing nowSeconds to now before re-querying makes the
                                    // window run from now to the start, so the new event can set
                                    // joined.
                                    nowSeconds = DateUtils.getCurrentMillis() / 1000;
                                    checkEventJoined(nowSeconds, timeText);
                                }
                            });
                        }
                    })
                    .build();

            // Cancel only dismisses the picker. reminderMinutes keeps its previous value.
            View cancel = pickerView.getCancelButton();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerView.dismiss();
                }
            });

            // The dialog slides in at the bottom, and its width is widened to match the parent
            // when a window exists.
            pickerView.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            pickerView.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Dialog dialog = pickerView.getDialog();

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }


            // A single wheel holding the values 1 to 5.
            pickerView.setPicker(options1Items);
        }
        pickerView.show();
    }

    private void onPickerSelected(List<Integer> options1Items,int options1, int option2, int options3, View v) {
        // options1 is an index into the list, so index 2 means 3 minutes.
        reminderMinutes = options1Items.get(options1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that onFinish cannot start playback after the screen is destroyed.
        cancelCountdown();
    }

    @Override
    public void onReminderListLoaded(List data) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onActionListLoaded(ActionList data) {

    }

    @Override
    public void onUserListLoaded(List list) {

    }

    @Override
    public void onCourseSelected(CourseData data) {

    }

    @Override
    public void onCourseLoaded(CourseData data) {

    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public void onComplete() {

    }


    @Override
    public void onTimeout() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back) {
            finish();
        } else if (id == IdRes.rl_info) {
            // Opens the course info screen with the flag false.
            ActionInfoActivity2.start(context, courseData, false);
        } else if (id == IdRes.btn_next) {
            // With write permission the reminder picker opens. Otherwise the tap only requests
            // permission and no picker is shown.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                showReminderPicker();

            } else {
                CalendarUtils.requestPermission(this);
            }

        }
    }

    /**
     * Safe to call when no timer was ever started, because the null check skips the cancel.
     */
    void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
