/*
 * Lists stored ECG reports for a day, week, month or year and lets the user step between periods.
 * periodType (0 day, 1 week, 2 month, 3 year) selects which of the shared date fields are in use.
 * Every change goes through the same pair: refreshTitle redraws the period label, and requestData
 * asks the presenter for reports between a start and an end date. Results return through
 * onReportList or onReportsEmpty, which swap the list and empty views and update the adapter's
 * list in place. initDates must run before either helper, because it fills every range field and
 * the limits that stop forward navigation.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ActivityCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.EcgReportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.presenter.EcgReportPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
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

import contract2.EcgPresenter;
import contract2.EcgReportView2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class EcgReportHistoryActivity extends BaseBluetoothDataActivity<EcgPresenter> implements EcgReportView2, ActivityCallback,
        EcgReportAdapter.OnReportClickListener {

    private static final String TAG = "EcgReportHistoryActivity";

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private TextView tvDate;
    private TextView tvTip;
    private ConstraintLayout emptyLayout;

    private EcgReportAdapter reportAdapter;
    /**
     * The same list instance is given to EcgReportAdapter, so results are copied into it rather
     * than replacing it.
     */
    private List reports = new ArrayList();
    private CalendarDialog datePicker;
    private ImageView backImage;

    /**
     * Today's date as captured by initDates. onResume compares against it to notice that the day
     * has changed.
     */
    private String todayDate;
    /**
     * The chosen day in yyyy-MM-dd form. In day mode it is the whole range; in other modes it is
     * the day the picker last chose.
     */
    private String selectedDate;
    private String weekStart;
    private String weekEnd;
    private String monthStart;
    private String monthEnd;
    private String yearStart;
    private String yearEnd;

    /**
     * Epoch-millis limits fixed when initDates runs. Forward stepping in day, week and month mode
     * is refused once the next day would pass the matching limit.
     */
    private long todayMillis;
    private long weekEndMillis;
    private long monthEndMillis;
    private long yearEndMillis;

    /**
     * 0 day, 1 week, 2 month, 3 year. It defaults to 0 to match the day button checked in
     * initEvents.
     */
    private int periodType;

    public static void start(Context context) {
        FeatureRouter.getInstance().openEcgReportHistory(context);
    }

    /**
     * Shared formatter for every yyyy-MM-dd string here. Locale.ENGLISH keeps the digits fixed
     * whatever the device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_mkt_ecg_report_history;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Dates must be set up before the title and request, because both read the range fields.
        initDates();
        refreshTitle();
        requestData();

    }

    @Override
    protected EcgPresenter createPresenter() {
        return new EcgReportPresenter(this);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar
                    .titleBar(toolbar)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        recyclerView = findViewById(IdRes.ecg_list_recyclerView);
        noDataLayout = findViewById(IdRes.rl_no_data);

        tvDate = findViewById(IdRes.tv_date);
        tvTip = findViewById(IdRes.ecg_history_tip);
        emptyLayout = findViewById(IdRes.ecg_list_empty_layout);
        backImage = findViewById(IdRes.iv_back);

        RadioGroup rgEcg = findViewById(IdRes.rg_ecg);
        RadioButton rbDay = findViewById(IdRes.rb_day);
        // The day button is checked before the listener is attached below, so this does not
        // trigger a request.
        rbDay.setChecked(true);
        // Maps the checked button to periodType and reloads. The new period is built from the
        // current selectedDate and range fields, not reset to today.
        rgEcg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_day) {
                    periodType = 0;
                } else if (checkedId == IdRes.rb_week) {
                    periodType = 1;
                } else if (checkedId == IdRes.rb_month) {
                    periodType = 2;
                } else if (checkedId == IdRes.rb_year) {
                    periodType = 3;
                }
                refreshTitle();
                requestData();
            }
        });

        tvDate.setOnClickListener(this);
        findViewById(IdRes.iv_next).setOnClickListener(this);
        findViewById(IdRes.iv_pre).setOnClickListener(this);
        backImage.setOnClickListener(this);

        reportAdapter = new EcgReportAdapter(this.context, reports);
        reportAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(reportAdapter);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onReportClick(List reports, int position) {
        // Opens the detail screen with the clicked report's id and date-time string, the two
        // values EcgReportDetailActivity.openReport takes.
        EcgReportDetailActivity.openReport(this.context, ((EcgReportData) reports.get(position)).getId(), ((EcgReportData) reports.get(position)).getDateTimes());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // finish() does not return, so the checks below still run. Their ids differ from the back
        // button, so none of them match.
        if (id == IdRes.iv_back) {
            finish();
        }
        if (id == IdRes.tv_date) {
            showDatePicker(selectedDate);
        } else if (id == IdRes.iv_pre) {
            // Stepping back in day mode moves one day. Other modes take the day before the current
            // range start, which lies in the previous week, month or year, and rebuild the range
            // from it. For example, a month starting on the 1st steps to the prior month's last
            // day, which then becomes that whole month.
            if (periodType == 0) {
                selectedDate = previousDay(selectedDate);
            } else if (periodType == 1) {
                updateWeekRange(previousDay(weekStart));
            } else if (periodType == 2) {
                updateMonthRange(previousDay(monthStart));
            } else if (periodType == 3) {
                updateYearRange(previousDay(yearStart));
            }
            refreshTitle();
            requestData();
        } else if (id == IdRes.iv_next) {
            if (periodType == 0) {
                // A step that would go past today is refused, and neither the title nor the data
                // is refreshed.
                String next = nextDay(selectedDate);
                long nextMillis = DateUtils.dateToMillis(next);
                if (nextMillis > todayMillis) {
                    return;
                } else {
                    selectedDate = next;
                }
            } else if (periodType == 1) {
                // The day after weekEnd is the first day of the next week. It is accepted only
                // while it is not later than the week end captured by initDates, so browsing stops
                // at the current week.
                String nextDay = nextDay(weekEnd);
                long nextMillis = DateUtils.dateToMillis(nextDay);
                if (nextMillis > weekEndMillis) {
                    return;
                } else {
                    updateWeekRange(nextDay);
                }
            } else if (periodType == 2) {
                // The same rule applies to months, checked against the end of the current month.
                String nextDay = nextDay(monthEnd);
                long nextMillis = DateUtils.dateToMillis(nextDay);
                if (nextMillis > monthEndMillis) {
                    return;
                } else {
                    updateMonthRange(nextDay);
                }
            } else if (periodType == 3) {
                String nextDay = nextDay(yearEnd);
                long nextMillis = DateUtils.dateToMillis(nextDay);
                if (nextMillis > monthEndMillis) {
                    return;
                } else {
                    updateYearRange(nextDay);
                }
            }
            refreshTitle();
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the calendar day has changed since initDates, for example when the screen stayed
        // open past midnight, all ranges and limits are rebuilt around the new today and the list
        // is reloaded. This also drops any period the user had browsed to.
        String today = DateUtils.formatDate(new Date());
        if (!today.equals(todayDate)) {
            initDates();
            refreshTitle();
            requestData();
        }
    }

    @Override
    public void onReportList(List reports) {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // The parameter shadows the field; this.reports is the adapter's own list, refilled in
        // place.
        this.reports.clear();
        this.reports.addAll(reports);
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReportsEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        // The size is read before clear() so that the removal notice covers the rows that were
        // shown.
        int size = this.reports.size();
        this.reports.clear();
        reportAdapter.notifyItemRangeRemoved(0, size);
    }

    @Override
    public void onReportSaved(EcgReportData data) {

    }

    @Override
    public void onReportDetail(EcgReportData data) {

    }

    @Override
    public void onReportFailed() {

    }

    @Override
    public void onReportCount(int count) {

    }

    /**
     * Another route for changing the period, with the same refresh and reload as the radio
     * buttons.
     */
    @Override
    public void onPeriodSelected(int periodSelect) {
        this.periodType = periodSelect;
        refreshTitle();
        requestData();
    }

    /**
     * Resets every range around today. The millis limits are computed after the ranges so that
     * they read the fresh weekEnd, monthEnd and yearEnd values.
     */
    private void initDates() {
        selectedDate = DateUtils.formatDate(new Date());
        todayDate = selectedDate;
        updateWeekRange(selectedDate);
        updateMonthRange(selectedDate);
        updateYearRange(selectedDate);
        todayMillis = DateUtils.dateToMillis(selectedDate);
        weekEndMillis = DateUtils.dateToMillis(weekEnd);
        monthEndMillis = DateUtils.dateToMillis(monthEnd);
        yearEndMillis = DateUtils.dateToMillis(yearEnd);
    }

    private void refreshTitle() {
        if (periodType == 0) {
            tvDate.setText(selectedDate);
        } else if (periodType == 1) {
            // Ranges are yyyy-MM-dd, so split("-") gives year, month and day at indexes 0, 1 and
            // 2. A week shows as MM/dd-MM/dd, a month as year-month, and a year as the year alone.
            tvDate.setText(weekStart.split("-")[1] + "/" + weekStart.split("-")[2] + "-" + weekEnd.split("-")[1] + "/" + weekEnd.split("-")[2]);
        } else if (periodType == 2) {
            tvDate.setText(monthStart.split("-")[0] + "-" + monthEnd.split("-")[1]);
        } else if (periodType == 3) {
            tvDate.setText(yearStart.split("-")[0]);
        }
    }

    /**
     * A day query uses the same date for both ends, while other modes pass their stored start and
     * end. Nothing is requested while presenter is null.
     */
    private void requestData() {
        if (presenter != null) {
            if (periodType == 0) {
                presenter.loadReports(selectedDate, selectedDate);
            } else if (periodType == 1) {
                presenter.loadReports(weekStart, weekEnd);
            } else if (periodType == 2) {
                presenter.loadReports(monthStart, monthEnd);
            } else if (periodType == 3) {
                presenter.loadReports(yearStart, yearEnd);
            }
        }
    }


    /**
     * The dialog and its listener are created once and reused. The listener reads periodType only
     * when a date is chosen, so it follows later mode changes. bind() runs on every show so that
     * the dialog opens on the current value.
     */
    private void showDatePicker(String value) {
        if (datePicker == null) {
            datePicker = new CalendarDialog(this, value).build();
            datePicker.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    selectedDate = date;
                    // Day mode needs only selectedDate; the other modes rebuild their range around
                    // the chosen day.
                    if (periodType == 0) {
                    } else if (periodType == 1) {
                        updateWeekRange(selectedDate);
                    } else if (periodType == 2) {
                        updateMonthRange(selectedDate);
                    } else if (periodType == 3) {
                        updateYearRange(selectedDate);
                    }
                    refreshTitle();
                    requestData();
                }
            });
        }
        datePicker.bind(value, "type_ecg");
        datePicker.show();
    }

    // 获取所在周的开始和结束日期
    private void updateWeekRange(String day) {
        // If parsing fails, the exception is only printed, weekStart and weekEnd keep their
        // previous values, and the log line still runs.
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(day);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
            weekStart = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
            weekEnd = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mWeekStartDay = " + weekStart + " ; mWeekEndDay = " + weekEnd);
    }

    /**
     * Same pattern as the week helper, using the month boundaries from DateUtils; a parse failure
     * leaves monthStart and monthEnd unchanged.
     */
    private void updateMonthRange(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(day);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
            monthStart = dateFormat.format(DateUtils.getMonthStart(calendar.getTime()));
            monthEnd = dateFormat.format(DateUtils.getMonthEnd(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mMonthStartDay = " + monthStart + " ; mMonthEndDay = " + monthEnd);
    }

    /**
     * Same pattern again for the year boundaries; a parse failure leaves yearStart and yearEnd
     * unchanged.
     */
    private void updateYearRange(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(day);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
            yearStart = dateFormat.format(DateUtils.getYearStart(calendar.getTime()));
            yearEnd = dateFormat.format(DateUtils.getYearEnd(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mYearStartDay = " + yearStart + " ; mYearEndDay = " + yearEnd);
    }

    /**
     * Returns the day before the given one as yyyy-MM-dd. Calendar.add rolls across boundaries, so
     * the 1st of a month gives the last day of the previous month. If parsing fails the calendar
     * still holds the current time, so the result is yesterday.
     */
    private String previousDay(String currentDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(currentDate);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -1);
        Date previousDate = calendar.getTime();
        return dateFormat.format(previousDate);
    }

    /**
     * Mirror of previousDay one day forward. On a parse failure it returns tomorrow.
     */
    private String nextDay(String currentDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date parse = dateFormat.parse(currentDate);
            Objects.requireNonNull(parse);
            calendar.setTime(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, 1);
        Date nextDate = calendar.getTime();
        return dateFormat.format(nextDate);
    }

}
