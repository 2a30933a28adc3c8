/*
 * Creates a new alarm clock or edits one passed in under the "alarmClock" intent extra. The user
 * picks an hour, a minute and a set of weekdays, and the record is handed to the presenter to
 * save. initEvents binds the views and sets is24Hour, and handleIntent stores the incoming alarm.
 * initData2 then fills the wheel item lists and sets their starting positions from that alarm, so
 * both must have run before it. The hour and minute indices, the weekday list and the alarm record
 * are fields shared by the wheel listeners, the weekday dialog and the save handler, and a
 * successful save returns the record to the caller with RESULT_OK.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.WeekCheckAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.presenter.AlarmClockPresenter;
import com.cylalia.lib_core.tool.FormatUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;
import com.wx.wheelview.widget.WheelView.Skin;
import com.wx.wheelview.widget.WheelView.WheelViewStyle;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import contract2.AlarmClockCallback;
import contract2.AlarmClockView;

import getTag.ListWheelAdapter;

import adapter.WheelAdapter;

/**
 * Acts as the AlarmClockView for an AlarmClockPresenter. Time and weekday choices stay in fields
 * until the save button builds or updates alarmClock from them.
 */
public class AddAlarmClockActivity extends BaseActivity<AlarmClockCallback> implements AlarmClockView {


    /**
     * Morning/afternoon wheel, used only in 12-hour mode; position 0 is morning and 1 is
     * afternoon.
     */
    private MyWheelView amPmWheel;

    /**
     * Position on the morning/afternoon wheel, 0 or 1, which decides whether 12 is added to the
     * hour on save.
     */
    private int amPmIndex;
    /**
     * Position in whichever hour list applies; because every list starts at 00 and counts up by
     * one, it is also the hour shown.
     */
    private int hourIndex;
    private int minuteIndex;

    private TextView repeatContentView;
    private TextView saveTextView;
    private MyWheelView hourWheel;
    private MyWheelView minuteWheel;
    private MyWheelView afterHourWheel;

    /**
     * Second hour and minute pickers, filled from the same item lists; these, not the MyWheelView
     * wheels, supply the values on save.
     */
    private WheelView hourPicker;
    private WheelView minutePicker;

    /**
     * Labels for the morning/afternoon wheel, filled only in 12-hour mode.
     */
    private List amPmItems = new ArrayList(2);

    /**
     * Two-digit hour labels: 00 to 23 in 24-hour mode, 00 to 12 in 12-hour mode.
     */
    private List hourItems = new ArrayList();

    /**
     * Two-digit afternoon hour labels 00 to 11, filled only in 12-hour mode.
     */
    private List afterHourItems = new ArrayList();

    /**
     * Two-digit minute labels 00 to 59, so index n is minute n.
     */
    private List minuteItems = new ArrayList();

    /**
     * Weekday strings from FormatUtils.parseWeekdays or the weekday dialog; they are joined into
     * the cycle on save, and any entry equal to "1" makes a new alarm repeating.
     */
    private ArrayList<String> selectedWeeks = new ArrayList<>();

    private boolean is24Hour;
    /**
     * Alarm being edited, or null while adding; the save handler creates it when it is null.
     */
    private AlarmClockData alarmClock;
    /**
     * Kept as a field so the same adapter backs the weekday dialog each time it opens.
     */
    private WeekCheckAdapter weekAdapter = new WeekCheckAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_alarm_clock;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        if (is24Hour) {
            for (int i = 0; i < 24; i++) {
                hourItems.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        } else {
            amPmItems.add(getString(R.string.morning));
            amPmItems.add(getString(R.string.afternoon));

            // The morning list counts 00 to 12 and the afternoon list 00 to 11, so together they
            // cover hours 0 to 23, with 12 on the morning side.
            for (int i = 0; i < 13; i++) {
                hourItems.add(String.format(Locale.ENGLISH, "%02d", i));
            }
            for (int i = 0; i < 12; i++) {
                afterHourItems.add(String.format(Locale.ENGLISH, "%02d", i));
            }
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(String.format(Locale.ENGLISH, "%02d", i));
        }

        // When editing, the stored "HH:mm" time is split on ':' to position the wheels, so "07:45"
        // gives hourIndex 7 and minuteIndex 45. When adding, the indices keep their default 0, so
        // the wheels start at 00:00.
        if (alarmClock != null) {
            setToolbarTitle(getString(R.string.edit_alarm_clock));
            String time = alarmClock.getTime();
            if (is24Hour) {
                hourIndex = hourItems.indexOf(time.split(":")[0]);
            } else {
                // Hours up to 12 count as morning, so "14:30" gives amPmIndex 1 and hourIndex 14 -
                // 12 = 2 on the afternoon wheel.
                amPmIndex = Integer.parseInt(time.split(":")[0]) <= 12 ? 0 : 1;

                hourIndex = amPmIndex == 0 ? hourItems.indexOf(time.split(":")[0]) : Integer.parseInt(time.split(":")[0]) - 12;
            }
            minuteIndex = minuteItems.indexOf(time.split(":")[1]);

            selectedWeeks = FormatUtils.parseWeekdays(alarmClock.getCycle());
            repeatContentView.setText(FormatUtils.weekdaysText(context, selectedWeeks));
        } else {
            setToolbarTitle(getString(R.string.add_alarm_clock));
            selectedWeeks = FormatUtils.parseWeekdays("");
        }
        // Style for the hour and minute wheels; style2 below uses smaller text for the
        // morning/afternoon wheel.
        WheelViewStyle style = new WheelViewStyle();
        style.textColor = ContextCompat.getColor(context, R.color.color_888888);
        style.textSize = DensityUtils.scaleSize(context, 9f);
        style.selectedTextColor = ContextCompat.getColor(context, R.color.color_2A2A2A);
        style.selectedTextSize = DensityUtils.scaleSize(context, 10f);

        WheelViewStyle style2 = new WheelViewStyle();
        style2.textColor = ContextCompat.getColor(context, R.color.color_888888);
        style2.textSize = DensityUtils.scaleSize(context, 6f);
        style2.selectedTextColor = ContextCompat.getColor(context, R.color.color_2A2A2A);
        style2.selectedTextSize = DensityUtils.scaleSize(context, 7f);

        // Each MyWheelView reports its position to the matching index field through its selection
        // listener.
        hourWheel.setWheelAdapter(new WheelAdapter(this));
        hourWheel.setWheelData(hourItems);
        hourWheel.setSelection(hourIndex);
        hourWheel.setStyle(style);
        hourWheel.setSkin(Skin.None);
        hourWheel.setOnWheelItemSelectedListener(this::onHourSelected);

        minuteWheel.setWheelAdapter(new WheelAdapter(this));
        minuteWheel.setWheelData(minuteItems);
        minuteWheel.setSelection(minuteIndex);
        minuteWheel.setStyle(style);
        minuteWheel.setSkin(Skin.None);
        minuteWheel.setOnWheelItemSelectedListener(this::onMinuteSelected);
        if (!is24Hour) {
            afterHourWheel.setWheelAdapter(new WheelAdapter(this));
            afterHourWheel.setWheelData(afterHourItems);
            // The afternoon wheel also starts at hourIndex, which for an afternoon time already
            // holds the hour minus 12.
            afterHourWheel.setSelection(hourIndex);
            afterHourWheel.setStyle(style);
            afterHourWheel.setSkin(Skin.None);
            afterHourWheel.setOnWheelItemSelectedListener(this::onAfterHourSelected);

            amPmWheel.setWheelAdapter(new WheelAdapter(this));
            amPmWheel.setWheelData(amPmItems);
            amPmWheel.setSelection(amPmIndex);
            amPmWheel.setStyle(style2);
            amPmWheel.setSkin(Skin.None);
            amPmWheel.setOnWheelItemSelectedListener(this::onAmPmSelected);
        } else {
            // GONE removes the morning/afternoon wheel from the layout, while INVISIBLE keeps the
            // space taken by the afternoon hour wheel.
            amPmWheel.setVisibility(View.GONE);
            afterHourWheel.setVisibility(View.INVISIBLE);
        }

        // The pickers share the wheels' item lists, so a picker position means the same value as a
        // wheel position.
        hourPicker.setAdapter(new ListWheelAdapter(hourItems));
        minutePicker.setAdapter(new ListWheelAdapter(minuteItems));

        hourPicker.setCurrentItem(hourIndex);
        minutePicker.setCurrentItem(minuteIndex);

    }

    /**
     * Shows the morning hour wheel for position 0 and the afternoon hour wheel otherwise. Both
     * write hourIndex, so the amPmIndex set here decides how that hour is read on save.
     */
    private void onAmPmSelected(int position, Object item) {
        if (position == 0) {
            hourWheel.setVisibility(View.VISIBLE);
            afterHourWheel.setVisibility(View.INVISIBLE);
        } else {
            hourWheel.setVisibility(View.INVISIBLE);
            afterHourWheel.setVisibility(View.VISIBLE);
        }

        amPmIndex = position;
    }

    /**
     * Records the chosen morning or 24-hour position; the save handler replaces it with
     * hourPicker's position.
     */
    private void onHourSelected(int position, Object item) {
        hourIndex = position;
        new StringBuilder().append("mHourWheelView = ").append(hourIndex);

    }

    private void onMinuteSelected(int position, Object item) {
        minuteIndex = position;
    }

    /**
     * Afternoon wheel position 0 to 11; the save handler adds 12 when amPmIndex is 1.
     */
    private void onAfterHourSelected(int position, Object item) {
        hourIndex = position;
        new StringBuilder().append("mHourAfterWheelView = ").append(hourIndex);
    }

    /**
     * Left empty: this screen ignores the load and delete callbacks of AlarmClockView.
     */
    @Override
    public void onAlarmClockDeleteFailed() {

    }

    /**
     * Opens this screen through FeatureRouter with the alarm to edit and the request code under
     * which the saved record comes back. handleIntent treats a missing alarm as adding a new one.
     */
    public static void launch(Activity activity,AlarmClockData alarmClockData,int requestCode) {
        FeatureRouter.getInstance().openAddAlarmClock(activity, alarmClockData, requestCode);
    }
    @Override
    public void onAlarmClocksLoaded(List<AlarmClockData> data) {

    }

    @Override
    public void onAlarmClockDeleted(AlarmClockData data) {

    }

    /**
     * Returns the saved record under the same "alarmClock" key that handleIntent reads, then
     * closes the screen.
     */
    @Override
    public void onSaveSuccess(AlarmClockData data) {
        Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("alarmClock", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only shows a toast; the screen stays open with the current choices, so saving can be tried
     * again.
     */
    @Override
    public void onSaveFail() {
        Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }


    /**
     * Binds the views and click listeners; initData2 depends on these views and on is24Hour being
     * set here.
     */
    @Override
    protected void initEvents() {
        //时间
        hourPicker = findViewById(R.id.options1);
        minutePicker = findViewById(R.id.options2);
        hourPicker.setLineSpacingMultiplier(2.6f);
        minutePicker.setLineSpacingMultiplier(2.6f);
        amPmWheel = findViewById(R.id.time_wheelView);
        hourWheel = findViewById(R.id.start_wheelView);
        minuteWheel = findViewById(R.id.end_wheelView);

        afterHourWheel = findViewById(R.id.start_after_wheelView);
        repeatContentView = findViewById(R.id.repeat_setting_content);

        saveTextView = findViewById(R.id.tv_save);
        // The save button and the repeat row pass their clicks to onClickView, with this activity
        // as the listener.
        saveTextView.setOnClickListener(this);

        View repeatSettingLayout = findViewById(R.id.repeat_setting_layout);
        repeatSettingLayout.setOnClickListener(this);
        Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);

        // the system setting is read but the 24-hour layout is always used
        is24Hour = true;
    }

    /**
     * Only a non-null "alarmClock" extra replaces alarmClock, so a missing or null extra leaves
     * the screen in add mode.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            AlarmClockData clock = (AlarmClockData) intent.getSerializableExtra("alarmClock");
            if (clock != null) {
                alarmClock = clock;
            }
        }
    }

    /**
     * A result with request code 1001 carries a "data" string list that replaces the weekdays in
     * place; a missing or empty list leaves the current selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("data");
            if (results != null && results.size() > 0) {
                selectedWeeks.clear();
                selectedWeeks.addAll(results);
                repeatContentView.setText(FormatUtils.weekdaysText(context, selectedWeeks));
            }
        }
    }

    /**
     * The repeat row opens a weekday dialog, and the save button builds the alarm and passes it to
     * the presenter.
     */
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == R.id.repeat_setting_layout) {
            CustomDialogBuilder builder =new CustomDialogBuilder(this.context);
            builder.create(R.layout.view_options_week_check_dialog, new CustomDialogBuilder.InflateListener() {
                        @Override
                        public void onInflate(View view) {
                            RecyclerView rvList = view.findViewById(R.id.rv_list);
                            rvList.setLayoutManager(new LinearLayoutManager(AddAlarmClockActivity.this));
                            rvList.setAdapter(weekAdapter);
                            // The dialog starts from the current weekday selection.
                            weekAdapter.setDays(selectedWeeks);

                            TextView btnPos = view.findViewById(R.id.tv_pos);
                            TextView btnNeg = view.findViewById(R.id.tv_cancel);
                            TextView title = view.findViewById(R.id.tv_title);
                            title.setText(getString(R.string.app_repeat));

                            btnPos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList results = weekAdapter.getDays();
                                    // An empty or null list from the adapter is ignored and the
                                    // previous weekdays stay; otherwise the adapter's list becomes
                                    // selectedWeeks.
                                    if (results != null && results.size() > 0) {
                                        selectedWeeks = results;
                                        repeatContentView.setText(FormatUtils.weekdaysText(context, selectedWeeks));
                                    }

                                    builder.dismiss();
                                }
                            });

                            btnNeg.setOnClickListener(v -> {
                                builder.dismiss();
                            });

                            // Tapping the dialog's root view also dismisses it without applying
                            // changes.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                        }
                    }
            ).show();
        } else if (view.getId() == R.id.tv_save) {
            // Saving goes ahead only when the connection status reads 2; any other value shows a
            // toast and nothing is saved.
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                // On save, hour and minute are read from hourPicker and minutePicker, not from the
                // MyWheelView listeners. Because every list starts at 00 and counts up by one, a
                // position equals its value, so position 7 saves as "07".
                hourIndex = hourPicker.getCurrentItem();
                minuteIndex = minutePicker.getCurrentItem();
                // For a new alarm every field is filled here: remind and upload start at "0", and
                // mac and mid come from UserOperationManager.
                if (alarmClock == null) {
                    alarmClock = new AlarmClockData();
                    alarmClock.setRemind("0");
                    if (is24Hour) {
                        // Builds a 24-hour time string, so picker positions 7 and 5 give "07:05".
                        alarmClock.setTime(String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                    } else {
                        // Afternoon hours are stored as position plus 12 so the time is in 24-hour
                        // form; position 2 gives "14".
                        alarmClock.setTime((amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                    }
                    alarmClock.setCycle(FormatUtils.joinStrings(selectedWeeks));
                    alarmClock.setMac(UserOperationManager.get().getMac());
                    alarmClock.setMid(UserOperationManager.get().getUid());

                    // the alarm repeats when at least one weekday is selected
                    boolean isRepeat = false;
                    for (String day : selectedWeeks) {
                        if (day.equals("1")) {
                            isRepeat = true;
                            break;
                        }
                    }
                    // The type is stored as the string "1" or "0".
                    alarmClock.setType(isRepeat ? "1" : "0");

                    if (is24Hour) {
                        // Watch type 4 takes the date part from DateUtils.formatDate and any other
                        // type uses formatDefaultDate. The chosen hour and minute follow after a
                        // space, as "HH:mm".
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4){
                            alarmClock.setAlarm_time(DateUtils.formatDate(new Date()) + " "
                                    + String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                        }else{
                            alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " "
                                    + String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                        }

                    } else {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4){
                            alarmClock.setAlarm_time(DateUtils.formatDate(new Date()) + " " + (amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                        }else{
                            alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + (amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                        }
                    }
                    alarmClock.setUpload("0");
                } else {
                    // When editing, only alarm_time, cycle, time and mid are rewritten; remind,
                    // upload, mac and type keep the values the loaded alarm carried.
                    if (is24Hour) {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4){
                            alarmClock.setAlarm_time(DateUtils.formatDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                        }else{
                            alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                        }
                    } else {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4){
                            alarmClock.setAlarm_time(DateUtils.formatDate(new Date()) + " " + (amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                        }else{
                            alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + (amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                        }
                    }
                    alarmClock.setCycle(FormatUtils.joinStrings(selectedWeeks));
                    if (is24Hour) {
                        alarmClock.setTime(String.format(Locale.ENGLISH, "%02d", hourIndex) + ":" + minuteItems.get(minuteIndex));
                    } else {
                        alarmClock.setTime((amPmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH, "%02d", hourIndex + 12)) + ":" + minuteItems.get(minuteIndex));
                    }
                    alarmClock.setMid(UserOperationManager.get().getUid());
                }
                // With no presenter, the record is built but not saved.
                if (presenter != null) {
                    presenter.saveAlarmClock(alarmClock);
                }
            } else {
                Toast.makeText(context, R.string.please_connect_device_first, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The presenter is given this activity as its AlarmClockView.
     */
    @Override
    protected AlarmClockCallback createPresenter() {
        return new AlarmClockPresenter(this);
    }


}
