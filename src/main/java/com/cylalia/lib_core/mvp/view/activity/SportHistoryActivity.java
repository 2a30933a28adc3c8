/*
 * Shows the sport records for one chosen day, week or month as totals and a list, optionally
 * filtered to one sport type. The current period is kept as yyyy-MM-dd strings (selectedDay, week
 * and month bounds), and dateMode picks which of them requestSportData sends to the presenter,
 * with sportType choosing between the unfiltered and the type-filtered query. Results come back
 * through showSportList or showSportEmpty, which fill the totals, refill the adapter's list in
 * place and rebuild the type filter list used by the popup. Pull-to-refresh starts a watch sync
 * over EventBus, and onMessageEvent ends it and reloads the data. New records pushed through
 * onSportData trigger a reload only when they fall inside the shown period and match the filter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.SportAdapter;
import com.cylalia.lib_core.adapter.SportTypePopupAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportTypeEntity;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomPopupWindow;

import app.account.BluetoothStateHolder;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import contract2.SportDataPresenter;
import contract2.SportView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class SportHistoryActivity extends BaseBluetoothDataActivity<SportDataPresenter> implements SportView, SportAdapter.ItemClickListener, OnTabSelectListener, OnRefreshListener {

    private static final String TAG = "SportHistoryActivity";

    /**
     * -1 means no type filter; any other value is passed as the filter to loadSportsInRange and
     * must match an entry in sportTypeList.
     */
    private int sportType = -1;
    /**
     * Week and month bounds are inclusive yyyy-MM-dd strings and are only ever recomputed
     * together, as a pair, by updateWeekRange or updateMonthRange.
     */
    private String weekEndDay;
    private String weekStartDay;
    private String monthEndDay;
    private String monthStartDay;
    /**
     * The same list instance is handed to SportAdapter, so it is cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing stale rows.
     */
    private List sportDetailList = new ArrayList<>();
    /**
     * After every rebuild, the first entry is the -1 "all sports" entry, followed by the
     * non-negative types found in the data, sorted ascending; it backs the filter popup.
     */
    private List sportTypeList = new ArrayList<>();
    /**
     * Locale.ENGLISH keeps the digits and format stable whatever the device language, because
     * these strings are parsed back and compared as text.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Set only in onRefresh when a device is connected, and cleared only by the success or timeout event,
     * so a second pull cannot start while one is running.
     */
    private boolean isReceivingData = false; // 是否正在接收数据
    /**
     * The values match the tab positions given to setTabData, so onTabSelect can store the
     * position directly.
     */
    private int dateMode; // 当前选择的日期模式：0-日，1-周，2-月
    private String selectedDay; // 当前选择的日期

    // 视图控件
    private TextView dateTextView, totalDistanceValue, totalCountValue, totalDurationValue, sportTypeTextView, totalCalorieValue, listDescTextView, totalDistanceUnit;
    private com.scwang.smart.refresh.layout.api.RefreshLayout onRefresh;
    private RecyclerView sportListRecyclerView;
    private SportAdapter sportAdapter;
    private ConstraintLayout emptyLayout;
    private ImageView sportTypeIcon;
    private CustomPopupWindow sportTypePopup; // 运动类型筛选弹窗

    // 日期时间戳
    private long maxDayTime, maxWeekTime, maxMonthTime;

    @Override
    protected SportDataPresenter createPresenter() {
        return new DiscoverPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_history;
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // updateDistanceUnit writes to totalDistanceUnit, which initEvents assigns. initDateRange
        // must run before updateDateText, which dereferences the date strings it sets.
        updateDistanceUnit(); // 更新距离单位显示
        initDateRange(); // 初始化日期范围
        updateDateText(); // 更新日期显示文本

        if (presenter != null) {
            // Builds the type list from all records; requestSportData then loads the current
            // period.
            presenter.loadAllSports();
        }
        requestSportData(); // 请求运动数据
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public void onSportData(SportDetailData sportDetail) {
        // Handles one incoming record. The shown period is re-queried only if the record's
        // timestamp lies inside it and, when a filter is set, the record has the same type.
        super.onSportData(sportDetail);

        long sportTime = sportDetail.getSportTimes();
        int type = sportDetail.getSportType();

        // 根据当前日期模式刷新对应时间段的数据
        if (dateMode == 0 && !TextUtils.isEmpty(selectedDay) && selectedDay.equals(DateUtils.formatTime(sportTime, "yyyy-MM-dd"))) {
            if (sportType == -1) {
                presenter.querySportData(selectedDay, selectedDay);
            } else if (sportType == type) {
                presenter.loadSportsInRange(selectedDay, selectedDay, sportType);
            }
        }

        // The range is half-open: it runs from midnight of the start day up to midnight of the day
        // after the end day. So a record stamped at 23:30 on the last day of the week still
        // counts.
        if (dateMode == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseTime(weekStartDay, "yyyy-MM-dd") <= sportTime
                && DateUtils.parseTime(getNextDay(weekEndDay), "yyyy-MM-dd") > sportTime) {
            if (sportType == -1) {
                presenter.querySportData(weekStartDay, weekEndDay);
            } else if (sportType == type) {
                presenter.loadSportsInRange(weekStartDay, weekEndDay, sportType);
            }
        }

        if (dateMode == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseTime(monthStartDay, "yyyy-MM-dd") <= sportTime
                && DateUtils.parseTime(getNextDay(monthEndDay), "yyyy-MM-dd") > sportTime) {
            if (sportType == -1) {
                presenter.querySportData(monthStartDay, monthEndDay);
            } else if (sportType == type) {
                presenter.loadSportsInRange(monthStartDay, monthEndDay, sportType);
            }
        }
    }

    @Override
    protected void initEvents() {
        // Binds the views and listeners. It must run before any method that writes to these
        // TextViews.
        SegmentTabLayout dateTabLayout = (SegmentTabLayout) findViewById(IdRes.sport_date_tabLayout);
        onRefresh = (com.scwang.smart.refresh.layout.api.RefreshLayout) findViewById(IdRes.health_refreshLayout);
        sportListRecyclerView = (RecyclerView) findViewById(IdRes.sport_list_recyclerView);
        dateTextView = (TextView) findViewById(IdRes.sport_select_day_tv);
        totalDistanceValue = (TextView) findViewById(IdRes.total_distance_value);
        totalDistanceUnit = (TextView) findViewById(IdRes.total_distance_unit);
        totalCountValue = (TextView) findViewById(IdRes.total_count_value);
        totalDurationValue = (TextView) findViewById(IdRes.total_duration_value);
        totalCalorieValue = (TextView) findViewById(IdRes.total_calorie_value);
        sportTypeTextView = (TextView) findViewById(IdRes.sport_type);
        sportTypeIcon = (ImageView) findViewById(IdRes.sport_type_iv);
        emptyLayout = (ConstraintLayout) findViewById(IdRes.sport_list_empty_layout);
        listDescTextView = (TextView) findViewById(IdRes.sport_list_desc);

        // 配置日期Tab布局
        dateTabLayout.setTabData(new String[]{getString(StringRes.string_day), getString(StringRes.string_week), getString(StringRes.string_month)});
        // dateMode is still 0 here unless it has been set before, so the day tab starts selected.
        dateTabLayout.setCurrentTab(dateMode);

        // 设置点击事件
        findViewById(IdRes.turn_right).setOnClickListener(this);
        findViewById(IdRes.turn_left).setOnClickListener(this);
        sportTypeTextView.setOnClickListener(this);
        sportTypeIcon.setOnClickListener(this);
        dateTabLayout.setOnTabSelectListener(this);
        findViewById(IdRes.sport_history_list_back).setOnClickListener(this);

        // 配置RecyclerView
        sportAdapter = new SportAdapter(context, sportDetailList);
        sportAdapter.setOnItemClickListener(this);
        onRefresh.setOnRefreshListener(this); // 设置刷新回调
        // Only pull-to-refresh is used; load-more stays off.
        onRefresh.setEnableLoadMore(false);

        // Vertical scrolling of the list is turned off, so the RecyclerView does not scroll on its
        // own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        sportListRecyclerView.setLayoutManager(layoutManager);
        sportListRecyclerView.setAdapter(sportAdapter);
    }

    public boolean isSwipeBackEnabled() {
        return false; // 禁用滑动返回
    }

    @Override
    public void showAllSportList(List sportTypes) {
        // Collects the distinct sport types of all records using List.contains, sorts them
        // ascending, and rebuilds the filter list with the "all" entry first. Negative types are
        // left out. The active filter is reset to -1.
        List<Integer> types = new ArrayList<>();
        // 提取运动类型并去重
        for (int i = 0; i < sportTypes.size(); i++) {
            if (!types.contains(((SportDetailData) sportTypes.get(i)).getSportType())) {
                types.add(((SportDetailData) sportTypes.get(i)).getSportType());
            }
        }
        Collections.sort(types);

        sportTypeList.clear();
        sportType = -1;
        sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));

        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            if (type >= 0) {
                sportTypeList.add(new SportTypeEntity(type, SportTypeHelper.getInstance().getTypeNameFromResource(type)));
            }
        }
    }

    @Override
    public void onItemClick(List datas, int position) {
        // serializeSpecialFloatingPointValues lets NaN or Infinity values in the record reach the
        // JSON; default Gson would throw on them.
        SportDetailData detail = (SportDetailData) datas.get(position);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        SportDetailActivity.launch(context, gson.toJson(detail), true);
    }

    @Override
    public void onTabSelect(int position) {
        // Only the mode changes. The stored day, week and month ranges are kept, so each tab keeps
        // the period it was last moved to.
        dateMode = position;
        updateDateText();
        requestSportData();
    }

    @Override
    public void showAllSportEmpty() {
        // 重置运动类型列表
        sportTypeList.clear();
        sportType = -1;
        sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Ignored while a pull is running; when the data is already synced the indicator is closed
        // at once.
        if (!isReceivingData && !HealthSyncManager.getInstance().isDataSyncInProgress()) {
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) { // 已连接
                // Set before posting so that a second refresh gesture made during the sync falls
                // into the busy branch.
                isReceivingData = true;
                // The start event is always posted first. A watch type not listed below receives
                // no sync key, and the indicator then waits for a success or timeout event.
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                if (BluetoothStateHolder.getInstance().getWatchType() == 1
                        || BluetoothStateHolder.getInstance().getWatchType() == 3
                        || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
                }
            } else {
                // Closes the indicator as a failed refresh and asks the user to connect a device.
                onRefresh.finishRefresh(false);
                showToast(getString(StringRes.please_connect_device_first));
            }
        } else if (!isReceivingData) {
            // A global sync is already running, so the indicator is closed at once instead of
            // starting a second one.
            onRefresh.finishRefresh();
        }
    }

    @Override
    public void showSportEmpty() {
        // Resets the totals to zero text, empties the adapter's list in place and swaps the list
        // for the empty layout.
        SportView.super.showSportEmpty();
        LogUtils.d(TAG, "onResponseSportEmptyData");

        // 清空数据并隐藏列表，显示空布局
        totalDistanceValue.setText("0.0");
        totalCalorieValue.setText("0.0");
        totalCountValue.setText("0");
        totalDurationValue.setText("0");
        sportDetailList.clear();
        sportAdapter.notifyDataSetChanged();

        emptyLayout.setVisibility(View.VISIBLE);
        sportListRecyclerView.setVisibility(View.GONE);
        listDescTextView.setVisibility(View.GONE);

        // With no types, updateSportTypes resets sportType to -1 and the label to "all". So a
        // filtered query that returns nothing also clears the filter, without sending a new query.
        updateSportTypes(new ArrayList<>());
    }

    @Override
    public void onAppConfig(AppConfigData config) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == IdRes.sport_history_list_back) {
            finish();
        } else if (id == IdRes.turn_left) { // 左切换日期
            // Going back one day from the start of the week or month lands in the previous period.
            // The range helpers then recompute the whole previous week or month from that day.
            if (dateMode == 0) {
                selectedDay = getPreviousDay(selectedDay);
            } else if (dateMode == 1) {
                updateWeekRange(getPreviousDay(weekStartDay));
            } else if (dateMode == 2) {
                updateMonthRange(getPreviousDay(monthStartDay));
            }
            updateDateText();
            requestSportData();
        } else if (id == IdRes.turn_right) { // 右切换日期
            if (dateMode == 0) {
                // The day after the current period's end is the first day of the next period. It
                // is compared with the stored maximum, so moving past today, the current week or
                // the current month is refused.
                String currentDay = getNextDay(selectedDay);
                if (DateUtils.parseDay(currentDay) > maxDayTime) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    // Returning here skips both the redraw and the query, so the shown period
                    // stays as it was.
                    return;
                }
                selectedDay = currentDay;
            } else if (dateMode == 1) {
                String currentWeek = getNextDay(weekEndDay);
                if (DateUtils.parseDay(currentWeek) > maxWeekTime) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first day of the next week is enough for updateWeekRange to compute that
                // week's start and end.
                updateWeekRange(currentWeek);
            } else if (dateMode == 2) {
                String currentMonth = getNextDay(monthEndDay);
                if (DateUtils.parseDay(currentMonth) > maxMonthTime) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateMonthRange(currentMonth);
            }
            updateDateText();
            requestSportData();
        } else if (id == IdRes.sport_type || id == IdRes.sport_type_iv) { // 显示运动类型筛选弹窗
            // The popup is anchored below the text view, whether the label or the icon was tapped.
            showSportTypePopup(sportTypeTextView);
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Success clears the busy flag, closes the indicator as successful and reloads the period.
        // Timeout clears the flag and closes it as failed, without reloading.
        switch (event.getKey()) {
            case "receive_data_success":
                isReceivingData = false;
                onRefresh.finishRefresh(true);
                requestSportData();
                break;

            case "receive_data_time_out":
                isReceivingData = false;
                onRefresh.finishRefresh(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries each time the screen becomes visible again, for example after returning from
        // the detail screen.
        requestSportData();
    }

    @Override
    public void showSportList(List sportData) {
        // Sums duration, calories and distance over all records. Distance is divided by 1000, and
        // multiplied by 0.62137 when the "metric" preference is false. A sum of 5000 shows 5.0, or
        // 3.1 (5 × 0.62137 = 3.107). Duration is divided by 3600, so 5400 shows 1.5.
        SportView.super.showSportList(sportData);

        // 显示列表，隐藏空布局
        emptyLayout.setVisibility(View.GONE);
        sportListRecyclerView.setVisibility(View.VISIBLE);
        listDescTextView.setVisibility(View.VISIBLE);

        int totalDuration = 0;
        double totalDistance = 0, totalCalorie = 0;
        // 计算总运动数据
        for (int i = 0; i < sportData.size(); i++) {
            totalDuration += ((SportDetailData) sportData.get(i)).getDuration();
            totalCalorie += ((SportDetailData) sportData.get(i)).getCalorie();
            totalDistance += ((SportDetailData) sportData.get(i)).getDistance();
        }

        // 距离单位转换与显示
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        totalDistanceValue.setText(String.format(Locale.ENGLISH, "%.1f", !isMetric ? (totalDistance * 1.0 / 1000.0) * 0.62137 : totalDistance * 1.0 / 1000.0));
        // The unit resource is chosen the same way as in updateDistanceUnit, so the label stays in
        // step with the converted value.
        totalDistanceUnit.setText(getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        totalCalorieValue.setText(String.format(Locale.ENGLISH, "%.1f", totalCalorie));
        // The count is simply the number of records returned for the period.
        totalCountValue.setText(String.valueOf(sportData.size()));
        totalDurationValue.setText(String.format(Locale.ENGLISH, "%.1f", totalDuration * 1.0 / 3600));

        // 更新列表数据
        sportDetailList.clear();
        // Records are copied into the adapter's own list, not swapped in, for the reason given on
        // the field.
        sportDetailList.addAll(sportData);
        sportAdapter.notifyDataSetChanged();

        // Rebuilds the filter choices from the records just shown.
        updateSportTypes(sportData);
    }

    /**
     * 更新距离单位显示（英里/公里）
     */
    private void updateDistanceUnit() {
        // The preference defaults to true when it has never been stored.
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        totalDistanceUnit.setText(getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
    }

    /**
     * 初始化日期范围（默认今天、本周、本月）
     */
    private void initDateRange() {
        // The result is later parsed with dateFormat, so it has to be in yyyy-MM-dd form.
        selectedDay = DateUtils.formatDate(new Date());
        updateWeekRange(selectedDay);
        updateMonthRange(selectedDay);

        // 计算最大可选时间戳（基于当前系统时间）
        maxDayTime = DateUtils.parseDay(selectedDay);
        maxWeekTime = DateUtils.parseDay(weekEndDay);
        maxMonthTime = DateUtils.parseDay(monthEndDay);
    }

    /**
     * 更新周日期范围
     *
     * @param day 基准日期
     */
    private void updateWeekRange(String day) {
        // If parsing fails, the previous week bounds are kept unchanged. requireNonNull turns a
        // null parse result into an exception rather than a later failure.
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            weekStartDay = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
            weekEndDay = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.print(TAG, "mWeekStartDay = " + weekStartDay + " ; mWeekEndDay = " + weekEndDay);
    }

    /**
     * 更新月日期范围
     *
     * @param day 基准日期
     */
    private void updateMonthRange(String day) {
        // Same flow as updateWeekRange, but for the calendar month containing the given day. The
        // old bounds are kept if parsing fails.
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
            monthStartDay = dateFormat.format(DateUtils.getMonthStart(calendar.getTime()));
            monthEndDay = dateFormat.format(DateUtils.getMonthEnd(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.print(TAG, "mMonthStartDay = " + monthStartDay + " ; mMonthEndDay = " + monthEndDay);
    }

    /**
     * 获取下一天日期
     *
     * @param day 当前日期
     * @return 下一天日期，格式yyyy-MM-dd
     */
    private String getNextDay(String day) {
        // If parsing fails, the calendar stays at the current time, so the result is the day after
        // today.
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls across month and year ends: the last day of a month yields the first
        // day of the next.
        calendar.add(Calendar.DATE, 1);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 获取上一天日期
     *
     * @param day 当前日期
     * @return 上一天日期，格式yyyy-MM-dd
     */
    private String getPreviousDay(String day) {
        // Mirror of getNextDay. A parse failure gives the day before today.
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(day);
            Objects.requireNonNull(date);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -1);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 更新日期显示文本
     */
    private void updateDateText() {
        if (dateMode == 0) {
            // In day mode the dashes become slashes, giving yyyy/MM/dd.
            dateTextView.setText(selectedDay.replace("-", "/")); // 日模式：显示yyyy/MM/dd
        } else if (dateMode == 1) {
            dateTextView.setText(weekStartDay.replace("-", "/") + "-" + weekEndDay.replace("-", "/")); // 周模式：显示起止日期
        } else if (dateMode == 2) {
            // Month mode takes the year from the start bound and the month from the end bound.
            // Both lie in the same month, so the text reads yyyy-MM.
            dateTextView.setText(monthStartDay.split("-")[0] + "-" + monthEndDay.split("-")[1]); // 月模式：显示年份与月份
        }
    }

    /**
     * 请求运动数据（根据当前日期模式和运动类型）
     */
    private void requestSportData() {
        // Nothing is sent while the presenter is null. Unfiltered queries use querySportData;
        // filtered ones pass sportType to loadSportsInRange over the same bounds.
        if (presenter != null) {
            if (dateMode == 0) { // 日模式
                if (sportType == -1) {
                    presenter.querySportData(selectedDay, selectedDay);
                } else {
                    presenter.loadSportsInRange(selectedDay, selectedDay, sportType);
                }
            } else if (dateMode == 1) { // 周模式
                if (sportType == -1) {
                    presenter.querySportData(weekStartDay, weekEndDay);
                } else {
                    presenter.loadSportsInRange(weekStartDay, weekEndDay, sportType);
                }
            } else if (dateMode == 2) { // 月模式
                if (sportType == -1) {
                    presenter.querySportData(monthStartDay, monthEndDay);
                } else {
                    presenter.loadSportsInRange(monthStartDay, monthEndDay, sportType);
                }
            }
        }
    }

    /**
     * 更新运动类型列表（去重、排序、添加全选）
     *
     * @param sportData 运动数据列表
     */
    private void updateSportTypes(List sportData) {
        // The distinct types are collected with List.contains and sorted ascending.
        List<Integer> types = new ArrayList<>();
        // 提取所有运动类型并去重
        for (int i = 0; i < sportData.size(); i++) {
            int type = ((SportDetailData) sportData.get(i)).getSportType();
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        Collections.sort(types); // 按类型排序

        // 若无类型或当前选中类型不存在，重置为全选
        if (types.isEmpty() || !types.contains(sportType)) {
            sportType = -1;
            sportTypeTextView.setText(getString(StringRes.string_all_sport));
        }

        // 构建类型列表（全选置顶）
        if (sportType == -1) {
            sportTypeList.clear();
            sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));
            for (int i = 0; i < types.size(); i++) {
                int type = types.get(i);
                if (type >= 0) {
                    sportTypeList.add(new SportTypeEntity(type, SportTypeHelper.getInstance().getTypeNameFromResource(type)));
                }
            }
        }
    }

    /**
     * 显示运动类型筛选弹窗
     *
     * @param anchorView 弹窗锚点视图
     */
    private void showSportTypePopup(View anchorView) {
        // 若弹窗已显示，直接返回
        if (sportTypePopup != null && sportTypePopup.isShowing()) {
            return;
        }
        // Width -1 is the full-width layout value. Height is 50dp per entry, capped at 6 entries:
        // 3 entries give 150dp, 10 entries give 300dp.
        sportTypePopup = new CustomPopupWindow.CustomPopupWindowBuilder(this)
                .setWindowAlpha(0.95f)
                .setContentLayout(LayoutRes.popup_list)
                .setSize(-1, DensityUtils.dp2px(context, 50) * Math.min(sportTypeList.size(), 6))
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setListener((view, layoutResId) -> setupSportTypePopup(view, layoutResId))
                .setTouchable(true)
                .build();
        sportTypePopup.showAsDropDown(anchorView);

        // 弹窗消失时恢复图标为向下
        sportTypePopup.setOnDismissListener(() -> resetSportTypeIcon());
        sportTypeIcon.setImageResource(DrawableRes.icon_up); // 图标向上
    }

    /**
     * 初始化运动类型弹窗列表
     *
     * @param view     弹窗视图
     * @param layoutId 布局ID
     */
    private void setupSportTypePopup(View view, int layoutId) {
        RecyclerView typeRecyclerView = (RecyclerView) view.findViewById(IdRes.popup_data_list);
        // The adapter is given the current sportType along with the shared type list.
        SportTypePopupAdapter adapter = new SportTypePopupAdapter(this, sportTypeList, sportType);
        typeRecyclerView.setAdapter(adapter);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener((datas, position) -> onSportTypeSelected(datas, position));
    }

    /**
     * 运动类型选择回调
     *
     * @param datas    类型列表
     * @param position 选中位置
     */
    private void onSportTypeSelected(List datas, int position) {
        // Stores the chosen type and label, reloads the current period with the new filter, then
        // closes the popup. Dismissing it also resets the icon through the dismiss listener.
        sportType = ((SportTypeEntity) sportTypeList.get(position)).getType();
        sportTypeTextView.setText(((SportTypeEntity) datas.get(position)).getSportName());
        requestSportData();
        sportTypePopup.dismiss();
    }

    /**
     * 重置运动类型图标为向下
     */
    private void resetSportTypeIcon() {
        // Called from the popup's dismiss listener, so the arrow matches the closed state.
        sportTypeIcon.setImageResource(DrawableRes.icon_down);
    }
}
