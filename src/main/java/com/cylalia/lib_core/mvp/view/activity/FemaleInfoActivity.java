/*
 * Shows a menstrual calendar one month at a time and lets the user edit the period length, the
 * cycle length and the chosen period dates, sending each edit to MenstrualPresenter. initData2
 * reads the saved durations and date list from SPUtils. refreshData then asks the presenter for
 * the current month's marked days, which come back through showMapData and are put on the
 * CalendarView. Each picker confirm or date choice builds a MensturalHistory2 from the in-memory
 * fields and submits it. Only when showHistorySaved is called are those fields written to
 * preferences, reloaded and the month fetched again.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.mvp.presenter.MenstrualPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MenstrualHistoryUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CalendarDialog2;

import contract2.MenstrualView;
import contract2.MapView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import pickerbuilder.OptionsPickerBuilder;
import pickerlistener.CustomLayoutListener;
import pickerview.OptionsPickerView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * 女性辅助
 */
public class FemaleInfoActivity extends BaseBluetoothDataActivity<MenstrualView> implements MapView2, CalendarView.OnMonthChangeListener {

    private CalendarView calendarView;
    private TextView dateView;
    private ImageView preView;
    private ImageView nextView;
    private RelativeLayout dateLayout;
    private RelativeLayout lengthLayout;
    private RelativeLayout periodLayout;
    private TextView lengthView;
    private TextView periodView;
    /**
     * Month shown in the header and used to build the query range, in the form yyyy-MM;
     * onMonthChange zero-pads the month, so month 3 becomes "-03".
     */
    private String currentMonth;
    private OptionsPickerView lengthPicker;
    private OptionsPickerView periodPicker;
    /**
     * Target width, in characters, of the day unit string in both pickers; a one-character unit
     * gets two trailing spaces.
     */
    private int unitPadding = 3;
    private String today;
    /**
     * Period length in days, 5 when nothing is saved; the length picker offers 1 to 14.
     */
    private int periodDuration;
    /**
     * Cycle length in days, 28 when nothing is saved; the period picker offers 17 to 60.
     */
    private int intervalDuration;
    /**
     * Last period start as a date string, read in loadSettings with today as the default, and sent
     * as the last period on every submit.
     */
    private String recentDay;
    private List recentHistory;
    private List historyList;
    private List pendingHistory;
    private CalendarDialog2 datesDialog;
    /**
     * Chosen period dates; each submit sends this list's toString text as the days, and it is
     * saved under "menstrual_history" only after a successful save.
     */
    private List menstrualHistory;
    /**
     * Parses and formats the yyyy-MM-dd strings for the month range with a fixed locale, so the
     * output does not depend on the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * First and last day of currentMonth as yyyy-MM-dd, set by updateMonthRange and passed to
     * loadMenstrualDays.
     */
    private String monthStart;
    private String monthEnd;
    /**
     * True from showHistorySaved until showMapData delivers the reloaded scheme; month changes in
     * between are ignored.
     */
    private boolean suppressChange;
    private String TAG = FemaleInfoActivity.class.getSimpleName();

    public FemaleInfoActivity() {
    }


    /**
     * 打开
     *
     * @param context
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openFemaleInfo(context);
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_female_info;
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_female_assistant));
        currentMonth = DateUtils.formatMonth(new Date());
        today = DateUtils.formatDate(new Date());
        long todayMillis = DateUtils.getTimeMillis(today, "yyyy-MM-dd");
        dateView.setText(DateUtils.formatTimestamp(todayMillis + "", context.getString(StringRes.app_date_format2)));
        periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        menstrualHistory = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
        lengthView.setText(periodDuration + getString(StringRes.app_day_unit));
        periodView.setText(intervalDuration + getString(StringRes.app_day_unit));
        loadSettings();
        refreshData();

    }

    @Override
    public void onMonthChange(int year, int month) {

        // Skips month changes fired while showHistorySaved reloads, so no extra tip request goes out
        // before showMapData clears the flag.
        if (suppressChange) {
            return;
        }
        LogUtils.debug(TAG, "year:" + year + ",month:" + month);
        currentMonth = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
        updateMonthRange(currentMonth + "-01");
        showCurrentMonth();
        presenter.loadMenstrualDays(monthStart, monthEnd);
    }

    @Override
    protected void initEvents() {

        dateView = findViewById(IdRes.tv_date);
        preView = findViewById(IdRes.iv_pre);
        nextView = findViewById(IdRes.iv_next);
        calendarView = findViewById(IdRes.menstruation_calendarView);
        dateLayout = findViewById(IdRes.rl_date);
        lengthLayout = findViewById(IdRes.rl_length);
        periodLayout = findViewById(IdRes.rl_period);
        lengthView = findViewById(IdRes.tv_length);
        periodView = findViewById(IdRes.tv_period);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        calendarView.setOnMonthChangeListener(this);
        dateLayout.setOnClickListener(this);
        lengthLayout.setOnClickListener(this);
        periodLayout.setOnClickListener(this);
        initCurrentMonth();
    }

    @Override
    protected MenstrualView createPresenter() {
        return new MenstrualPresenter(this);
    }

    @Override
    public void showMapData(Map mapData) {
        calendarView.setSchemeDate(mapData);
        suppressChange = false;
    }

    @Override
    public void showHistorySaved() {
        lengthView.setText(periodDuration + getString(StringRes.app_day_unit));
        SPUtils.put(context, "menstrual_period_duration", periodDuration);
        periodView.setText(intervalDuration + getString(StringRes.app_day_unit));
        SPUtils.put(context, "menstrual_interval_duration", intervalDuration);
        SPUtils.put(MyApp.getInstance(), "menstrual_recent_day", recentDay);
        SPUtils.putList(context, "menstrual_history", menstrualHistory);
        suppressChange = true;
        loadSettings();
        refreshData();
    }

    @Override
    public void showHistorySaveFailed() {
        hideLoading();
        showToast(getString(StringRes.string_update_user_fail));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_pre) {
            calendarView.s();
        } else if (id == IdRes.iv_next) {
            calendarView.q();
        } else if (id == IdRes.rl_date) {
            showDatesDialog(menstrualHistory);
        } else if (id == IdRes.rl_length) {
            showLengthPicker();
        } else if (id == IdRes.rl_period) {
            showPeriodPicker();
        }

    }

    /**
     * Builds the picker only on the first call and reuses it after that. The list holds 1 to 14
     * because the loop stops before 15. The index passed to n is list.indexOf(periodDuration): 4
     * for the default 5, or -1 if the saved value lies outside 1..14. It is computed only when the
     * picker is built.
     */
    private void showLengthPicker() {
        if (lengthPicker == null) {
            List<Integer> list = new ArrayList<>();
            for (int i = 1; i < 15; i++) {
                list.add(i);
            }
            String dayUnit = getString(StringRes.app_day_unit);
            StringBuffer unit = new StringBuffer(dayUnit);
            // Pads the unit with spaces up to unitPadding characters; for a one-character unit the
            // loop runs 3 - 1 = 2 times.
            if (unitPadding > dayUnit.length()) {
                for (int i = 0; i < unitPadding - dayUnit.length(); i++) {
                    unit.append(" ");
                }
            }
            // The selection callback only updates periodDuration through onLengthSelected; the
            // submit button in the custom layout is what sends the record.
            lengthPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                onLengthSelected(list, options1, option2, options3, v);

            })
                    .g(getString(StringRes.cancel))//取消按钮文字
                    .q(getString(StringRes.sure))//确认按钮文字
                    .v(getString(StringRes.string_menstrual_period_days_title))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(list.indexOf(periodDuration))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(false)
                    .m(0)
                    .b(true)
                    .j("", "", "")
                    .c(true)
                    .l(2.6F)
                    .k(LayoutRes.view_custom_options_dialog3, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView des = v.findViewById(IdRes.tv_des);
                            TextView submitTv = v.findViewById(IdRes.tv_pos);
                            // Lays the custom layout at the bottom at full width with no side
                            // margins.
                            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                            v.setLayoutParams(params);
                            title.setText(getString(StringRes.string_menstrual_period_days_title));
                            des.setText(getString(StringRes.app_female_length_des));
                            submitTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lengthPicker.A();
                                    lengthPicker.f();
                                    // The record is built from the current fields. Preferences are
                                    // written only in showHistorySaved, not here.
                                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                                    mensturalHistory.setType(1);
                                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                                    mensturalHistory.setMenstrualLength(periodDuration);
                                    mensturalHistory.setCycleLength(intervalDuration);
                                    mensturalHistory.setDays(menstrualHistory.toString());
                                    presenter.submitMenstrualHistory(mensturalHistory);
                                }
                            });
                        }
                    })
                    .a();
            lengthPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lengthPicker.f();
                }
            });
            //上下滑动动画效果
            lengthPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            lengthPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            // Copies the current window attributes and changes only the width, so the dialog spans
            // the full screen width.
            Window window1 = lengthPicker.j().getWindow();
            if (window1 != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window1.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window1.setAttributes(params);
            }
            lengthPicker.C(list);
        }
        lengthPicker.w();
    }

    /**
     * Built the same way as the length picker, but with values 17 to 60 (the loop stops before 61)
     * and the index of intervalDuration, which is 11 for the default 28.
     */
    private void showPeriodPicker() {
        if (periodPicker == null) {
            List<Integer> list = new ArrayList<>();
            for (int i = 17; i < 61; i++) {
                list.add(i);
            }
            String dayUnit = getString(StringRes.app_day_unit);
            StringBuffer unit = new StringBuffer(dayUnit);
            if (unitPadding > dayUnit.length()) {
                for (int i = 0; i < unitPadding - dayUnit.length(); i++) {
                    unit.append(" ");
                }
            }
            periodPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // Only updates intervalDuration; the submit button in the custom layout sends the
                // record.
                onPeriodSelected(list, options1, option2, options3, v);

            })
                    .g(getString(StringRes.cancel))//取消按钮文字
                    .q(getString(StringRes.sure))//确认按钮文字
                    .v(getString(StringRes.app_female_period))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(list.indexOf(intervalDuration))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(false)
                    .m(0)
                    .b(true)
                    .j("", "", "")
                    .c(true)
                    .l(2.6F)
                    .k(LayoutRes.view_custom_options_dialog3, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView des = v.findViewById(IdRes.tv_des);
                            TextView submitTv = v.findViewById(IdRes.tv_pos);
                            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                            v.setLayoutParams(params);
                            title.setText(getString(StringRes.app_female_period));
                            des.setText(getString(StringRes.app_female_period_des));
                            submitTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    periodPicker.A();
                                    periodPicker.f();
                                    // This is the same record the length picker submits, so either
                                    // picker sends both durations together with recentDay and the
                                    // date list text.
                                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                                    mensturalHistory.setType(1);
                                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                                    mensturalHistory.setMenstrualLength(periodDuration);
                                    mensturalHistory.setCycleLength(intervalDuration);
                                    mensturalHistory.setDays(menstrualHistory.toString());
                                    presenter.submitMenstrualHistory(mensturalHistory);

                                }
                            });
                        }
                    })
                    .a();
            periodPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    periodPicker.f();
                }
            });
            //上下滑动动画效果
            periodPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            periodPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window window = periodPicker.j().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            periodPicker.C(list);
        }
        periodPicker.w();
    }

    /**
     * Expects yyyy-MM-dd; both callers pass currentMonth + "-01". DateUtils gives the first and
     * last day of that date's month, so for February in a leap year monthEnd ends in -29. On a
     * ParseException both bounds keep their previous values (null before the first success), and
     * the log line still prints them.
     */
    private void updateMonthRange(String dateStr) {
        try {
            Date date = dateFormat.parse(dateStr);
            // If parse returns null this throws a NullPointerException, which the ParseException
            // catch does not handle.
            Objects.requireNonNull(date);
            Date firstDayOfMonth = DateUtils.getFirstDayOfMonth(date);
            monthStart = dateFormat.format(firstDayOfMonth);
            monthEnd = dateFormat.format(DateUtils.getLastDayOfMonth(date));
        } catch (ParseException e) {
            LogUtils.error(TAG, "getMonthDay error");
        }
        LogUtils.info(TAG, "mThisMonthFirstDay = " + monthStart + " ; mThisMonthEndDay = " + monthEnd);
    }

    private void initCurrentMonth() {
        currentMonth = DateUtils.formatMonth(new Date());
    }

    /**
     * Rereads the saved settings and refreshes pendingHistory, recentHistory and historyList from
     * MenstrualHistoryUtil. recentDay defaults to today's date when none is saved.
     * menstrualHistory is not touched here.
     */
    private void loadSettings() {
        pendingHistory = MenstrualHistoryUtil.getPendingHistory();
        recentDay = (String) SPUtils.get(context, "menstrual_recent_day",
                DateUtils.formatDate(new Date()));
        recentHistory = MenstrualHistoryUtil.getRecentHistory();
        periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        historyList = MenstrualHistoryUtil.getHistoryList();
        intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
    }

    private void showCurrentMonth() {
        dateView.setText(currentMonth);
    }

    /**
     * options1 indexes the list given to the picker, so index 0 means 1 day and index 13 means 14
     * days.
     */
    private void onLengthSelected(List<Integer> list, int options1, int option2, int options3, View v) {
        periodDuration = list.get(options1);
    }

    /**
     * Index 0 means 17 days and index 11 means 28 days.
     */
    private void onPeriodSelected(List<Integer> list, int options1, int option2, int options3, View v) {
        intervalDuration = list.get(options1);
    }

    /**
     * monthStart and monthEnd must be set by updateMonthRange before loadMenstrualDays reads them,
     * which is why the range is computed first.
     */
    private void refreshData() {
        showCurrentMonth();
        updateMonthRange(currentMonth + "-01");
        presenter.loadMenstrualDays(monthStart, monthEnd);
    }


    //选择月经日期
    private void showDatesDialog(List dates) {

        // The dialog is created once, with the list passed on the first call; later calls only
        // show it again, so the dates argument has no effect after that.
        if (datesDialog == null) {
            datesDialog = new CalendarDialog2(this, dates).create();
            datesDialog.setChooseListener(new CalendarDialog2.ChooseListener() {
                @Override
                public void onChoose(List dates) {
                    datesDialog.dismissDialog();
                    // A null or empty choice resets the list to a new empty ArrayList, so the
                    // submit sends the text of an empty list instead of calling toString on null.
                    if (dates != null && dates.size() > 0) {
                        menstrualHistory = dates;
                    } else {
                        menstrualHistory = new ArrayList();
                    }
                    // The selection goes to the presenter at once; it is saved to preferences only
                    // in showHistorySaved.
                    MensturalHistory2 mensturalHistory = new MensturalHistory2();
                    mensturalHistory.setType(1);
                    mensturalHistory.setLastMenstrualPeriod(recentDay);
                    mensturalHistory.setMenstrualLength(periodDuration);
                    mensturalHistory.setCycleLength(intervalDuration);
                    mensturalHistory.setDays(menstrualHistory.toString());
                    presenter.submitMenstrualHistory(mensturalHistory);
                    LogUtils.info(TAG, "dates" + menstrualHistory.size());
                }

                @Override
                public void onCancel() {
                    // Cancel only closes the dialog; menstrualHistory keeps its value and nothing
                    // is submitted.
                    datesDialog.dismissDialog();
                }
            });
        }
        datesDialog.setCancelable(false);
        datesDialog.showDialog();
    }

}
