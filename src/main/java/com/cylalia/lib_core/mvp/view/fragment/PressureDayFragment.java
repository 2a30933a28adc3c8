/*
 * Shows blood-oxygen readings for one day, week, month or year at a time in a swipeable pager of
 * periods, along with the latest reading and a min–max summary. initData computes the selected
 * date and its period bounds from the arguments, initialises the presenter, and builds the pager
 * list of period entries. Each page selection (swipe, arrow click or date-picker choice) rewrites
 * selectedDate, beginDate, endDate and the title, then asks the presenter for that period. Results
 * return through showOxygenDetail or showOxygenTrend, which attach the data to the entry at
 * `position`, so `position` must still name the requested page when the answer arrives. Bluetooth
 * callbacks separately update the latest-reading texts.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.Spo2DayAdapter;
import com.cylalia.lib_core.adapter.Spo2MonthAdapter;
import com.cylalia.lib_core.adapter.Spo2WeekAdapter;
import com.cylalia.lib_core.adapter.Spo2YearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.spo2.Spo2Day;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Implements HealthDetailView so the presenter can push results back. Only the oxygen callbacks
 * change the screen; the step, blood and other health callbacks only log or do nothing.
 */
public class PressureDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {

    private final String tag = PressureDayFragment.class.getSimpleName();

    private ImageView prevArrow;
    private ImageView nextArrow;
    private ViewPager dayPager;
    private Spo2DayAdapter dayAdapter;
    private Spo2WeekAdapter weekAdapter;
    private Spo2MonthAdapter monthAdapter;
    private Spo2YearAdapter yearAdapter;
    private TextView avgValueText;
    private TextView recentTimeText;
    private TextView valueText;
    private int dateType = 0;// 0天 周 1 月2 年3

    /**
     * A "yyyy-MM-dd" string. In day mode it is the day shown. In the other modes, selecting a page
     * replaces it with that period's start date.
     */
    private String selectedDate;
    /**
     * Together with endDate, this holds the period bounds passed to the presenter's load calls.
     * They are first derived in initDateRange and then recomputed on every page selection.
     */
    private String beginDate;
    private String endDate;
    private TextView dateText;
    /**
     * Created lazily on the first title click and reused afterwards. Its listener reads the
     * fragment fields at the moment a date is chosen, not when it was built.
     */
    private CalendarDialog datePicker;
    /**
     * Locale.ENGLISH keeps parsing and formatting of "yyyy-MM-dd" independent of the device
     * locale's digit and calendar conventions.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * The index of the currently selected page. It is updated by onPageSelected and the arrow
     * clicks, and read by the response callbacks to find which entry receives the data.
     */
    private int position = 0;
    /**
     * Holds Spo2Day entries ordered oldest first, with the newest period last. The list instance
     * is shared with whichever adapter initPager creates.
     */
    private List dayList;
    private TextView aboutDesc1Text;
    private TextView aboutDesc2Text;
    private TextView aboutDesc3Text;
    private TextView aboutDesc4Text;


    /**
     * Reads the "date" and "type" arguments, defaulting to today in day mode. For week, month and
     * year it turns selectedDate into the start and end of the period containing it. Day mode
     * leaves beginDate and endDate untouched. If parsing fails, the stack trace is printed and
     * both bounds keep their previous values.
     */
    private void initDateRange() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedDate = bundle.getString("date");
            dateType = bundle.getInt("type", 0);
        } else {
            selectedDate = DateUtils.formatDate(new Date());
            dateType = 0;
        }

        if (dateType == 1) {
            Calendar selectCal = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(selectedDate);
                // Turns a null parse result into an immediate NullPointerException here rather
                // than one inside setTime.
                Objects.requireNonNull(date);
                selectCal.setTime(date);
                beginDate = dateFormat.format(DateUtils.getWeekStart(selectCal.getTime()));
                endDate = dateFormat.format(DateUtils.getWeekEnd(selectCal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (dateType == 2) {
            Calendar selectCal = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(selectedDate);
                Objects.requireNonNull(date);
                selectCal.setTime(date);
                beginDate = dateFormat.format(DateUtils.getMonthStart(selectCal.getTime()));
                endDate = dateFormat.format(DateUtils.getMonthEnd(selectCal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (dateType == 3) {
            Calendar selectCal = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(selectedDate);
                Objects.requireNonNull(date);
                selectCal.setTime(date);
                beginDate = dateFormat.format(DateUtils.getYearStart(selectCal.getTime()));
                endDate = dateFormat.format(DateUtils.getYearEnd(selectCal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one entry per period, counting backwards so that the last index is the newest period.
     * For day mode, offset i maps to index 999 − i, so today is index 999. If selectedDate is
     * three days back (i = 3), position becomes 996; if no day matches, position stays 999.
     */
    private void initPager() {
        dayList = new ArrayList<>();
        LogUtils.log(tag, "init pager " + dateType);
        if (dateType == 0) {
            position = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day entity = new Spo2Day();
                String curDate = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
                entity.setDate(curDate);
                if (!(selectedDate == null) && selectedDate.equals(curDate)) {
                    position = 999 - i;
                }
                dayList.add(entity);
            }
            dayAdapter = new Spo2DayAdapter(context, dayList);
            dayPager.setAdapter(dayAdapter);
            dayPager.setCurrentItem(position);
        } else if (dateType == 1) {
            // 1000 week entries, each 7 days apart, ending at beginDate, which is the start of the
            // selected week. The selected week is therefore index 999.
            position = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day entity = new Spo2Day();
                String curDate = DateUtils.addDays(-7 * i, beginDate);

                entity.setDate(curDate);
                dayList.add(entity);
            }
            weekAdapter = new Spo2WeekAdapter(context, dayList);
            // Forwards a date chosen inside the week adapter to the host activity. The cast
            // requires the host to be a Spo2DetailActivity; any other host throws
            // ClassCastException.
            weekAdapter.setListener(new Spo2WeekAdapter.WeekDateListener() {
                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(1, date);
                }
            });
            dayPager.setAdapter(weekAdapter);
            dayPager.setCurrentItem(position);
        } else if (dateType == 2) {
            // 36 month entries stepping back one month at a time from beginDate. Index 35 is the
            // selected month.
            position = 35;
            for (int i = 35; i >= 0; i--) {
                Spo2Day entity = new Spo2Day();
                String curDate = DateUtils.addMonths(-i, beginDate);
                entity.setDate(curDate);
                dayList.add(entity);
            }
            monthAdapter = new Spo2MonthAdapter(context, dayList);
            monthAdapter.setListener(new Spo2MonthAdapter.MonthDateListener() {
                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(2, date);
                }
            });
            dayPager.setAdapter(monthAdapter);
            dayPager.setCurrentItem(position);
        } else if (dateType == 3) {
            // 11 year entries ending at the selected year's start, which sits at index 10.
            position = 10;
            for (int i = 10; i >= 0; i--) {
                Spo2Day entity = new Spo2Day();
                String curDate = DateUtils.addYears(-i, beginDate);
                entity.setDate(curDate);
                dayList.add(entity);
            }
            yearAdapter = new Spo2YearAdapter(context, dayList);
            yearAdapter.setListener(new Spo2YearAdapter.YearDateListener() {
                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(3, date);
                }
            });
            dayPager.setAdapter(yearAdapter);
            dayPager.setCurrentItem(position);
        }
    }


    /**
     * Opens the calendar dialog, building it and its listener only once and rebinding initialDate
     * on each call. On a choice, the listener finds the entry whose period contains the chosen
     * date and moves the pager there. If no entry matches, selectedPos stays at the current item.
     */
    private void showDatePicker(String initialDate) {

        if (datePicker == null) {
            datePicker = new CalendarDialog(getActivity(), initialDate).build();
            datePicker.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    selectedDate = date;
                    if (dayList != null && dayList.size() > 0) {
                        int selectedPos = dayPager.getCurrentItem();
                        // Day entries are single dates, so an exact string match is enough.
                        if (dateType == 0) {
                            for (int i = 0; i < dayList.size(); i++) {
                                Spo2Day entity = (Spo2Day) dayList.get(i);
                                if (entity.getDate().equals(selectedDate)) {
                                    selectedPos = i;
                                    break;
                                }
                            }
                        } else if (dateType == 1) {
                            // A week entry's date is its start. The week covers start through
                            // start + 6 days, with both ends inclusive, compared as timestamps
                            // parsed with the same pattern.
                            long seleT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                            for (int i = 0; i < dayList.size(); i++) {
                                Spo2Day entity = (Spo2Day) dayList.get(i);
                                String beginDate = entity.getDate();
                                String endDate = DateUtils.addDays(6, beginDate);
                                long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + seleT);
                                if (seleT >= beginT && seleT <= endT) {
                                    selectedPos = i;
                                    break;
                                }
                            }
                        } else if (dateType == 2) {
                            long seleT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                            for (int i = 0; i < dayList.size(); i++) {
                                Spo2Day entity = (Spo2Day) dayList.get(i);
                                String beginDate = entity.getDate();
                                // The last day of the month is the start plus (days in month − 1).
                                // For a 30-day month, that is start + 29.
                                int curT = DateUtils.getDaysOfMonth(beginDate) - 1;
                                String endDate = DateUtils.addDays(curT, beginDate);
                                long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                if (seleT >= beginT && seleT <= endT) {
                                    selectedPos = i;
                                    break;
                                }
                            }

                        } else if (dateType == 3) {
                            // A year runs from its start up to, but excluding, the start plus one
                            // year. The strict < assigns the following first day to the next
                            // entry.
                            for (int i = 0; i < dayList.size(); i++) {
                                Spo2Day entity = (Spo2Day) dayList.get(i);
                                String beginDate = entity.getDate();
                                String endDate = DateUtils.addYears(1, beginDate);
                                long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                long seleT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                                if (seleT >= beginT && seleT < endT) {
                                    selectedPos = i;
                                    break;
                                }
                            }

                        }
                        // When the index changes, this fires onPageSelected, which loads data and,
                        // outside day mode, replaces selectedDate with the period start.
                        dayPager.setCurrentItem(selectedPos);

                    }

                }
            });
        }
        // Rebinding on every call lets a reused dialog open at the currently selected date.
        datePicker.bind(initialDate, "type_oxygen");
        datePicker.show();
    }

    private void showEmptyAvg() {
        avgValueText.setText("--");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_spo2_day;
    }


    /**
     * Routes clicks on the date title and both arrows to onClick through this fragment. It also
     * installs the page listener that drives all data loading.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        prevArrow = (ImageView) rootView.findViewById(IdRes.iv_pre);
        dateText = (TextView) rootView.findViewById(IdRes.tv_date);
        nextArrow = (ImageView) rootView.findViewById(IdRes.iv_next);
        dayPager = (ViewPager) rootView.findViewById(IdRes.vp_day);
        recentTimeText = (TextView) rootView.findViewById(IdRes.tv_recent_time);
        valueText = (TextView) rootView.findViewById(IdRes.tv_sbp_value);
        avgValueText = (TextView) rootView.findViewById(IdRes.tv_avg_sbp_value);
        aboutDesc1Text = (TextView) rootView.findViewById(IdRes.tv_about_bp_des);
        aboutDesc2Text = (TextView) rootView.findViewById(IdRes.tv_about_bp_des1);
        aboutDesc3Text = (TextView) rootView.findViewById(IdRes.tv_about_bp_des2);
        aboutDesc4Text = (TextView) rootView.findViewById(IdRes.tv_about_bp_des3);
        dateText.setOnClickListener(this);
        prevArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        dayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                LogUtils.d(tag, "onPageSelected" + pos + "size  = " + dayList.size());
                position = pos;
                // Guards the list lookup so an index past the last entry does nothing.
                if (dayList != null && position <= dayList.size() - 1) {

                    if (dateType == 0) {
                        Spo2Day entity = (Spo2Day) dayList.get(pos);
                        selectedDate = entity.getDate();
                        // Day mode also tells the host activity to refresh for the day. In the
                        // other modes, that call comes from the adapters' listeners instead.
                        dateText.setText(DateUtils.formatDateString(selectedDate, getString(StringRes.app_date_format)));
                        ((HealthDetailSyncView) presenter).loadOxygenDay(selectedDate, 1000);
                        ((Spo2DetailActivity) getActivity()).refreshData(0, selectedDate);
                    } else if (dateType == 1) {

                        Spo2Day entity = (Spo2Day) dayList.get(pos);

                        selectedDate = entity.getDate();
                        beginDate = selectedDate;
                        // The week runs from the entry date through 6 days later, matching the
                        // picker's inclusive range.
                        endDate = DateUtils.addDays(6, beginDate);
                        long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                        long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");

                        // Both bounds are converted to timestamps and passed as strings to
                        // formatTimestamp, producing a "start-end" title.
                        dateText.setText(DateUtils.formatTimestamp(beginT + "", getString(StringRes.app_date_format3)) + "-" + DateUtils.formatTimestamp(endT + "", getString(StringRes.app_date_format3)));
                        ((HealthDetailSyncView) presenter).loadOxygenWeek(beginDate, endDate, 1000);

                    } else if (dateType == 2) {

                        Spo2Day entity = (Spo2Day) dayList.get(pos);
                        selectedDate = entity.getDate();
                        beginDate = selectedDate;
                        int dayCount = DateUtils.getDaysOfMonth(beginDate);
                        // The end is the month's last day. For a 31-day month, that is addDays(30,
                        // beginDate).
                        endDate = DateUtils.addDays(dayCount - 1, beginDate);
                        long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                        dateText.setText(DateUtils.formatTimestamp(beginT + "", getString(StringRes.app_date_format2)));
                        ((HealthDetailSyncView) presenter).loadOxygenMonth(beginDate, endDate, 1000);

                    } else if (dateType == 3) {

                        Spo2Day entity = (Spo2Day) dayList.get(pos);
                        selectedDate = entity.getDate();
                        beginDate = selectedDate;
                        // The year's end comes from DateUtils.getYearEndDate, and the title shows
                        // only the year.
                        endDate = DateUtils.getYearEndDate(beginDate);
                        long beginT = DateUtils.toTimestamp(beginDate, "yyyy-MM-dd");
                        dateText.setText(DateUtils.formatYear(beginT + ""));
                        ((HealthDetailSyncView) presenter).loadOxygenYear(beginDate, endDate, 1000);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        initDateRange();
        ((HealthDetailSyncView) presenter).init();
        initPager();


        // Each of the four descriptions follows the same steps: colour the threshold with
        // styleText, insert it into a string resource with String.format, and render the result
        // with fromHtml.
        String rangeText = "≥95%";
        int color = getResources().getColor(ColorRes.cl_spo2_text);
        // Masking with 0xFFFFFF drops the alpha byte, so %06X always yields six hex digits. For
        // example, 0xFF00A0E0 becomes "#00A0E0".
        String colorResult = String.format("#%06X", (0xFFFFFF & color));
        String text = AppUtils.styleText(rangeText, colorResult, true);
        String des = String.format(context.getString(StringRes.app_about_spo2_des), text);
        aboutDesc1Text.setText(AppUtils.fromHtml(des));

        rangeText = "≥95%";
        color = getResources().getColor(ColorRes.cl_spo2_text);
        colorResult = String.format("#%06X", (0xFFFFFF & color));
        text = AppUtils.styleText(rangeText, colorResult, true);
        des = String.format(context.getString(StringRes.app_about_spo2_des1), text);
        aboutDesc2Text.setText(AppUtils.fromHtml(des));

        rangeText = "≥90%";
        color = getResources().getColor(ColorRes.cl_spo2_text);
        colorResult = String.format("#%06X", (0xFFFFFF & color));
        text = AppUtils.styleText(rangeText, colorResult, true);
        des = String.format(context.getString(StringRes.app_about_spo2_des2), text);
        aboutDesc3Text.setText(AppUtils.fromHtml(des));

        // The threshold is escaped because the text passes through fromHtml, where a raw '<' would
        // begin a tag.
        rangeText = "&lt;90%";
        color = getResources().getColor(ColorRes.cl_spo2_text);
        colorResult = String.format("#%06X", (0xFFFFFF & color));
        text = AppUtils.styleText(rangeText, colorResult, true);
        des = String.format(context.getString(StringRes.app_about_spo2_des3), text);
        aboutDesc4Text.setText(AppUtils.fromHtml(des));
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_date) {
            LogUtils.log(tag, "curDate = " + selectedDate);
            showDatePicker(selectedDate);
        } else if (id == IdRes.iv_pre) {
            if (position > 0) {
                dayPager.setCurrentItem(--position);
            }

        } else if (id == IdRes.iv_next) {
            if (position < dayList.size() - 1) {
                dayPager.setCurrentItem(++position);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        return new BloodSugarPresenter(this);
    }


    @Override
    protected void onUserInvisible() {

    }


    @Override
    public void showOxygenDetail(HealthOxygenDetailData data) {
        LogUtils.d(tag, "onResponseDayOxygenData" + data.toString());
        if (dayList != null && position <= dayList.size() - 1) {
            Spo2Day entity = (Spo2Day) dayList.get(position);
            entity.setSpo2Data(data);
            entity.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }
        int average = data.getOxygen();
        int max = data.getMaxOxygen();
        int min = data.getMinOxygen();
        if (average > 0) {
            avgValueText.setText(min + "%" + "-" + max + "%");
            valueText.setText(data.getOxygen() + "%");
            recentTimeText.setVisibility(View.VISIBLE);
            recentTimeText.setText(data.getDateTimes().split(" ")[1]);
        } else {
            showEmptyAvg();
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            valueText.setText("--");
        }
    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData data) {
        LogUtils.d(tag, "onResponseWeekOrMonthOxygenData" + data.toString());
        if (dayList != null && position <= dayList.size() - 1) {
            Spo2Day entity = (Spo2Day) dayList.get(position);
            entity.setSpo2Data(data);
            entity.setFlag(true);
            if (dateType == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (dateType == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();

            }
        }
        int average = data.getOxygen();
        int max = data.getMaxOxygen();
        int min = data.getMinOxygen();
        if (average > 0) {
            avgValueText.setText(min + "%" + "-" + max + "%");
            valueText.setText(data.getOxygen() + "%");
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
        } else {
            showEmptyAvg();
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            valueText.setText("--");
        }
    }


    @Override
    public void showStepDetail(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    @Override
    public void showStepTrend(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }


    @Override
    public void showSleepDetail(HealthSleepDetailData data) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData data) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData data) {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData data) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData data) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData data) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseDayBloodData" + data.toString());
    }

    @Override
    public void showBloodTrend(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseWeekOrMonthBloodData" + data.toString());
    }


    @Override
    public void onOxygenDataEmpty() {
        super.onOxygenDataEmpty();
        LogUtils.log(tag, "onResponseOxygenEmptyData");
    }

    @Override
    public void onOxygenData(OxygenData oxygenData) {
        super.onOxygenData(oxygenData);
        LogUtils.log(tag, "onResponseOxygen ");
        if (dateType == 0) {
            List<OxygenDetailData> listDayData = oxygenData.getOxygenDetailDataList();
            if (listDayData != null && listDayData.size() > 0) {
                OxygenDetailData od = listDayData.get(listDayData.size() - 1);
                valueText.setText(od.getOxygen() + "%");
                recentTimeText.setVisibility(View.VISIBLE);
                recentTimeText.setText(od.getDateTimes().split(" ")[1]);
            } else {
                recentTimeText.setVisibility(View.GONE);
                recentTimeText.setText("");
                valueText.setText("--");

            }
        }

    }

    @Override
    public void onResponseOxygenList(List bloodOxygenList) {
        super.onResponseOxygenList(bloodOxygenList);
        LogUtils.log(tag, "onResponseOxygen ");
        if (bloodOxygenList != null && bloodOxygenList.size() > 0) {
            for (int i = 0; i < bloodOxygenList.size(); i++) {
                BloodOxygen bloodOxygen = (BloodOxygen) bloodOxygenList.get(i);
                int value = bloodOxygen.getValue();
                LogUtils.log(tag, "value = " + value + "time = " + bloodOxygen.getDateTime());
                if (value > 0) {
                    valueText.setText(value + "%");
                    recentTimeText.setVisibility(View.VISIBLE);
                    recentTimeText.setText(bloodOxygen.getDateTime().split(" ")[1]);
                }
            }
        } else {
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            valueText.setText("--");
        }
    }
}
