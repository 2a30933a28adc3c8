/*
 * Drives a menstrual-cycle setup flow and a calendar screen from one activity. A step counter
 * saved in SPUtils under menstrual_setting_step picks what is shown. Steps 1 to 3 share one wheel
 * that edits, in turn, the most recent period day, the period length and the interval length,
 * saving each choice at once. Step 4 shows a summary of the three values and a CalendarView. On
 * step 4, on each month change and after each dialog pick, the visible month's first and last days
 * go to the presenter's loadMenstrualStats, and showMapData hands a received map to the calendar
 * as scheme dates.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.MenstrualPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.wx.wheelview.widget.WheelView;

import e8.a_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import l8.b_2;

import contract2.MapView2;
import contract2.MenstrualView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Registers itself as the calendar's month-change listener and as the click listener for every
 * tappable view, so onMonthChange and onClick are the entry points for user actions.
 */
public class MenstrualAssistantActivity extends BaseBluetoothDataActivity<MenstrualView> implements MapView2, CalendarView.OnMonthChangeListener {
    private final static String TAG = "MenstrualAssistantActivity";
    private ConstraintLayout stepLayout, stepFourLayout, recentSetLayout, periodSetLayout, intervalSetLayout;
    private TextView stepNext, stepTitle, selectedDayView, recentDayTv, periodDurationTv, intervalDurationTv;
    private MyWheelView daysWheelView;
    /**
     * The lists hold String items, so the int durations are turned into strings with + "" before
     * any indexOf lookup.
     */
    private List recentDays, periodDays, intervalDays;
    /**
     * currentMonth holds a year and a zero-padded month joined by "-", and "-01" is appended to it
     * to get a parseable first day.
     */
    private String recentDay, currentMonth;
    /**
     * step is 1 to 3 during the wizard and 4 for the summary; it stays 0 until updateVisibility
     * reads the saved value.
     */
    private int step, periodDuration, intervalDuration;
    /**
     * Locale.ENGLISH keeps the formatted and parsed digits ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String monthFirstDay, monthEndDay; // 当前月第一天，最后一天
    private CalendarView calendarView;
    /**
     * Each picker is built on first use and then reused, keeping its options list.
     */
    private b_2 intervalPicker, periodPicker, recentDayPicker;
    private WheelView.WheelViewStyle wheelStyle;
    /**
     * Keeps initWheel from rerunning when refreshStep is called again on later steps.
     */
    private boolean wheelInitialized;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_menstrual_assistant;    
    }

    @Override
    protected MenstrualView createPresenter() {
        return new MenstrualPresenter(this);
    }

    @Override
    protected void initData2(Bundle bundle) {
        LogUtils.d(TAG, "initData");
        super.initData2(bundle);
        setToolbarTitle(getString(StringRes.string_menstrual_assistant));
        loadSettings();
        refreshStep();
    }

    /**
     * Falls back to today's date, a 5-day period and a 28-day interval when nothing has been saved
     * yet.
     */
    private void loadSettings() {
        recentDays = NumberUtils.getRecentDayList();
        recentDay = (String) SPUtils.get(context, "menstrual_recent_day", DateUtils.formatDate(new Date()));
        periodDays = NumberUtils.getPeriodDayList();
        // The (int) cast needs an Integer stored under this key; every put of the duration keys in
        // this class passes an int.
        periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        intervalDays = NumberUtils.getIntervalDayList();
        intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Views must be looked up here before updateVisibility and refreshStep use the layouts,
        // the text views and the wheel.
        stepLayout = findViewById(IdRes.ma_step_layout);
        stepFourLayout = findViewById(IdRes.ma_step_four_layout);
        stepNext = findViewById(IdRes.ma_step_next);
        stepTitle = findViewById(IdRes.ma_step_title);
        selectedDayView = findViewById(IdRes.menstruation_select_day_tv);
        recentSetLayout = findViewById(IdRes.menstruation_recent_set_layout);
        periodSetLayout = findViewById(IdRes.menstruation_period_set_layout);
        intervalSetLayout = findViewById(IdRes.menstruation_interval_set_layout);
        recentDayTv = findViewById(IdRes.menstruation_recent_set_tv);
        periodDurationTv = findViewById(IdRes.menstruation_period_set_tv);
        intervalDurationTv = findViewById(IdRes.menstruation_interval_set_tv);
        daysWheelView = findViewById(IdRes.ma_days_wheelView);
        calendarView = findViewById(IdRes.menstruation_calendarView);
        recentSetLayout.setOnClickListener(this);
        periodSetLayout.setOnClickListener(this);
        intervalSetLayout.setOnClickListener(this);
        stepNext.setOnClickListener(this);
        calendarView.setOnMonthChangeListener(this);
        findViewById(IdRes.turn_left).setOnClickListener(this);
        findViewById(IdRes.turn_right).setOnClickListener(this);
        // Reads the saved step into the step field and switches between the wizard and summary
        // layouts.
        updateVisibility();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;    
    }

    @Override
    public void showHistorySaveFailed() {

    }

    @Override
    public void showMapData(Map map) {
        // The map goes straight to the calendar, which marks the days it contains.
        calendarView.setSchemeDate(map); 
    }

    @Override
    public void showHistorySaved() {

    }

    @Override
    public void onMonthChange(int year, int month) {
        LogUtils.d(TAG, "year:" + year + ",month:" + month);
        // Month 3 is padded to "03", so currentMonth + "-01" matches the yyyy-MM-dd pattern in
        // updateMonthRange.
        currentMonth = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
        updateMonthRange(currentMonth + "-01");
        updateSelectedDayText();
        // Asks the presenter for stats over the newly shown month's bounds.
        presenter.loadMenstrualStats(monthFirstDay, monthEndDay);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.turn_left) {
            calendarView.s();
        } else if (id == IdRes.turn_right) {
            calendarView.q();
        } else if (id == IdRes.ma_step_next) {
            // Pre-increment saves the new step, not the old one, and updateVisibility then reads
            // it back into the field before refreshStep picks the next wheel or the summary.
            SPUtils.put(context, "menstrual_setting_step", ++step);
            updateVisibility();
            refreshStep();
            LogUtils.d(TAG, recentDay + "," + periodDuration + "," + intervalDuration);
        } else if (id == IdRes.menstruation_recent_set_layout) {
            showRecentDayPicker();
        } else if (id == IdRes.menstruation_period_set_layout) {
            showPeriodPicker();
        } else if (id == IdRes.menstruation_interval_set_layout) {
            showIntervalPicker();
        }
    }

    private void showIntervalPicker() {
        LogUtils.d(TAG, "chooseInterval");
        // Only the first call builds the picker and gives it its list; later calls just reset the
        // selection and show it again.
        if (intervalPicker == null) {
            intervalPicker = new a_2(this, this::onIntervalPicked)
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_menstrual_interval_days_title))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(8)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .a();
            intervalPicker.C(intervalDays);
        }
        // An interval of 28 is looked up as "28"; a value missing from the list gives -1.
        intervalPicker.F(intervalDays.indexOf(intervalDuration + ""));
        intervalPicker.w();
    }

    private void showPeriodPicker() {
        LogUtils.d(TAG, "choosePeriod");
        if (periodPicker == null) {
            periodPicker = new a_2(this, this::onPeriodPicked)
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_menstrual_period_days_title))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(8)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .a();
            periodPicker.C(periodDays);
        }
        // Same lookup as the interval picker: the int period length is matched as its string form.
        periodPicker.F(periodDays.indexOf(periodDuration + ""));
        periodPicker.w();
    }

    private void showRecentDayPicker() {
        LogUtils.d(TAG, "chooseRecentDay");
        if (recentDayPicker == null) {
            // The lambda captures this same list, so the index picked in the dialog is resolved
            // against the items the dialog was given.
            List list = NumberUtils.getRecentDayList();
            recentDayPicker = new a_2(this, (options1, options2, options3, v) -> onRecentDayPicked(list, options1, options2, options3, v))
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_menstrual_recent_day_title))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(8)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .a();
            recentDayPicker.C(list);
        }
        recentDayPicker.F(recentDays.indexOf(recentDay));
        recentDayPicker.w();
    }

    private void updateMonthRange(String day) {
        try {
            // On a ParseException the month bounds keep their earlier values, null before the
            // first success; a null result from parse throws from requireNonNull and is not caught
            // here.
            Date currentDate = dateFormat.parse(day);
            Objects.requireNonNull(currentDate);
            // Both bounds come from the same parsed date, so any day inside the month yields the
            // same first and last day.
            monthFirstDay = dateFormat.format(DateUtils.getFirstDayOfMonth(currentDate));
            monthEndDay = dateFormat.format(DateUtils.getLastDayOfMonth(currentDate));
        } catch (ParseException e) {
            LogUtils.e(TAG, "getMonthDay error");
        }
        LogUtils.i(TAG, "mThisMonthFirstDay = " + monthFirstDay + " ; mThisMonthEndDay = " + monthEndDay);
    }

    private void updateCurrentMonth() {
        currentMonth = DateUtils.formatYearMonth(new Date());
    }

    private void updateStepTitle() {
        LogUtils.d(TAG, "initStepTitle step: " + step);
        // Steps outside 1 to 3 leave the title text as it was.
        switch (step) {
            case 1:
                stepTitle.setText(getString(StringRes.string_menstrual_recent_day_desc));
                break;
            case 2:
                stepTitle.setText(getString(StringRes.string_menstrual_period_days_desc));
                break;
            case 3:
                stepTitle.setText(getString(StringRes.string_menstrual_interval_days_desc));
                break;
        }
    }

    private void updateSelectedDayText() {
        // A value like "yyyy-MM" is shown as "yyyy/MM"; currentMonth must be set first, and both
        // callers set it just before.
        selectedDayView.setText(currentMonth.replace("-", "/"));
    }

    private void updateVisibility() {
        // Defaults to 1, so a first visit starts the wizard; values above 4 match no case and
        // leave both layouts as they are.
        int step = (int) SPUtils.get(context, "menstrual_setting_step", 1);
        LogUtils.d(TAG, "initVisibilityView:" + step);
        this.step = step;
        switch (step) {
            case 1:
            case 2:
            case 3:
                stepLayout.setVisibility(View.VISIBLE);
                stepFourLayout.setVisibility(View.GONE);
                break;
            case 4:
                stepLayout.setVisibility(View.GONE);
                stepFourLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the list for the current step into the single wheel and selects the saved value, so
     * the same wheel serves all three steps.
     */
    private void updateWheelData() {
        switch (step) {
            case 1:
                daysWheelView.setWheelData(recentDays);
                daysWheelView.setSelection(recentDays.indexOf(recentDay));
                break;
            case 2:
                daysWheelView.setWheelData(periodDays);
                daysWheelView.setSelection(periodDays.indexOf(periodDuration + ""));
                break;
            case 3:
                daysWheelView.setWheelData(intervalDays);
                daysWheelView.setSelection(intervalDays.indexOf(intervalDuration + ""));
                break;
        }
    }

    // 初始化（apdater, skin, color, font size. etc.）wheelview
    private void initWheel() {
        // The style is built once and reused on later calls.
        if (null == wheelStyle) {
            // item colors and text sizes of the wheel
            wheelStyle = new WheelView.WheelViewStyle();
            wheelStyle.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
            wheelStyle.textSize = DensityUtils.dp2px(context, 9.0F);
            wheelStyle.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
            wheelStyle.selectedTextSize = DensityUtils.dp2px(context, 10.0F);
            wheelStyle.holoBorderColor = ContextCompat.getColor(context, ColorRes.color_F1F1F1);
        }
        // The adapter receives this activity; the style, Holo skin and listener are applied to the
        // wheel each time initWheel runs.
        daysWheelView.setWheelAdapter(new y8.a_2(this));
        daysWheelView.setStyle(wheelStyle);
        daysWheelView.setSkin(WheelView.Skin.Holo);// 皮肤
        // The listener is shared by all steps; onWheelItemSelected reads step to decide which
        // value the position belongs to.
        daysWheelView.setOnWheelItemSelectedListener((position, item) -> onWheelItemSelected(position, (String) item));
    }

    private void onIntervalPicked(int options1, int options2, int options3, View v) {
        // options1 is the index in the list given to the picker; its string is parsed back to an
        // int before saving.
        int interval = Integer.parseInt((String) intervalDays.get(options1));
        intervalDuration = interval;
        SPUtils.put(context, "menstrual_interval_duration", interval);
        intervalDurationTv.setText(interval + "");
        // Reloads stats for the month range already on screen so the calendar reflects the new
        // interval.
        presenter.loadMenstrualStats(monthFirstDay, monthEndDay);
    }

    private void onPeriodPicked(int options1, int options2, int options3, View v) {
        int duration = Integer.parseInt((String) periodDays.get(options1));
        periodDuration = duration;
        SPUtils.put(context, "menstrual_period_duration", duration);
        periodDurationTv.setText(duration + "");
        // Same reload as after an interval pick, now with the new period length saved.
        presenter.loadMenstrualStats(monthFirstDay, monthEndDay);
    }

    private void onRecentDayPicked(List list, int options1, int options2, int options3, View v) {
        // The picked string is stored as is, without parsing, since the recent day is kept as
        // text.
        String recentDay = (String) list.get(options1);
        this.recentDay = recentDay;
        SPUtils.put(context, "menstrual_recent_day", recentDay);
        recentDayTv.setText(recentDay);
        presenter.loadMenstrualStats(monthFirstDay, monthEndDay);
    }

    // wheelview itemSelected listener
    private void onWheelItemSelected(int position, String item) {
        // Uses the position against the step's list and ignores the item string; steps other than
        // 1 to 3 change nothing.
        switch (step) {
            case 1:
                recentDay = (String) recentDays.get(position);
                // Saving on every wheel move keeps the latest choice even if the user leaves
                // before pressing next.
                SPUtils.put(context, "menstrual_recent_day", recentDay);
                break;
            case 2:
                periodDuration = Integer.parseInt((String) periodDays.get(position));
                SPUtils.put(context, "menstrual_period_duration", periodDuration);
                break;
            case 3:
                intervalDuration = Integer.parseInt((String) intervalDays.get(position));
                SPUtils.put(context, "menstrual_interval_duration", intervalDuration);
                break;
        }
    }

    private void refreshStep() {
        // If step is still 0, this branch runs with no title set and no wheel data loaded.
        if (step < 4) {
            updateStepTitle();
            if (!wheelInitialized) {
                initWheel();
                wheelInitialized = true;
            }
            updateWheelData();
        } else {
            // get current month and update map data
            updateCurrentMonth();
            updateSelectedDayText();
            recentDayTv.setText(recentDay);
            periodDurationTv.setText(periodDuration + "");
            intervalDurationTv.setText(intervalDuration + "");
            // Computes the month bounds before the stats request, which needs them as its
            // arguments.
            updateMonthRange(currentMonth + "-01");
            presenter.loadMenstrualStats(monthFirstDay, monthEndDay);
        }
    }

}
