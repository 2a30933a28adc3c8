/*
 * Edits one device setting chosen by the integer "type" extra: types 0, 1, 2, 4, 5 and 6 combine
 * an on switch with a time range and, for some, a frequency, step threshold or weekday repeat,
 * while type 3 picks one entry from a mode list. loadSettings copies SPUtils values into index
 * fields and labels; pickers and the repeat dialog change those indices and then call
 * saveSettings. saveSettings turns the indices back into numbers, sends them over a channel picked
 * by watch type, writes SPUtils and, for some types, posts an EventBus event. Type 0 also charts
 * today's hourly steps, loaded off the UI thread.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.cylalia.lib_core.adapter.ReminderMethodAdapter;
import com.cylalia.lib_core.adapter.WeekCheckAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.FormatUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.StepWalkView;
import com.cylalia.lib_core.widgets.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import j8.a_2;
import j8.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import l8.b_2;

import org.greenrobot.eventbus.EventBus;

import config.DisturbConfig;
import config.DrinkConfig;
import config.HealthConfig;
import config.HealthSettings;
import config.SedentaryConfig;

import command.CompletableHelper;
import repository.DeviceConfigRepository;

import res.ArrayRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Implements the switch listener so that flipping the on switch stores the new state and calls
 * saveSettings at once, with no separate confirm step.
 */
public class ReminderSetting2Activity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    /**
     * The four picker fields start null and are built on the first tap of their row, then reused.
     * Each one keeps the selection it was built with plus whatever the user scrolled to, not
     * values reloaded later.
     */
    private b_2 startTimePicker;
    private b_2 endTimePicker;
    private b_2 frequencyPicker;
    private b_2 thresholdPicker;

    private LinearLayoutCompat frequencyLayout;
    private LinearLayoutCompat thresholdLayout;
    private LinearLayoutCompat repeatLayout;
    private LinearLayoutCompat openLayout;
    private LinearLayoutCompat timeLayout;
    private LinearLayoutCompat style1Layout;
    private LinearLayoutCompat style2Layout;

    private SwitchButton switchButton;

    private TextView openText;
    private TextView tipText;
    private TextView tipText1;
    private TextView tipText2;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView frequencyText;
    private TextView thresholdText;

    private TextView repeatText;
    private TextView frequencyLabel;

    private StepWalkView stepWalkView;
    private View walkView;
    /**
     * Taken from the "type" extra and read by updateViewVisibility, loadSettings and saveSettings.
     * In saveSettings every value other than 0, 1, 2, 4, 5 and 6, including 3, takes the
     * ALARM_MODE path.
     */
    private int reminderType;

    /**
     * Day flags produced by FormatUtils.parseWeekdays from a stored repeat string. They are joined
     * back with FormatUtils.joinStrings before saving. The repeat dialog can replace this
     * reference with the adapter's own list.
     */
    private ArrayList weekDays = new ArrayList(7);
    private WeekCheckAdapter weekAdapter = new WeekCheckAdapter();
    /**
     * Holds the frequency choices as strings. frequencyIndex points into it, and saveSettings
     * parses the entry at that index with Integer.parseInt.
     */
    private List frequencyList;
    /**
     * Stays null unless type 0 runs on a watch type other than 4. A null list makes saveSettings
     * send a threshold of 0 and makes updateStepChart return without drawing.
     */
    private List thresholdList;
    private List hourList;
    private List minuteList;
    /**
     * Chooses the time mode. When non-null, both time pickers show one column of these entries and
     * saveSettings splits an entry on ":" into hour and minute. When null, separate hourList and
     * minuteList columns are used. For type 3 it holds the reminder mode names instead.
     */
    private List timeList;
    /**
     * Step records for today, written on the executor thread by loadStepData and read on the UI
     * thread by updateStepChart. Only the first element is charted.
     */
    private List stepList;
    private int frequencyIndex;
    private int thresholdIndex;
    /**
     * Index into timeList for the start time. For type 3 it also stores the selected mode, which
     * is saved as startTimeIndex + 1.
     */
    private int startTimeIndex;
    private int endTimeIndex;
    /**
     * Used only in two-column mode, where the start and end times are chosen as separate hour and
     * minute indices.
     */
    private int startHourIndex;
    private int startMinuteIndex;
    private int endHourIndex;
    private int endMinuteIndex;
    private boolean switchOn;
    /**
     * Raw stored values, used only to seed the indices and labels in loadSettings. saveSettings
     * recomputes its own hour and minute locals from the indices and never reads these fields.
     */
    private int startHour;
    private int startMinute;
    private int stopHour;
    private int stopMinute;
    private int frequencyValue;
    private int stepThreshold;
    /**
     * Width the picker unit label is padded to with trailing spaces. For example, a 3-character
     * unit gets 4 spaces and an empty unit gets 7.
     */
    private int padLength = 7;
    /**
     * Backs the type 3 mode list. Its listener is set in updateViewVisibility, and its data and
     * selection are set in loadSettings.
     */
    private ReminderMethodAdapter methodAdapter = new ReminderMethodAdapter();

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reminder_setting2;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Builds a wheel text style from the colour and dp-size resources before the stored
        // settings are loaded for the current type.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
        style.textSize = DensityUtils.dp2px(context, 9.0F);
        style.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
        style.selectedTextSize = DensityUtils.dp2px(context, 10.0F);
        // Writes into views, so it depends on the view fields bound in initEvents being set.
        loadSettings();
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Copies the switch state into switchOn, which is the only source saveSettings reads for
        // the on or off flag.
        this.switchOn = isChecked;
        saveSettings();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            // A missing extra yields -1 and the activity finishes. With a null intent nothing is
            // read, and reminderType keeps its field default of 0.
            reminderType = intent.getIntExtra("type", -1);
            if (reminderType == -1) {
                finish();
            }
        }
    }

    @Override
    protected void initEvents() {
        // The right toolbar item is hidden but still wired. A click on it routes through
        // onClickView to saveSettings.
        toolbarRight.setVisibility(View.GONE);
        toolbarRight.setOnClickListener(this);
        toolbarRight.setTextColor(ContextCompat.getColor(this, ColorRes.color_primary));
        frequencyLayout = (LinearLayoutCompat) findViewById(IdRes.layout_frequency);
        thresholdLayout = (LinearLayoutCompat) findViewById(IdRes.layout_threshold_value);
        walkView = findViewById(IdRes.rl_walk);
        repeatLayout = (LinearLayoutCompat) findViewById(IdRes.layout_setting_repeat);
        timeLayout = (LinearLayoutCompat) findViewById(IdRes.layout_time);
        openLayout = (LinearLayoutCompat) findViewById(IdRes.layout_open);
        style1Layout = (LinearLayoutCompat) findViewById(IdRes.layout_style1);
        style2Layout = (LinearLayoutCompat) findViewById(IdRes.layout_style2);
        openText = (TextView) findViewById(IdRes.tv_open);
        tipText = (TextView) findViewById(IdRes.tv_tip);
        tipText1 = (TextView) findViewById(IdRes.tv_tip1);
        tipText2 = (TextView) findViewById(IdRes.tv_tip2);
        startTimeText = (TextView)findViewById(IdRes.tv_start_time);
        endTimeText = (TextView) findViewById(IdRes.tv_end_time);
        frequencyText = (TextView) findViewById(IdRes.tv_frequency_time);
        frequencyLabel = (TextView) findViewById(IdRes.tv_frequency);
        thresholdText = (TextView) findViewById(IdRes.tv_threshold_value);
        repeatText = (TextView) findViewById(IdRes.tv_repeat_content);
        stepWalkView = (StepWalkView) findViewById(IdRes.sv_walk);
        switchButton = (SwitchButton) findViewById(IdRes.switch_open);
        // The activity is the listener for the switch and for every tappable row. onClickView
        // tells the rows apart by view id.
        switchButton.setOnCheckedChangeListener(this);
        findViewById(IdRes.layout_start_time).setOnClickListener(this);
        findViewById(IdRes.layout_end_time).setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        thresholdLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        // Needs reminderType to be set already, because it branches on it to show or hide rows.
        updateViewVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 1001, which carries a "data" string list of weekdays. An empty or
        // missing list leaves weekDays unchanged. saveSettings is not called here, so the new days
        // reach the device only on the next save.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> weeks = data.getStringArrayListExtra("data");
            if (weeks != null && weeks.size() > 0) {
                weekDays.clear();
                weekDays.addAll(weeks);
                repeatText.setText(FormatUtils.weekdaysText(context, weekDays));
            }
        }
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // While isDataSyncInProgress returns true, every click only shows the wait toast. No picker or
        // dialog opens and nothing is saved.
        if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
            Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
        } else {
            // Each time row builds its picker on the first tap with the current index, then reuses
            // it. The confirm callback updates the index, the label and the device.
            if (view.getId() == IdRes.layout_start_time) {
                if (startTimePicker == null) {
                    startTimePicker = createStartTimePicker(getString(StringRes.app_begin_time), "");
                }
                startTimePicker.w();
            } else if (view.getId() == IdRes.layout_end_time) {
                if (endTimePicker == null) {
                    endTimePicker = createEndTimePicker(getString(StringRes.app_end_time), "");
                }
                endTimePicker.w();
            } else if (view.getId() == IdRes.layout_frequency) {
                if (frequencyPicker == null) {
                    // Forwards the selected positions to onFrequencySelected, which parses
                    // frequencyList at the chosen index.
                    frequencyPicker = createFrequencyPicker(getString(StringRes.app_frequency), frequencyList, frequencyIndex, getString(StringRes.string_minute_unit), (options1, option2, options3, v) ->{
                        ReminderSetting2Activity.this.onFrequencySelected(options1, option2, options3, v);
                    });
                }
                frequencyPicker.w();
            } else if (view.getId() == IdRes.layout_threshold_value) {
                if (thresholdPicker == null) {
                    thresholdPicker = createThresholdPicker(getString(StringRes.app_threshold), thresholdList, thresholdIndex, getString(StringRes.string_sport_step), (options1, option2, options3, v) -> {
                        ReminderSetting2Activity.this.onThresholdSelected(options1, option2, options3, v);
                    });
                }
                thresholdPicker.w();
            } else if (view.getId() == IdRes.layout_setting_repeat) {
                // The repeat dialog is rebuilt on every tap. weekAdapter is loaded with the
                // current weekDays, so the dialog opens on the saved days.
                CustomDialogBuilder dialog = new CustomDialogBuilder(context);
                dialog.create(LayoutRes.view_options_week_check_dialog, new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View view) {
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(IdRes.rv_list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ReminderSetting2Activity.this));
                        recyclerView.setAdapter(ReminderSetting2Activity.this.weekAdapter);
                        ReminderSetting2Activity.this.weekAdapter.setDays(weekDays);
                        TextView tv_pos = (TextView) view.findViewById(IdRes.tv_pos);
                        TextView tv_cancel = (TextView) view.findViewById(IdRes.tv_cancel);
                        TextView tv_title = (TextView) view.findViewById(IdRes.tv_title);
                        tv_title.setText(getString(StringRes.app_repeat));
                        tv_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only a non-empty selection is accepted. In that case weekDays is
                                // replaced with the adapter's list, the label is refreshed and the
                                // settings are saved. An empty selection just closes the dialog
                                // and keeps the old days.
                                ArrayList days = ReminderSetting2Activity.this.weekAdapter.getDays();
                                if (days != null && days.size() > 0) {
                                    ReminderSetting2Activity.this.weekDays = days;
                                    repeatText.setText(FormatUtils.weekdaysText(context, weekDays));
                                    saveSettings();
                                }
                                dialog.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener((v) -> {
                            dialog.dismiss();
                        });
                        // A tap on the dialog's root view, outside its buttons, dismisses it
                        // without saving.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).show();
            } else if (view.getId() == IdRes.toolbar_right){
                saveSettings();
            }
        }
    }

    /**
     * Static accessors used by the anonymous click listeners. They read the current field value at
     * click time instead of capturing a reference when the listener is created.
     */
    static b_2 getStartTimePicker(ReminderSetting2Activity activity) {
        return activity.startTimePicker;
    }
    static b_2 getFrequencyPicker(ReminderSetting2Activity activity) {
        return activity.frequencyPicker;
    }

    static b_2 getThresholdPicker(ReminderSetting2Activity activity) {
        return activity.thresholdPicker;
    }
    static b_2 getEndTimePicker(ReminderSetting2Activity activity) {
        return activity.endTimePicker;
    }

    /**
     * In single-column mode only options1 matters: it indexes timeList, and the label is that
     * entry. In two-column mode options1 and option2 index hourList and minuteList, and the label
     * is the two entries joined by ":". The label and index are updated before saving.
     */
    private void onStartTimeSelected(int options1, int option2, int options3, View v) {
        if (timeList != null) {
            startTimeIndex = options1;
            String text = (String) timeList.get(options1);
            startTimeText.setText(text);
        } else {
            startHourIndex = options1;
            startMinuteIndex = option2;
            String text = (String) hourList.get(options1) + ":" + (String) minuteList.get(option2);
            startTimeText.setText(text);
        }
        saveSettings();
    }

    /**
     * Runs on the UI thread, posted there by loadStepData, so the chart view is touched only from
     * that thread.
     */
    private void onStepDataLoaded() {
        updateStepChart();
    }

    private void onEndTimeSelected(int options1, int option2, int options3, View v) {
        if (timeList != null) {
            endTimeIndex = options1;
            String text = (String) timeList.get(options1);
            endTimeText.setText(text);

        } else {
            endHourIndex = options1;
            endMinuteIndex = option2;
            String text = (String) hourList.get(options1) + ":" + (String) minuteList.get(option2);
            endTimeText.setText(text);
        }
        saveSettings();
    }

    /**
     * Type 3 reuses startTimeIndex as the selected mode. saveSettings stores and sends it as a
     * 1-based value, so position 0 becomes 1.
     */
    private void onMethodSelected(int option) {
        startTimeIndex = option;
        saveSettings();
    }

    private void onFrequencySelected(int options1, int option2, int options3, View v) {
        frequencyIndex = options1;
        String text = (String) frequencyList.get(options1);
        // The label is built from the list entry plus the minute unit string, so it matches the
        // format loadSettings uses.
        frequencyText.setText(text + getString(StringRes.string_minute_unit));
        saveSettings();
    }

    /**
     * Redraws the step chart before saving, so the chart follows the new threshold even when
     * saveSettings only shows the connect-device toast.
     */
    private void onThresholdSelected(int options1, int option2, int options3, View v) {
        thresholdIndex = options1;
        String text = (String) thresholdList.get(options1);
        thresholdText.setText(text);
        updateStepChart();
        saveSettings();
    }

    /**
     * Shows the rows for the current type. An unmatched reminderType leaves the layout as
     * inflated.
     */
    private void updateViewVisibility() {
        switch (reminderType) {
            case 0:
                frequencyLayout.setVisibility(View.VISIBLE);
                walkView.setVisibility(View.VISIBLE);
                frequencyLabel.setText(getString(StringRes.sedentary_reminder));
                // Watch types 4 and 8 hide the weekday repeat row for the sedentary type.
                if (BluetoothStateHolder.getInstance().getWatchType() == 4 || BluetoothStateHolder.getInstance().getWatchType() == 8) {
                    repeatLayout.setVisibility(View.GONE);
                } else {
                    repeatLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                frequencyLayout.setVisibility(View.VISIBLE);
                walkView.setVisibility(View.GONE);
                if (BluetoothStateHolder.getInstance().getWatchType() == 4 || BluetoothStateHolder.getInstance().getWatchType() == 8) {
                    repeatLayout.setVisibility(View.GONE);
                } else {
                    repeatLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                frequencyLayout.setVisibility(View.VISIBLE);
                walkView.setVisibility(View.GONE);
                // For the heart type only watch type 8 hides the time range. The repeat row is
                // hidden for every watch type.
                if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                    timeLayout.setVisibility(View.GONE);
                }
                repeatLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                frequencyLayout.setVisibility(View.GONE);
                walkView.setVisibility(View.GONE);
                repeatLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.GONE);
                style1Layout.setVisibility(View.GONE);
                style2Layout.setVisibility(View.VISIBLE);
                // This rv_list belongs to the activity layout, not to the week dialog's view that
                // has the same id. It shows the mode choices for type 3.
                RecyclerView recyclerView = (RecyclerView)findViewById(IdRes.rv_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(methodAdapter);
                methodAdapter.setListener((option) -> {
                    ReminderSetting2Activity.this.onMethodSelected(option);
                });
                break;
            case 4:
            case 5:
                frequencyLayout.setVisibility(View.GONE);
                walkView.setVisibility(View.GONE);
                repeatLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                frequencyLayout.setVisibility(View.GONE);
                walkView.setVisibility(View.GONE);
                repeatLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the lists, indices, labels and switch from SPUtils keys specific to each type.
     * Defaults apply when a key is missing: 0 for times, false for switches, 30 or 10 for
     * frequency and 3 for the alarm mode.
     */
    private void loadSettings() {
        switch (reminderType) {
            case 0:
                // Step records are read on AppUtils.executor, so the database query stays off the
                // UI thread. The chart is drawn later when the result is posted back.
                AppUtils.executor.execute(() -> loadStepData());
                this.timeList = NumberUtils.getTimeList(false);
                frequencyList = NumberUtils.getSedentaryTimeList();
                // Watch type 4 skips the threshold and repeat setup entirely. thresholdList stays
                // null, so no step threshold is saved or charted for that watch.
                if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        thresholdList = NumberUtils.getCrpStepThresholdList();
                    } else {
                        thresholdList = NumberUtils.getStepThresholdList();
                    }
                    String repeat = (String)SPUtils.get(context, "SIT_REPEAT_WEEK", "");
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                        weekAdapter.setSingleSelect(true);
                        // without any selected day fall back to every day
                        if (repeat != null && !repeat.contains("1")) {
                            repeat = "1111111";
                        }
                    }
                    weekDays = FormatUtils.parseWeekdays(repeat);
                    // A stored threshold that is missing from the list resets to 100. For example,
                    // a stored 150 that does not appear in the list shows and saves as 100.
                    stepThreshold = (Integer)SPUtils.get(context, "SIT_STEP", 100);
                    thresholdIndex = thresholdList.indexOf(String.valueOf(stepThreshold));
                    if (thresholdIndex == -1) {
                        stepThreshold = 100;
                        thresholdIndex = thresholdList.indexOf(String.valueOf(100));
                    }
                    repeatText.setText(FormatUtils.weekdaysText(context, weekDays));
                    thresholdText.setText(String.valueOf(stepThreshold));
                }
                tipText1.setVisibility(View.VISIBLE);
                tipText2.setVisibility(View.VISIBLE);
                tipText1.setText(getString(StringRes.sedentary_reminder_tips1));
                tipText2.setText(getString(StringRes.sedentary_reminder_tips2));
                this.setToolbarTitle(getString(StringRes.sedentary_reminder));
                switchOn = (Boolean)SPUtils.get(context, "SIT_SWITCH", false);
                startHour = (Integer)SPUtils.get(context, "SIT_START_TIME", 0);
                stopHour = (Integer)SPUtils.get(context, "SIT_STOP_TIME", 0);
                frequencyValue = (Integer)SPUtils.get(context, "SIT_TIME", 30);
                switchButton.setChecked(switchOn);
                // Only the hour is stored for this type, so the index is found by looking up
                // "HH:00". For example, startHour 9 becomes "09:00".
                startTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":00");
                endTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":00");
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequencyValue));
                startTimeText.setText((String)timeList.get(startTimeIndex));
                endTimeText.setText((String)timeList.get(endTimeIndex));
                frequencyText.setText(frequencyValue + getString(StringRes.string_minute_unit));
                break;
            case 1:
                // Both the hour and minute lists and timeList are set for the water type. Because
                // timeList ends up non-null, its pickers and saveSettings use the single "HH:00"
                // column, while the hour and minute indices are still computed.
                hourList = NumberUtils.getHourList();
                minuteList = NumberUtils.getMinuteList();
                if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                    frequencyList = NumberUtils.getCrpDrinkFrequencyList();
                } else {
                    frequencyList = NumberUtils.getDrinkFrequencyList();
                }
                openText.setText(getText(StringRes.water_reminder));
                setToolbarTitle(getString(StringRes.water_reminder));
                if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                    String repeat = (String)SPUtils.get(context, "DRINK_REPEAT_WEEK", "");
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                        weekAdapter.setSingleSelect(true);
                        // without any selected day fall back to every day
                        if (repeat != null && !repeat.contains("1")) {
                            repeat = "1111111";
                        }
                    }
                    weekDays = FormatUtils.parseWeekdays(repeat);
                    repeatText.setText(FormatUtils.weekdaysText(context, weekDays));
                }
                switchOn = (Boolean)SPUtils.get(context, "DRINK_SWITCH", false);
                startHour = (Integer)SPUtils.get(context, "DRINK_START_TIME", 0);
                startMinute = (Integer)SPUtils.get(context, "DRINK_START_TIME_MIN", 0);
                stopHour = (Integer)SPUtils.get(context, "DRINK_STOP_TIME", 0);
                stopMinute = (Integer)SPUtils.get(context, "DRINK_STOP_TIME_MIN", 0);
                frequencyValue = (Integer)SPUtils.get(context, "DRINK_FREQUENCY", 30);
                timeList = NumberUtils.getTimeList(false);
                startTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":00");
                endTimeIndex = timeList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":00");
                switchButton.setChecked(switchOn);
                startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
                startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", startMinute));
                endHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
                endMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequencyValue));
                // A stored frequency that is missing from the current list falls back to 30. This
                // can happen when the list differs between watch type 8 and other watches.
                if (frequencyIndex == -1) {
                    frequencyValue = 30;
                    frequencyIndex = frequencyList.indexOf(String.valueOf(30));
                }

                // The labels show the stored hour and minute directly, zero-padded, even though
                // the picker column holds only "HH:00" entries.
                startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute));
                endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
                frequencyText.setText(frequencyValue + getString(StringRes.string_minute_unit));
                break;
            case 2:
                // timeList stays null for the heart type, so two-column hour and minute pickers
                // are used and saveSettings reads hourList and minuteList.
                hourList = NumberUtils.getHourList();
                minuteList = NumberUtils.getMinuteList();
                frequencyList = NumberUtils.getHeartFrequencyList();
                openText.setText(getText(StringRes.heart_detection));
                tipText1.setVisibility(View.VISIBLE);
                tipText1.setText(this.getString(StringRes.heart_rate_detection_tips));
                this.setToolbarTitle(this.getString(StringRes.heart_detection));
                switchOn = (Boolean)SPUtils.get(context, "HEART_SWITCH", false);
                // The repeat days are loaded and saved under HEART_REPEAT_WEEK even though
                // updateViewVisibility hides the repeat row for this type.
                String repeat = (String)SPUtils.get(context, "HEART_REPEAT_WEEK", "");
                weekDays = FormatUtils.parseWeekdays(repeat);
                startHour = (Integer)SPUtils.get(context, "HEART_START_TIME",  0);
                startMinute = (Integer)SPUtils.get(context, "HEART_START_TIME_MIN", 0);
                stopHour = (Integer)SPUtils.get(context, "HEART_STOP_TIME", 0);
                stopMinute = (Integer)SPUtils.get(context, "HEART_STOP_TIME_MIN", 0);
                frequencyValue = (Integer)SPUtils.get(context, "HEART_FREQUENCY", 10);

                switchButton.setChecked(switchOn);
                repeatText.setText(FormatUtils.weekdaysText(context, weekDays));
                startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
                startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", startMinute));
                endHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
                endMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH,"%02d", stopMinute));
                frequencyIndex = frequencyList.indexOf(String.valueOf(frequencyValue));
                startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute));
                endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
                frequencyText.setText(frequencyValue + getString(StringRes.string_minute_unit));
                break;
            case 3:
                // timeList holds the mode names for type 3. ALARM_MODE is stored 1-based, so the
                // default 3 selects index 2.
                this.timeList = Arrays.asList(getResources().getStringArray(ArrayRes.reminder_mode_array));
                this.setToolbarTitle(getString(StringRes.reminder_mode));
                int method = (Integer)SPUtils.get(context, "ALARM_MODE", 3);
                startTimeIndex = method - 1;
                methodAdapter.setDatas(timeList);
                methodAdapter.setSelectedIndex(startTimeIndex);
                break;
            // The do-not-disturb type uses the NO_ keys with two-column times and has no
            // frequency, threshold or repeat.
            case 4:
                hourList = NumberUtils.getHourList();
                minuteList = NumberUtils.getMinuteList();
                openText.setText(getText(StringRes.disturb_mode));
                tipText.setText(getString(StringRes.quiet_mode_tips));
                this.setToolbarTitle(this.getString(StringRes.disturb_mode));
                switchOn = (Boolean)SPUtils.get(context, "NO_SWITCH", false);
                startHour = (Integer)SPUtils.get(context, "NO_START_TIME", 0);
                startMinute = (Integer)SPUtils.get(context, "NO_START_TIME_MIN", 0);
                stopHour = (Integer)SPUtils.get(context, "NO_STOP_TIME", 0);
                stopMinute = (Integer)SPUtils.get(context, "NO_STOP_TIME_MIN", 0);
                switchButton.setChecked(switchOn);
                startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
                startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", startMinute));
                endHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
                endMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));
                startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute));
                endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
                break;
            case 5:
                // The raise-hand type uses the RAISE_BRIGHT keys. In saveSettings only watch type
                // 4 sends these values anywhere; other watch types only store them.
                hourList = NumberUtils.getHourList();
                minuteList = NumberUtils.getMinuteList();
                openText.setText(getText(StringRes.raise_hand));
                setToolbarTitle(getString(StringRes.raise_hand));
                switchOn = (Boolean)SPUtils.get(context, "RAISE_BRIGHT", false);
                startHour = (Integer)SPUtils.get(context, "RAISE_BRIGHT_START", 0);
                startMinute = (Integer)SPUtils.get(context, "RAISE_BRIGHT_START_MINUTE", 0);
                stopHour = (Integer)SPUtils.get(context, "RAISE_BRIGHT_END", 0);
                stopMinute = (Integer)SPUtils.get(context, "RAISE_BRIGHT_END_MINUTE", 0);
                switchButton.setChecked(switchOn);
                startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
                startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", startMinute));
                endHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
                endMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));
                startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute));
                endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
                break;
            case 6:
                // The health detection type uses the HEALTH_ keys with two-column times and no
                // frequency list.
                hourList = NumberUtils.getHourList();
                minuteList = NumberUtils.getMinuteList();
                openText.setText(getString(StringRes.health_detection));
                tipText.setText(getString(StringRes.health_detection_tip));
                this.setToolbarTitle(getString(StringRes.health_detection));
                switchOn = (Boolean)SPUtils.get(context, "HEALTH_SWITCH", false);
                startHour = (Integer)SPUtils.get(context, "HEALTH_START_TIME", 0);
                startMinute = (Integer)SPUtils.get(context, "HEALTH_START_TIME_MIN", 0);
                stopHour = (Integer)SPUtils.get(context, "HEALTH_STOP_TIME", 0);
                stopMinute = (Integer)SPUtils.get(context, "HEALTH_STOP_TIME_MIN", 0);
                switchButton.setChecked(switchOn);
                startHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", startHour));
                startMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", startMinute));
                endHourIndex = hourList.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour));
                endMinuteIndex = minuteList.indexOf(String.format(Locale.ENGLISH, "%02d", stopMinute));
                startTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute));
                endTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", stopHour, stopMinute));
                break;
        }
    }

    /**
     * Runs on the executor thread. startAt is today's date formatted and parsed back with
     * "yyyy-MM-dd", which drops the time of day. Records are queried for the current user id and
     * handed to the UI thread.
     */
    private void loadStepData() {
        long startAt = DateUtils.toTimestamp(DateUtils.formatDate(new Date()), "yyyy-MM-dd");
        this.stepList = AppDatabase.getInstance(context).stepDao().query(startAt, UserOperationManager.get().getUid());
        runOnUiThread(() -> {
            onStepDataLoaded();
        });
    }

    /**
     * Launches the screen with the given type as the "type" extra that handleIntent reads.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReminderSetting2Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Does nothing but show a toast unless getConnectionStatus returns 2. Otherwise it writes the
     * selection for the current type to the device channel chosen by watch type, then to SPUtils.
     */
    private void saveSettings() {
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            // Type 3 and any value outside 0–6 land here. The 1-based mode is stored and then sent
            // as a single byte. For example, index 1 is sent as 2. The method returns before any
            // time parsing.
            if (reminderType != 0 && reminderType != 1 && reminderType != 2 && reminderType != 4 && reminderType != 5 && reminderType != 6) {
                SPUtils.put(context, "ALARM_MODE", startTimeIndex + 1);
                if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                // Watch types 9 and 10 go through getDeviceCommandSender. All others go through getWatchCommandSender
                // with a command.
                BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 6, (byte) 101, new byte[]{(byte) (startTimeIndex + 1)});
                } else {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendSettings10(new byte[] {(byte)(startTimeIndex + 1)});
                }
                return;
            }
            int startHour;
            // The check uses the list's size, while the pickers use a null check. For a non-empty
            // timeList the hour is the part before ":"; for example, "09:00" gives 9. Otherwise
            // the hour comes from hourList at startHourIndex.
            if (this.timeList != null && this.timeList.size() > 0) {
                startHour = Integer.parseInt(((String)this.timeList.get(startTimeIndex)).split(":")[0]);
            } else {
                startHour = Integer.parseInt((String)this.hourList.get(startHourIndex));
            }

            int startMinute;
            if (this.timeList != null && this.timeList.size() > 0) {
                startMinute = Integer.parseInt(((String)this.timeList.get(startTimeIndex)).split(":")[1]);
            } else {
                startMinute = Integer.parseInt((String)this.minuteList.get(startMinuteIndex));
            }

            int endHour;
            if (this.timeList != null && this.timeList.size() > 0) {
                endHour = Integer.parseInt(((String)this.timeList.get(endTimeIndex)).split(":")[0]);
            } else {
                endHour = Integer.parseInt((String)this.hourList.get(endHourIndex));
            }

            int endMinute;
            if (this.timeList != null && this.timeList.size() > 0) {
                endMinute = Integer.parseInt(((String)this.timeList.get(endTimeIndex)).split(":")[1]);
            } else {
                endMinute = Integer.parseInt((String)this.minuteList.get(endMinuteIndex));
            }
            // Threshold and frequency stay 0 when their lists are null or empty, for example
            // frequency for types 4 to 6.
            int thresholdValue = 0;
            int frequency = 0;
            String WEEK = FormatUtils.joinStrings(weekDays);
            if (this.thresholdList != null && this.thresholdList.size() > 0) {
                thresholdValue = Integer.parseInt((String)this.thresholdList.get(thresholdIndex));
            }

            if (this.frequencyList != null && this.frequencyList.size() > 0) {
                frequency = Integer.parseInt((String)this.frequencyList.get(frequencyIndex));
            }
            switch (this.reminderType) {
                case 0:
                    // Watch type 4 updates the repository's sedentary config in minutes from
                    // midnight, using hours only: startHour 9 becomes 540. A null config returns
                    // early, so no SPUtils write and no event happen.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        DeviceConfigRepository deviceRepository = CompletableHelper.getRepository();
                        if (deviceRepository.getDeviceConfig() == null) {
                            return;
                        }

                        SedentaryConfig config = deviceRepository.getDeviceConfig().getSedentaryConfig();
                        config.setEnabled(switchOn);
                        config.setStartTime(startHour * 60);
                        config.setEndTime(endHour * 60);
                        config.setInterval(frequency);
                        // The observer methods are empty, so completion and errors have no effect
                        // on this screen.
                        deviceRepository.setSedentaryConfig(config).subscribe(new CompletableObserver() {
                            public void onSubscribe(Disposable d) {
                            }

                            public void onComplete() {
                            }

                            public void onError(Throwable e) {
                            }
                        });
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        // Watch type 8 sends the switch and the period separately. Each value is
                        // cast to a byte, which keeps its low 8 bits. Only SIT_TIME is written
                        // here; the other keys follow after the branch.
                        BluetoothStateHolder.getInstance().getBleClientManager().sendSedentaryReminder(switchOn);
                        CRPSedentaryReminderPeriodInfo sedentaryReminderPeriodInfo = new CRPSedentaryReminderPeriodInfo(
                                (byte)frequency, (byte)thresholdValue, (byte)startHour, (byte)endHour);
                        BluetoothStateHolder.getInstance().getBleClientManager().sendSedentaryReminderPeriod(sedentaryReminderPeriodInfo);
                        SPUtils.getEditor(context).putInt("SIT_TIME", frequency).apply();
                    } else {
                        // The eight bytes are switch, start hour, end hour, weekday byte, then
                        // frequency and threshold, each low byte first. For example, frequency 300
                        // gives 44, 1 and threshold 100 gives 100, 0.
                        byte[] value = new byte[]{(byte)(switchOn ? 1 : 0), (byte)startHour, (byte)endHour, NumberUtils.weekToByte(WEEK), (byte)(frequency & 255), (byte)(frequency >> 8), (byte)(thresholdValue & 255), (byte)(thresholdValue >> 8)};
                        SPUtils.getEditor(context).putString("SIT_REPEAT_WEEK", WEEK).putInt("SIT_TIME", frequency).apply();
                        if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendTypedCommand((byte) 37, value);
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendSettings6(value);
                        }
                    }

                    // Runs for every watch type that reaches this point. The shared keys are
                    // stored after the device send, and the repeat days are stored only in the
                    // non-4, non-8 branch.
                    SPUtils.getEditor(context).putBoolean("SIT_SWITCH", switchOn).putInt("SIT_START_TIME", startHour).putInt("SIT_STOP_TIME", endHour).putInt("SIT_STEP", thresholdValue).apply();
                    // Notifies other EventBus subscribers that the sedentary settings changed.
                    EventBus.getDefault().post(new KeyValuePair("receive_change_sit_sedentary"));
                    break;
                case 1:
                    if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        DeviceConfigRepository deviceRepository = CompletableHelper.getRepository();
                        if (deviceRepository.getDeviceConfig() == null) {
                            return;
                        }

                        DrinkConfig config = deviceRepository.getDeviceConfig().getDrinkConfig();
                        config.setEnabled(switchOn);
                        // Drink times include minutes: 07:30 becomes 450 minutes from midnight.
                        config.setStartTime(startHour * 60 + startMinute);
                        config.setEndTime(endHour * 60 + endMinute);
                        config.setInterval(frequency);
                        deviceRepository.setDrinkConfig(config).subscribe(new CompletableObserver() {
                            public void onSubscribe(Disposable d) {
                            }

                            public void onComplete() {
                            }

                            public void onError(Throwable e) {
                            }
                        });
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        // number of reminder intervals between start and end, wrapping past midnight
                        int nearFrequency = 0;
                        if (startHour > endHour) {
                            // For example, 22:00 to 06:00 every 60 minutes gives (24 − 22 + 6) ×
                            // 60 = 480, and 480 / 60 = 8. Equal start and end times give 0.
                            // Integer division drops any remainder.
                            nearFrequency = ((24 - startHour + endHour) * 60 + (endMinute - startMinute)) / frequency;
                        } else if (startHour == endHour) {
                            if (startMinute > endMinute) {
                                // Start 08:30 and end 08:10 every 30 minutes gives (1440 − 30 +
                                // 10) / 30 = 47.
                                nearFrequency = (1440 - startMinute + endMinute) / frequency;
                            } else {
                                nearFrequency = (endMinute - startMinute) / frequency;
                            }
                        } else {
                            nearFrequency = ((endHour - startHour) * 60 + (endMinute - startMinute)) / frequency;
                        }

                        // The count passed is nearFrequency + 1, so the 22:00 to 06:00 example
                        // sends 9. The end time itself is not passed to this call.
                        CRPDrinkWaterPeriodInfo periodInfo = new CRPDrinkWaterPeriodInfo(switchOn, startHour, startMinute, nearFrequency + 1, frequency);
                        BluetoothStateHolder.getInstance().getBleClientManager().sendDrinkWaterPeriod(periodInfo);
                    } else {
                        // The eight bytes are switch, start hour, start minute, end hour, end
                        // minute, weekday byte, then frequency low byte and high byte.
                        byte[] data = new byte[]{(byte)(switchOn ? 1 : 0), (byte)startHour, (byte)startMinute, (byte)endHour, (byte)endMinute, NumberUtils.weekToByte(WEEK), (byte)(frequency & 255), (byte)(frequency >> 8)};
                        SPUtils.put(context, "DRINK_REPEAT_WEEK", WEEK);
                        if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendTypedCommand((byte) 40, data);
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendSettings7(data);
                        }
                    }

                    // Stored after the device send for every watch type, including the repository
                    // path for watch type 4.
                    SPUtils.getEditor(context).putBoolean("DRINK_SWITCH", switchOn).putString("DRINK_REPEAT_WEEK", WEEK).putInt("DRINK_START_TIME", startHour).putInt("DRINK_START_TIME_MIN", startMinute).putInt("DRINK_STOP_TIME", endHour).putInt("DRINK_STOP_TIME_MIN", endMinute).putInt("DRINK_FREQUENCY", frequency).apply();
                    EventBus.getDefault().post(new KeyValuePair("receive_change_water"));
                    break;
                case 2:
                    // Frequency fits in a single byte here. The (byte) cast keeps only its low 8
                    // bits, unlike the two-byte encoding used for sedentary and drink.
                    byte[] heartData = new byte[]{(byte)(switchOn ? 1 : 0), (byte)startHour, (byte)startMinute, (byte)endHour, (byte)endMinute, (byte)frequency};
                    SPUtils.getEditor(context).putBoolean("HEART_SWITCH", switchOn).putString("HEART_REPEAT_WEEK", WEEK).putInt("HEART_START_TIME", startHour).putInt("HEART_START_TIME_MIN", startMinute).putInt("HEART_STOP_TIME", endHour).putInt("HEART_STOP_TIME_MIN", endMinute).putInt("HEART_FREQUENCY", frequency).apply();
                    if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                            if (switchOn) {
                                // The frequency is divided by 5 before sending. For example, 10
                                // becomes 2, and 12 becomes 2 through integer division.
                                BluetoothStateHolder.getInstance().getBleClientManager().enableTimingMeasureHeartRate(frequency / 5);
                            } else {
                                BluetoothStateHolder.getInstance().getBleClientManager().disableTimingMeasureHeartRate();
                            }
                        } else {
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 9, (byte) -110, heartData);
                        }
                    } else {
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendSettings8(heartData);
                    }

                    EventBus.getDefault().post(new KeyValuePair("receive_change_heart_detection"));
                    break;
                // Type 3 and any value outside 0–6 already returned after the ALARM_MODE write, so
                // these labels are not reached with them.
                case 3:
                default:
                    break;
                case 4:
                    // For watch type 4 the disturb config is updated in the repository only. This
                    // path writes no NO_ keys to SPUtils but still posts the event.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        DeviceConfigRepository deviceRepository = CompletableHelper.getRepository();
                        if (deviceRepository.getDeviceConfig() == null) {
                            return;
                        }

                        DisturbConfig config = deviceRepository.getDeviceConfig().getDisturbConfig();
                        config.setEnabled(switchOn);
                        config.setStartTime(startHour * 60 + startMinute);
                        config.setEndTime(endHour * 60 + endMinute);
                        deviceRepository.setDisturbConfig(config).subscribe(new CompletableObserver() {
                            public void onSubscribe(Disposable d) {
                            }

                            public void onComplete() {
                            }

                            public void onError(Throwable e) {
                            }
                        });
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        if (switchOn) {
                            // With the switch on, an equal start and end is rejected with a toast,
                            // and the method returns before saving or posting. With the switch
                            // off, an all-zero period is sent instead of the chosen times.
                            if (startHour == endHour && startMinute == endMinute) {
                                this.showToast(getString(StringRes.app_time_set_hint));
                                return;
                            }
                            CRPPeriodTimeInfo timeInfo = new CRPPeriodTimeInfo(startHour, startMinute, endHour, endMinute);
                            BluetoothStateHolder.getInstance().getBleClientManager().sendPeriodTime(timeInfo);
                        } else {
                            CRPPeriodTimeInfo timeInfo = new CRPPeriodTimeInfo(0, 0, 0, 0);
                            BluetoothStateHolder.getInstance().getBleClientManager().sendPeriodTime(timeInfo);
                        }
                        SPUtils.getEditor(context).putBoolean("NO_SWITCH", switchOn).putInt("NO_START_TIME", startHour).putInt("NO_START_TIME_MIN", startMinute).putInt("NO_STOP_TIME", endHour).putInt("NO_STOP_TIME_MIN", endMinute).apply();
                    } else {
                        // The five bytes are switch, start hour, start minute, end hour and end
                        // minute.
                        byte[] data = new byte[]{(byte)(switchOn ? 1 : 0), (byte)startHour, (byte)startMinute, (byte)endHour, (byte)endMinute};
                        SPUtils.getEditor(context).putBoolean("NO_SWITCH", switchOn).putInt("NO_START_TIME", startHour).putInt("NO_START_TIME_MIN", startMinute).putInt("NO_STOP_TIME", endHour).putInt("NO_STOP_TIME_MIN", endMinute).apply();
                        if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 6, (byte) 100, data);
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendSettings9(data);
                        }
                    }

                    EventBus.getDefault().post(new KeyValuePair("receive_change_disturb_mode"));
                    break;
                // Only watch type 4 sends the raise-hand values, through the repository's health
                // settings. Every watch type stores them in SPUtils, and no event is posted.
                case 5:
                    if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        DeviceConfigRepository deviceRepository = CompletableHelper.getRepository();
                        if (deviceRepository.getDeviceConfig() != null) {
                            HealthSettings healthSettings = deviceRepository.getDeviceConfig().getHealthSettings();
                            healthSettings.setEnabled(switchOn);
                            healthSettings.setStartTime(startHour * 60 + startMinute);
                            healthSettings.setEndTime(endHour * 60 + endMinute);
                            deviceRepository.setHealthSettings(healthSettings).subscribe(new CompletableObserver() {
                                public void onSubscribe(Disposable d) {
                                }

                                public void onComplete() {
                                }

                                public void onError(Throwable e) {
                                }
                            });
                        }
                    }

                    SPUtils.getEditor(context).putBoolean("RAISE_BRIGHT", switchOn).putInt("RAISE_BRIGHT_START", startHour).putInt("RAISE_BRIGHT_START_MINUTE", startMinute).putInt("RAISE_BRIGHT_END", endHour).putInt("RAISE_BRIGHT_END_MINUTE", endMinute).apply();
                    break;
                case 6:
                    // Requires both the device config and its health config to be non-null before
                    // updating. SPUtils is written either way, and no event is posted for this
                    // type.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        DeviceConfigRepository deviceRepository = CompletableHelper.getRepository();
                        if (deviceRepository.getDeviceConfig() != null && deviceRepository.getDeviceConfig().getHealthConfig() != null) {
                            HealthConfig healthConfig = deviceRepository.getDeviceConfig().getHealthConfig();
                            healthConfig.setEnabled(switchOn);
                            healthConfig.setStartTime(startHour * 60 + startMinute);
                            healthConfig.setEndTime(endHour * 60 + endMinute);
                            deviceRepository.setHealthConfig(healthConfig).subscribe(new CompletableObserver() {
                                public void onSubscribe(Disposable d) {
                                }

                                public void onComplete() {
                                }

                                public void onError(Throwable e) {
                                }
                            });
                        }
                    }

                    SPUtils.getEditor(context).putBoolean("HEALTH_SWITCH", switchOn).putInt("HEALTH_START_TIME", startHour).putInt("HEALTH_START_TIME_MIN", startMinute).putInt("HEALTH_STOP_TIME", endHour).putInt("HEALTH_STOP_TIME_MIN", endMinute).apply();
            }
        } else {
            // Shown whenever the connection status is not 2. Nothing is stored, so the screen
            // keeps the new selection while the saved values stay as they were.
            Toast.makeText(context, StringRes.please_connect_device_first, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Chooses one column (timeList, with the second position fixed at 0) or two columns (hourList
     * and minuteList) by the same null check that onStartTimeSelected uses. It builds the picker
     * through the e8.a_2 chain and sets the window to full width at the bottom.
     */
    private b_2 createStartTimePicker(String title, String unit) {
        int option1;
        int option2;
        List option1Items;
        List option2Items;
        if (this.timeList != null) {
            option1 = startTimeIndex;
            option2 = 0;
            option1Items = this.timeList;
            option2Items = null;
        } else {
            option1 = startHourIndex;
            option2 = startMinuteIndex;
            option1Items = this.hourList;
            option2Items = this.minuteList;
        }

        // A null unit is treated as empty, so padding yields padLength spaces.
        if (unit == null)
            unit = "";
        StringBuffer display = new StringBuffer(unit);
        if (padLength > unit.length()) {
            for (int i = 0; i < padLength - unit.length(); i++) {
                display.append(" ");
            }
        }

        // Also stores the result in the field, and the caller stores it again. The confirm lambda
        // routes the chosen positions to onStartTimeSelected.
        startTimePicker = (new e8.a_2(this,
                (options1, options2, options3, v) -> {
                    onStartTimeSelected(options1, options2, options3, v);
                }))
                .g(getString(StringRes.cancel))
                .q(getString(StringRes.sure))
                .v(title)
                .h(20)
                .i(getResources().getColor(ColorRes.color_EBEBEB))
                .o(option1, option2)
                .e(getResources().getColor(ColorRes.color_wheel_bg))
                .s(getResources().getColor(ColorRes.color_wheel_bg))
                .t(getResources().getColor(ColorRes.color_888888))
                .f(getResources().getColor(ColorRes.color_ED3131))
                .p(getResources().getColor(ColorRes.color_2C7AFF))
                .r(getResources().getColor(ColorRes.color_wheel_center))
                .d(true)
                .m(0)
                .b(true)
                .j(display.toString(), "", "")
                .c(true)
                .l(2.6F)
                .k(LayoutRes.view_custom_options_dialog, new a_2() {
                    @Override
                    public void a(View customLayoutView) {
                        TextView tv_title = (TextView)customLayoutView.findViewById(IdRes.tv_title);
                        TextView tv_pos = (TextView)customLayoutView.findViewById(IdRes.tv_pos);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        customLayoutView.setLayoutParams(layoutParams);
                        tv_title.setText(title);
                        tv_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the picker through the static accessor, so it acts on
                                // whatever startTimePicker holds at the moment of the click. It
                                // calls A() and then f().
                                getStartTimePicker(ReminderSetting2Activity.this).A();
                                getStartTimePicker(ReminderSetting2Activity.this).f();
                            }
                        });
                    }
                })
                .a();
        startTimePicker.k().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStartTimePicker(ReminderSetting2Activity.this).f();
            }
        });
        // getWindow() is called on j() here and the following two statements. The width update
        // copies the current attributes before setting MATCH_PARENT, so the other window settings
        // are kept.
        startTimePicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
        startTimePicker.j().getWindow().setGravity(Gravity.BOTTOM);
        Window window = startTimePicker.j().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams windowLayoutParams = new android.view.WindowManager.LayoutParams();
            windowLayoutParams.copyFrom(window.getAttributes());
            windowLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowLayoutParams);
        }
        // In single-column mode option2Items is null, so only the first column gets data.
        startTimePicker.B(option1Items, option2Items, null);
        return startTimePicker;

    }

    /**
     * Mirrors createStartTimePicker but uses the end indices and routes confirmation to
     * onEndTimeSelected.
     */
    private b_2 createEndTimePicker(String title, String unit) {
        int option1;
        int option2;
        List option1Items;
        List option2Items;
        if (this.timeList != null) {
            option1 = endTimeIndex;
            option2 = 0;
            option1Items = this.timeList;
            option2Items = null;
        } else {
            option1 = endHourIndex;
            option2 = endMinuteIndex;
            option1Items = this.hourList;
            option2Items = this.minuteList;
        }

        if (unit == null)
            unit = "";
        StringBuffer display = new StringBuffer(unit);
        if (padLength > unit.length()) {
            for (int i = 0; i < padLength - unit.length(); i++) {
                display.append(" ");
            }
        }

        endTimePicker = (new e8.a_2(this,
                (options1, options2, options3, v) -> {
                    onEndTimeSelected(options1, options2, options3, v);
                }))
                .g(getString(StringRes.cancel))
                .q(getString(StringRes.sure))
                .v(title)
                .h(20)
                .i(getResources().getColor(ColorRes.color_EBEBEB))
                .o(option1, option2)
                .e(getResources().getColor(ColorRes.color_wheel_bg))
                .s(getResources().getColor(ColorRes.color_wheel_bg))
                .t(getResources().getColor(ColorRes.color_888888))
                .f(getResources().getColor(ColorRes.color_ED3131))
                .p(getResources().getColor(ColorRes.color_2C7AFF))
                .r(getResources().getColor(ColorRes.color_wheel_center))
                .d(true)
                .m(0)
                .b(true)
                .j(display.toString(), "", "")
                .c(true)
                .l(2.6F)
                .k(LayoutRes.view_custom_options_dialog, new a_2() {
                    @Override
                    public void a(View customLayoutView) {
                        TextView tv_title = (TextView)customLayoutView.findViewById(IdRes.tv_title);
                        TextView tv_pos = (TextView)customLayoutView.findViewById(IdRes.tv_pos);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        customLayoutView.setLayoutParams(layoutParams);
                        tv_title.setText(title);
                        tv_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getEndTimePicker(ReminderSetting2Activity.this).A();
                                getEndTimePicker(ReminderSetting2Activity.this).f();
                            }
                        });
                    }
                })
                .a();
        endTimePicker.k().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEndTimePicker(ReminderSetting2Activity.this).f();
            }
        });
        endTimePicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
        endTimePicker.j().getWindow().setGravity(Gravity.BOTTOM);
        Window window = endTimePicker.j().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams windowLayoutParams = new android.view.WindowManager.LayoutParams();
            windowLayoutParams.copyFrom(window.getAttributes());
            windowLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowLayoutParams);
        }
        endTimePicker.B(option1Items, option2Items, null);
        return endTimePicker;

    }

    /**
     * Builds a one-column picker from the given list, starting at the given selection. The passed
     * listener gets the chosen position.
     */
    private b_2 createFrequencyPicker(String title, List list, int selected, String unit, e_2 listener) {
        if (unit == null)
            unit = "";
        StringBuffer display = new StringBuffer(unit);
        if (padLength > unit.length()) {
            for (int i = 0; i < padLength - unit.length(); i++) {
                display.append(" ");
            }
        }

        frequencyPicker = (new e8.a_2(this, listener))
                .g(getString(StringRes.cancel))
                .q(getString(StringRes.sure))
                .v(title)
                .h(20)
                .i(getResources().getColor(ColorRes.color_EBEBEB))
                .n(selected)
                .e(getResources().getColor(ColorRes.color_wheel_bg))
                .s(getResources().getColor(ColorRes.color_wheel_bg))
                .t(getResources().getColor(ColorRes.color_888888))
                .f(getResources().getColor(ColorRes.color_ED3131))
                .p(getResources().getColor(ColorRes.color_2C7AFF))
                .r(getResources().getColor(ColorRes.color_wheel_center))
                .d(true)
                .m(0)
                .b(true)
                .j(display.toString(), "", "")
                .c(true)
                .l(2.6F)
                .k(LayoutRes.view_custom_options_dialog, new a_2() {
                    @Override
                    public void a(View customLayoutView) {
                        TextView tv_title = (TextView)customLayoutView.findViewById(IdRes.tv_title);
                        TextView tv_pos = (TextView)customLayoutView.findViewById(IdRes.tv_pos);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        customLayoutView.setLayoutParams(layoutParams);
                        tv_title.setText(title);
                        tv_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getFrequencyPicker(ReminderSetting2Activity.this).A();
                                getFrequencyPicker(ReminderSetting2Activity.this).f();
                            }
                        });
                    }
                })
                .a();


        frequencyPicker.k().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFrequencyPicker(ReminderSetting2Activity.this).f();
            }
        });
        frequencyPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
        frequencyPicker.j().getWindow().setGravity(Gravity.BOTTOM);
        Window window = frequencyPicker.j().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams windowLayoutParams = new android.view.WindowManager.LayoutParams();
            windowLayoutParams.copyFrom(window.getAttributes());
            windowLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowLayoutParams);
        }
        // The list passed in at creation is the one shown from then on, because the picker is
        // reused on later taps.
        frequencyPicker.C(list);

        return frequencyPicker;

    }

    /**
     * Same construction as the frequency picker, but stored in thresholdPicker and labelled with
     * the step unit.
     */
    private b_2 createThresholdPicker(String title, List list, int selected, String unit, e_2 listener) {
        if (unit == null)
            unit = "";
        StringBuffer display = new StringBuffer(unit);
        if (padLength > unit.length()) {
            for (int i = 0; i < padLength - unit.length(); i++) {
                display.append(" ");
            }
        }

        thresholdPicker = (new e8.a_2(this, listener))
                .g(getString(StringRes.cancel))
                .q(getString(StringRes.sure))
                .v(title)
                .h(20)
                .i(getResources().getColor(ColorRes.color_EBEBEB))
                .n(selected)
                .e(getResources().getColor(ColorRes.color_wheel_bg))
                .s(getResources().getColor(ColorRes.color_wheel_bg))
                .t(getResources().getColor(ColorRes.color_888888))
                .f(getResources().getColor(ColorRes.color_ED3131))
                .p(getResources().getColor(ColorRes.color_2C7AFF))
                .r(getResources().getColor(ColorRes.color_wheel_center))
                .d(true)
                .m(0)
                .b(true)
                .j(display.toString(), "", "")
                .c(true)
                .l(2.6F)
                .k(LayoutRes.view_custom_options_dialog, new a_2() {
                    @Override
                    public void a(View customLayoutView) {
                        TextView tv_title = (TextView)customLayoutView.findViewById(IdRes.tv_title);
                        TextView tv_pos = (TextView)customLayoutView.findViewById(IdRes.tv_pos);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        customLayoutView.setLayoutParams(layoutParams);
                        tv_title.setText(title);
                        tv_pos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getThresholdPicker(ReminderSetting2Activity.this).A();
                                getThresholdPicker(ReminderSetting2Activity.this).f();
                            }
                        });
                    }
                })
                .a();


        thresholdPicker.k().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getThresholdPicker(ReminderSetting2Activity.this).f();
            }
        });
        thresholdPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
        thresholdPicker.j().getWindow().setGravity(Gravity.BOTTOM);
        Window window = thresholdPicker.j().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams windowLayoutParams = new android.view.WindowManager.LayoutParams();
            windowLayoutParams.copyFrom(window.getAttributes());
            windowLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowLayoutParams);
        }

        thresholdPicker.C(list);
        return thresholdPicker;
    }

    /**
     * Called after step data loads and after a threshold change. If the threshold change comes
     * before the data arrives, stepList is still null and nothing is drawn until loading finishes.
     */
    private void updateStepChart() {
        if (thresholdList == null || thresholdList.isEmpty()) {
            return;
        }
        // The threshold comes from the list entry at thresholdIndex, not from stepThreshold, so it
        // follows the latest picker choice.
        int threshold = Integer.parseInt((String)thresholdList.get(thresholdIndex));
        if (this.stepList != null && !this.stepList.isEmpty()) {
            StepData stepData = (StepData)this.stepList.get(0);
            List<StepDetailData> details = stepData.getStepDetails();
            if (details != null && !details.isEmpty()) {
                // one point per hour: 1 if that hour reached the step threshold
                List<Integer> points = new ArrayList();
                // Always produces 24 points, one per hour from 0 to 23. Hours with no detail
                // record get 0.
                for(int hour = 0; hour < 24; ++hour) {
                    boolean found = false;
                    Iterator iterator = details.iterator();

                    // The outer loop runs once per hour and ends at the final break. The inner
                    // scan stops at the first detail whose hour matches, so a later duplicate for
                    // the same hour is ignored.
                    while(true) {
                        while(iterator.hasNext()) {
                            StepDetailData detail = (StepDetailData)iterator.next();
                            int detailHour = detail.getHour();
                            int step = detail.getRealStep();
                            if (detailHour == hour) {
                                found = true;
                                // With threshold 100, an hour with 150 real steps gives 1 and an
                                // hour with 40 gives 0.
                                if (step >= threshold) {
                                    points.add(1);
                                } else {
                                    points.add(0);
                                }
                                break;
                            }
                        }

                        if (!found) {
                            points.add(0);
                        }
                        break;
                    }
                }
                stepWalkView.setData(points, 100);
            }
        }
    }

}
