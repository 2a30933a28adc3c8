/*
 * Shows blood-oxygen readings on a ViewPager whose pages are days, weeks, months or years, chosen
 * by the view type passed in the arguments. initData reads the date and type, works out the period
 * range, then builds dayList with one Spo2Day per page, oldest first, and opens on the page for
 * the given date. Selecting a page asks the presenter for that period's data. The presenter
 * answers through showOxygenDetail or showOxygenTrend, which store the data on the current page
 * and fill the summary texts. The calendar dialog, the prev/next buttons and jumpToDate only move
 * the pager, so the page listener does all loading; they share viewType, dayList, currentPosition,
 * selectedDate and the range fields.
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

public class Spo2DayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {

    /**
     * Log tag passed to every LogUtils call in this fragment.
     */
    private final String tag = Spo2DayFragment.class.getSimpleName();
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Page index equals index in dayList; which adapter it holds depends on viewType.
     */
    private ViewPager dayPager;
    /**
     * setupPager builds only the one of these four adapters that matches viewType; the other three
     * stay null.
     */
    private Spo2DayAdapter dayAdapter;
    private Spo2WeekAdapter weekAdapter;
    private Spo2MonthAdapter monthAdapter;
    private Spo2YearAdapter yearAdapter;

    private int viewType;// 今日：0，周：1，月：2，年：3
    /**
     * First day (yyyy-MM-dd) of the selected week, month or year; set by initArguments and again
     * on each page selection, not used by the day view.
     */
    private String rangeStart;
    /**
     * Last day of the same period: start plus 6 days for a week, the month's last day, or the year
     * end.
     */
    private String rangeEnd;
    /**
     * Date (yyyy-MM-dd) of the focused page or the date last picked; the calendar dialog opens on
     * it.
     */
    private String selectedDate;
    /**
     * Raw list of Spo2Day pages, oldest at index 0 and newest at the last index; data responses
     * are attached to the entry at currentPosition.
     */
    private List dayList;
    /**
     * Pager index kept in step by onPageSelected and the prev/next buttons; response handlers use
     * it to pick the page that receives data.
     */
    private int currentPosition;
    private TextView recentTimeText;
    private TextView oxygenValueText;
    private TextView avgOxygenText;
    /**
     * Parses and formats the yyyy-MM-dd strings in initArguments with a fixed locale, so the
     * result does not depend on the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Built on the first tap of the date text and reused after that.
     */
    private CalendarDialog datePicker;
    private TextView dateText;
    private TextView aboutDesText;
    private TextView aboutDesText1;
    private TextView aboutDesText2;
    private TextView aboutDesText3;

    /**
     * Puts the yyyy-MM-dd date and the view type (0 to 3) into the arguments; initArguments reads
     * them back in initData.
     */
    public static Spo2DayFragment newInstance(String date, int type) {
        Spo2DayFragment spo2DayFragment = new Spo2DayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putInt("type", type);
        spo2DayFragment.setArguments(bundle);
        return spo2DayFragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_spo2_day;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        prevButton = rootView.findViewById(IdRes.iv_pre);
        dateText = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        dayPager = rootView.findViewById(IdRes.vp_day);
        recentTimeText = rootView.findViewById(IdRes.tv_recent_time);
        oxygenValueText = rootView.findViewById(IdRes.tv_sbp_value);
        avgOxygenText = rootView.findViewById(IdRes.tv_avg_sbp_value);
        aboutDesText = rootView.findViewById(IdRes.tv_about_bp_des);
        aboutDesText1 = rootView.findViewById(IdRes.tv_about_bp_des1);
        aboutDesText2 = rootView.findViewById(IdRes.tv_about_bp_des2);
        aboutDesText3 = rootView.findViewById(IdRes.tv_about_bp_des3);
        // The fragment itself handles these clicks; onClick dispatches on the view id.
        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Every page selection, whether by swipe, button, calendar or jumpToDate, loads the data
        // for the period of that page.
        dayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + dayList.size());
                // currentPosition is stored before the bounds check, so it tracks the pager even
                // when the list does not cover the index.
                currentPosition = position;
                if (dayList == null || currentPosition > dayList.size() - 1) {
                    return;
                }
                // Day view: updates the header, requests that day's data and reports the date to
                // the host activity with type 0.
                if (viewType == 0) {
                    Spo2Day day = (Spo2Day) dayList.get(position);
                    selectedDate = day.getDate();
                    dateText.setText(DateUtils.reformatDate(selectedDate, getString(StringRes.app_date_format)));
                    ((HealthDetailSyncView) presenter).requestDayData(selectedDate, 1000);
                    ((Spo2DetailActivity) getActivity()).refreshData(0, selectedDate);
                } else if (viewType == 1) {
                    Spo2Day day = (Spo2Day) dayList.get(position);
                    selectedDate = day.getDate();

                    // A week page's date is its first day, and the week ends 6 days later; a week
                    // starting on the 3rd ends on the 9th.
                    rangeStart = day.getDate();
                    rangeEnd = DateUtils.addDays(6, rangeStart);
                    long beginT = DateUtils.toTimestamp(rangeStart, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(rangeEnd, "yyyy-MM-dd");
                    // Header shows both ends of the week, each in app_date_format3, joined by a
                    // dash.
                    dateText.setText(DateUtils.formatTimestamp(beginT + "", getString(StringRes.app_date_format3)) + "-" + DateUtils.formatTimestamp(endT + "", getString(StringRes.app_date_format3)));
                    ((HealthDetailSyncView) presenter).requestWeekData(rangeStart, rangeEnd, 1000);
                } else if (viewType == 2) {
                    Spo2Day day = (Spo2Day) dayList.get(position);
                    selectedDate = day.getDate();
                    rangeStart = day.getDate();
                    // Month pages start on the first day, so the end is the start plus
                    // days-in-month minus 1; a 30-day month starting on the 1st ends on the 30th.
                    int maxDayNumOfCurMonth = DateUtils.getDaysInMonth(rangeStart);
                    rangeEnd = DateUtils.addDays(maxDayNumOfCurMonth - 1, rangeStart);
                    long beginT = DateUtils.toTimestamp(rangeStart, "yyyy-MM-dd");
                    long curT = beginT;
                    dateText.setText(DateUtils.formatTimestamp(curT + "", getString(StringRes.app_date_format2)));
                    ((HealthDetailSyncView) presenter).requestMonthData(rangeStart, rangeEnd, 1000);
                } else if (viewType == 3) {
                    Spo2Day day = (Spo2Day) dayList.get(position);
                    selectedDate = day.getDate();
                    rangeStart = day.getDate();
                    // Year view ends at the year end from DateUtils, and the header shows only the
                    // year.
                    rangeEnd = DateUtils.getYearEndDate(rangeStart);
                    long beginT = DateUtils.toTimestamp(rangeStart, "yyyy-MM-dd");
                    long curT = beginT;
                    dateText.setText(DateUtils.formatYear(curT + ""));
                    ((HealthDetailSyncView) presenter).requestYearData(rangeStart, rangeEnd, 1000);
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Must run before setupPager, which reads viewType, selectedDate and rangeStart.
        initArguments();
        ((HealthDetailSyncView)presenter).init();
        setupPager();
        // Each string resource is a format whose placeholder gets the highlighted threshold.
        // 0xFFFFFF & color drops the alpha byte and %06X pads to six hex digits, so 0xFF00AA00
        // becomes "#00AA00".
        String bsLowDes = String.format(context.getString(StringRes.app_about_spo2_des),
                AppUtils.styleText("≥95%", String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)) ,true));
        aboutDesText.setText(AppUtils.fromHtml(bsLowDes));
        String bsLowDes1 = String.format(context.getString(StringRes.app_about_spo2_des1),
                AppUtils.styleText("≥95%", String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)) ,true));
        aboutDesText1.setText(AppUtils.fromHtml(bsLowDes1));
        String bsLowDes2 = String.format(context.getString(StringRes.app_about_spo2_des2),
                AppUtils.styleText("≥90%", String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)) ,true));
        aboutDesText2.setText(AppUtils.fromHtml(bsLowDes2));
        // The less-than sign is written as an HTML entity because fromHtml parses the text, and a
        // raw "<" would start a tag.
        String bsLowDes3 = String.format(context.getString(StringRes.app_about_spo2_des3),
                AppUtils.styleText("&lt;90%", String.format("#%06X", 0xFFFFFF & getResources().getColor(ColorRes.cl_spo2_text)) ,true));
        aboutDesText3.setText(AppUtils.fromHtml(bsLowDes3));
    }

    /**
     * With no arguments it falls back to today in day view. For types 1 to 3 it sets the range to
     * the first and last day of the week, month or year that contains selectedDate. On a
     * ParseException it prints the stack trace and leaves the range fields as they were.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedDate = bundle.getString("date");
            viewType = bundle.getInt("type", 0);
        } else {
            selectedDate = DateUtils.formatDate(new Date());
            viewType = 0;
        }
        if (viewType == 1) {
            Calendar cSelected = Calendar.getInstance();
            try {
                cSelected.setTime(Objects.requireNonNull(dateFormat.parse(selectedDate)));
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfWeek(cSelected.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfWeek(cSelected.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (viewType == 2) {
            Calendar cSelected = Calendar.getInstance();
            try {
                cSelected.setTime(Objects.requireNonNull(dateFormat.parse(selectedDate)));
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfMonth(cSelected.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfMonth(cSelected.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (viewType == 3) {
            Calendar cSelected = Calendar.getInstance();
            try {
                cSelected.setTime(Objects.requireNonNull(dateFormat.parse(selectedDate)));
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfYear(cSelected.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfYear(cSelected.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPager() {
        // A new list on every call, so the pages always match the current viewType.
        dayList = new ArrayList<>();
        LogUtils.log(tag, "init pager " + viewType);
        // Day view has 1000 pages: i=999 puts the date 999 days ago at index 0 and i=0 puts today
        // at index 999. The pager opens on today unless selectedDate is in the list; a date 2 days
        // ago gives i=2 and position 997.
        if (viewType == 0) {
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day stepDay = new Spo2Day();
                String timeStr = DateUtils.getOffsetDate(-i, "yyyy-MM-dd");
                stepDay.setDate(timeStr);
                if (selectedDate != null && selectedDate.equals(timeStr)) {
                    currentPosition = 999 - i;
                }
                dayList.add(stepDay);
            }
            dayAdapter = new Spo2DayAdapter(context, dayList);
            dayPager.setAdapter(dayAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (viewType == 1) {
            // Week view has 1000 pages, each starting 7*i days before rangeStart, so the last page
            // is the week of selectedDate and the pager opens there.
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                Spo2Day weekDay = new Spo2Day();
                String oldTime = rangeStart;//本周
                String timeStr = DateUtils.addDays(-i * 7, oldTime);
                weekDay.setDate(timeStr);
                dayList.add(weekDay);
            }
            weekAdapter = new Spo2WeekAdapter(context, dayList);
            // A date chosen inside a week page goes to the host activity with type 1; the month
            // and year adapters below do the same with 2 and 3.
            weekAdapter.setListener(new Spo2WeekAdapter.WeekDateListener() {

                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(1, date);
                }
            });
            dayPager.setAdapter(weekAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (viewType == 2) {
            // Month view has 36 pages ending with the month of selectedDate (index 35).
            currentPosition = 35;
            for (int i = 35; i >= 0; i--) {
                Spo2Day monthDay = new Spo2Day();
                String timeStr = DateUtils.addMonths(-i, rangeStart);
                monthDay.setDate(timeStr);
                dayList.add(monthDay);
            }
            monthAdapter = new Spo2MonthAdapter(context, dayList);
            monthAdapter.setListener(new Spo2MonthAdapter.MonthDateListener() {

                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(2, date);
                }
            });
            dayPager.setAdapter(monthAdapter);
            dayPager.setCurrentItem(currentPosition);
        } else if (viewType == 3) {
            // Year view has 11 pages ending with the year of selectedDate (index 10).
            currentPosition = 10;
            for (int i = 10; i >= 0; i--) {
                Spo2Day yearDay = new Spo2Day();
                String timeStr = DateUtils.addYears(-i, rangeStart);
                yearDay.setDate(timeStr);
                dayList.add(yearDay);
            }
            yearAdapter = new Spo2YearAdapter(context, dayList);
            yearAdapter.setListener(new Spo2YearAdapter.YearDateListener() {

                @Override
                public void onDateSelected(String date) {
                    ((Spo2DetailActivity) getActivity()).refreshData(3, date);
                }
            });
            dayPager.setAdapter(yearAdapter);
            dayPager.setCurrentItem(currentPosition);
        }
    }

    // 设置显示的日期，方便查看
    private void showDatePicker(String curDate) {
        // The listener reads viewType and dayList when a date is chosen, not when it is attached,
        // so one dialog serves the whole fragment life.
        if (datePicker  == null) {
            datePicker = new CalendarDialog(getActivity(), curDate).build();
            datePicker.setChooseListener(new CalendarDialog.ChooseListener() {

                @Override
                public void onDateChosen(String date) {
                    selectedDate = date;
                    // If no page contains the chosen date, the pager stays on its current page.
                    int position = 0;
                    if (dayList != null && dayList.size() > 0) {
                        // move the pager to the page that contains the chosen date
                        position = dayPager.getCurrentItem();
                        // Day pages match only on the exact date string.
                        if (viewType == 0) {
                            for (int i = 0; i < dayList.size(); i++) {
                                String time = ((Spo2Day) dayList.get(i)).getDate();
                                if (time.equals(selectedDate)) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (viewType == 1) {
                            // A week page covers its start through start plus 6 days, both ends
                            // included.
                            long curT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                            for (int i = 0; i < dayList.size(); i++) {
                                String startTime = ((Spo2Day) dayList.get(i)).getDate();
                                String endTime = DateUtils.addDays(6, startTime);
                                long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                                LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                                if (curT >= beginT && curT <= endT) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (viewType == 2) {
                            // A month page covers its first through its last day, both included.
                            long curT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                            for (int i = 0; i < dayList.size(); i++) {
                                String startTime = ((Spo2Day) dayList.get(i)).getDate();
                                int maxDayNumOfCurMonth = DateUtils.getDaysInMonth(startTime);
                                String endTime = DateUtils.addDays(maxDayNumOfCurMonth - 1, startTime);
                                long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    position = i;
                                    break;
                                }
                            }
                        } else if (viewType == 3) {
                            for (int i = 0; i < dayList.size(); i++) {
                                String startTime = ((Spo2Day) dayList.get(i)).getDate();
                                // A year page runs from its start up to the next year's start.
                                String endTime = DateUtils.addYears(1, startTime);
                                long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                                long curT = DateUtils.toTimestamp(selectedDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT < endT) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        // Moving to a different page fires onPageSelected, which loads the data;
                        // choosing a date on the page already shown changes nothing.
                        dayPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Called on every open, so a reused dialog shows the current date and the oxygen data
        // type.
        datePicker.bind(curDate, "type_oxygen");
        datePicker.show();
    }

    private void clearAvgOxygen() {
        // "--" is the placeholder shown when there is no reading.
        String value = "--";
        avgOxygenText.setText(value);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == IdRes.tv_date) {// 设置日历
            LogUtils.log(tag, "curDate = " + selectedDate);
            showDatePicker(selectedDate);
        } else if (vId == IdRes.iv_pre) {
            // Prev stops at index 0 and next stops at the last index; the page listener then loads
            // the data.
            if (currentPosition > 0) {
                currentPosition--;
                dayPager.setCurrentItem(currentPosition);
            }
        } else if (vId == IdRes.iv_next) {
            if (dayList != null && currentPosition < dayList.size() - 1) {
                currentPosition++;
                dayPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The remaining HealthDetailView callbacks for other health types are ignored or only logged
     * on this screen.
     */
    @Override
    public void showSleepTrend(HealthSleepDetailData data) {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData data) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseWeekOrMonthBloodData" + data.toString());
    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData data) {

    }

    @Override
    public void showStepTrend(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    @Override
    public void showSleepDetail(HealthSleepDetailData data) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData data) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData data) {
        LogUtils.d(tag, "onResponseDayBloodData" + data.toString());
    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData data) {

    }

    @Override
    public void showStepDetail(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    /**
     * Day response: stores the data on the current page, flags it and refreshes dayAdapter. With a
     * positive reading, the range text shows min to max, for example 94 and 99 give "94%-99%", and
     * the time shows the reading time. A reading of zero or less resets every summary field to
     * placeholders.
     */
    @Override
    public void showOxygenDetail(HealthOxygenDetailData data) {
        LogUtils.d(tag, "onResponseDayOxygenData" + data.toString());
        if (dayList != null && currentPosition <= dayList.size() - 1) {
            Spo2Day day = (Spo2Day) dayList.get(currentPosition);
            day.setSpo2Data(data);
            day.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }
        int oxygen = data.getOxygen();
        int maxOxygen = data.getMaxOxygen();
        int minOxygen = data.getMinOxygen();
        if (oxygen > 0) {
            avgOxygenText.setText(minOxygen + "%-" + maxOxygen + "%");
            int value = data.getOxygen();
            oxygenValueText.setText(value + "%");
            recentTimeText.setVisibility(View.VISIBLE);
            // Takes the part after the first space of "date time", which is the time.
            recentTimeText.setText(data.getDateTimes().split(" ")[1]);
        } else {
            clearAvgOxygen();
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            oxygenValueText.setText("--");
        }
    }

    /**
     * Week, month or year response: same as the day case, except the refreshed adapter depends on
     * viewType (any type other than 1 or 2 uses yearAdapter), and the time line is hidden in both
     * branches.
     */
    @Override
    public void showOxygenTrend(HealthOxygenDetailData data) {
        LogUtils.d(tag, "onResponseWeekOrMonthOxygenData" + data.toString());
        if (dayList != null && currentPosition <= dayList.size() - 1) {
            Spo2Day day = (Spo2Day) dayList.get(currentPosition);
            day.setSpo2Data(data);
            day.setFlag(true);
            if (viewType == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (viewType == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }
        int oxygen = data.getOxygen();
        int maxOxygen = data.getMaxOxygen();
        int minOxygen = data.getMinOxygen();
        if (oxygen > 0) {
            avgOxygenText.setText(minOxygen + "%-" + maxOxygen + "%");
            int value = data.getOxygen();
            oxygenValueText.setText(value + "%");
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
        } else {
            clearAvgOxygen();
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            oxygenValueText.setText("--");
        }
    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        // This presenter is cast to HealthDetailSyncView to make the data requests.
        return new BloodSugarPresenter(this);
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Every positive value overwrites the texts, so the last positive item in list order wins;
     * values [97, 0, 95] show 95. A null or empty list shows placeholders. A list with no positive
     * value leaves the previous text as it was.
     */
    @Override
    public void onResponseOxygenList(List data) {
        super.onResponseOxygenList(data);
        LogUtils.log(tag, "onResponseOxygen ");
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                BloodOxygen item = (BloodOxygen) data.get(i);
                int value = item.getValue();
                LogUtils.log(tag, "value = " + value + "time = " + item.getDateTime());
                if (value > 0) {
                    oxygenValueText.setText(value + "%");
                    recentTimeText.setVisibility(View.VISIBLE);
                    recentTimeText.setText(item.getDateTime().split(" ")[1]);
                }
            }

        } else {
            recentTimeText.setVisibility(View.GONE);
            recentTimeText.setText("");
            oxygenValueText.setText("--");
        }
    }

    @Override
    public void onOxygenDataEmpty() {
        super.onOxygenDataEmpty();
        LogUtils.log(tag, "onResponseOxygenEmptyData");
    }

    @Override
    public void onOxygenData(OxygenData data) {
        super.onOxygenData(data);
        LogUtils.log(tag, "onResponseOxygen ");
        // Only the day view reacts; the other views get their summary from showOxygenTrend.
        if (viewType == 0) {// 日
            List<OxygenDetailData> list = data.getOxygenDetailDataList();
            if (list != null && list.size() > 0) {
                // Shows the last element of the detail list as the latest reading.
                OxygenDetailData item = list.get(list.size() - 1);
                int value = item.getOxygen();
                oxygenValueText.setText(value + "%");
                recentTimeText.setVisibility(View.VISIBLE);
                recentTimeText.setText(item.getDateTimes().split(" ")[1]);
            } else {
                recentTimeText.setVisibility(View.GONE);
                recentTimeText.setText("");
                oxygenValueText.setText("--");
            }
        }
    }

    /**
     * Moves the pager to the page containing curDate using the same search as the calendar dialog.
     * It ignores calls tagged with this fragment's own view type and does nothing while the list
     * is empty.
     */
    public void jumpToDate(int type, String curDate) {
        LogUtils.log(tag, "type = " + type + " this type = " + viewType + " curDate = " + curDate);
        if (viewType == type) {
            return;
        }
        if (dayList != null && dayList.size() > 0) {
            int position = 0;
            selectedDate = curDate;
            // Falls back to the current page when no page contains curDate.
            position = dayPager.getCurrentItem();
            if (viewType == 0) {
                for (int i = 0; i < dayList.size(); i++) {
                    String time = ((Spo2Day) dayList.get(i)).getDate();
                    if (time.equals(curDate)) {
                        position = i;
                        break;
                    }
                }
            } else if (viewType == 1) {
                long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                for (int i = 0; i < dayList.size(); i++) {
                    String startTime = ((Spo2Day) dayList.get(i)).getDate();
                    String endTime = DateUtils.addDays(6, startTime);
                    long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                    LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                    if (curT >= beginT && curT <= endT) {
                        position = i;
                        break;
                    }
                }
            } else if (viewType == 2) {
                long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                for (int i = 0; i < dayList.size(); i++) {
                    String startTime = ((Spo2Day) dayList.get(i)).getDate();
                    int maxDayNumOfCurMonth = DateUtils.getDaysInMonth(startTime);
                    String endTime = DateUtils.addDays(maxDayNumOfCurMonth - 1, startTime);
                    long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        position = i;
                        break;
                    }
                }
            } else {
                // Any type other than 0 to 2 is treated as a year page, matching within [start,
                // start plus one year).
                for (int i = 0; i < dayList.size(); i++) {
                    String startTime = ((Spo2Day) dayList.get(i)).getDate();
                    String endTime = DateUtils.addYears(1, startTime);
                    long beginT = DateUtils.toTimestamp(startTime, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endTime, "yyyy-MM-dd");
                    long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                    if (curT >= beginT && curT < endT) {
                        position = i;
                        break;
                    }
                }
            }
            // As with the calendar, selecting a different page fires onPageSelected, which loads
            // that period.
            dayPager.setCurrentItem(position);
        }
    }

}
