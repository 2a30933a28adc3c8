/*
 * Shows workout records for a chosen day, week or month, with totals for distance, count, duration
 * and calories, and a popup that filters by workout type. The date ranges are held as yyyy-MM-dd
 * strings in fields. The tabs, the left and right arrows and onResume change these ranges;
 * updateDateText then redraws the label and loadSportData asks the presenter for records. The
 * presenter answers through showSportList, showSportEmpty, showAllSportList and showAllSportEmpty,
 * which fill the shared adapter list, the totals and the type list. Pull-to-refresh posts EventBus
 * sync requests, and onMessageEvent ends the refresh when the sync finishes or times out;
 * onSportData reloads when a new record falls inside the shown range.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.SportAdapter;
import com.cylalia.lib_core.adapter.SportTypePopupAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportTypeEntity;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.mvp.view.activity.SportDetailActivity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomPopupWindow;

import app.account.BluetoothStateHolder;

import app.callback.FailureListener;

import contract2.SportDataPresenter;
import contract2.SportView;

import org.greenrobot.eventbus.EventBus;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The presenter calls back through SportView, the day/week/month tabs through OnTabSelectListener,
 * and list rows through SportAdapter.ItemClickListener; click and refresh listeners are also
 * registered as this.
 */
public class SportDataFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView, OnTabSelectListener, SportAdapter.ItemClickListener, FailureListener {

    private static final String TAG = "SportDataFragment";
    private RecyclerView sportRecyclerView;
    private TextView sportSelectDayTv;
    /**
     * -1 means all types: loadSportData then calls querySportData instead of loadSportsInRange,
     * and the first popup entry carries -1.
     */
    private int sportType = -1;//存储选择的运动类型
    private ConstraintLayout emptyLayout;
    private TextView sportListDesc;
    /**
     * Backing list shared with sportAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List sportDetailList = new ArrayList<SportDetailData>();
    private SportAdapter sportAdapter;
    /**
     * After every rebuild, index 0 is the -1 all entry, followed by the distinct non-negative
     * types found in the loaded records in ascending order.
     */
    private List sportTypeList = new ArrayList<SportTypeEntity>();

    /**
     * Parses and formats every yyyy-MM-dd string in this class; Locale.ENGLISH keeps the digits
     * ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String selectedDay;//选择的日
    private String weekStartDay;//选择的周的开始天
    private String weekEndDay;//选择的周的最后一天
    private String monthStartDay;
    private String monthEndDay;

    /**
     * Holds the day on which initDateRange last ran; onResume compares it with the current date to
     * detect a day change.
     */
    private String todayDate;
    private CustomPopupWindow sportTypePopup;
    private TextView sportTypeTv;
    private ImageView sportTypeIv;
    /**
     * Values 0, 1 and 2 select the day, week and month range, matching the tab order set in
     * initViews; the default 0 starts on the day tab.
     */
    private int dateType;//日周月
    /**
     * These limits are set only by initDateRange, so the forward limit moves only when initData
     * runs again.
     */
    private long maxDayMillis;        // 今天对应的毫秒时间（用于判断能不能再加1天）
    private long maxWeekMillis;       // 本周最后一天对应的毫秒时间
    private long maxMonthMillis;      // 本月最后一天对应的毫秒时间
    private TextView totalDistanceUnit;
    private RefreshLayout refreshLayout;
    /**
     * True from the moment onPullRefresh posts a sync request until a receive_data_success or
     * receive_data_time_out event arrives.
     */
    private boolean isRequesting = false;
    private TextView totalDistanceValue,totalCountValue, totalDurationValue,totalCalorieValue;


    /**
     * Steps back one day through Calendar, so month and year boundaries roll over correctly; used
     * by the left arrow and to move from a range start into the previous week or month.
     */
    private String getPreviousDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(currentDay);
            calendar.setTime(Objects.requireNonNull(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 将日期减一天
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Any day of a month gives the same first and last day, which is why navigation can pass the
     * day just outside the current month.
     */
    private void updateMonthRange(String anyDateInMonth) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(anyDateInMonth);
            calendar.setTime(Objects.requireNonNull(date));
            monthStartDay = dateFormat.format(DateUtils.getFirstDayOfMonth(calendar.getTime()));
            monthEndDay = dateFormat.format(DateUtils.getLastDayOfMonth(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mMonthStartDay = " + monthStartDay + " ; mMonthEndDay = " + monthEndDay);
    }


    /**
     * Counterpart of getPreviousDay; onSportData also uses it to turn an inclusive end day into an
     * exclusive upper bound.
     */
    private String getNextDay(String currentDay) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(currentDay);
            calendar.setTime(Objects.requireNonNull(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 将日期加一天
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        return dateFormat.format(calendar.getTime());
    }


    /**
     * 根据 anyDateInWeek 往前推或往后推时，都可以用这一个方法。
     */
    private void updateWeekRange(String anyDateInWeek) {
        // Which weekday starts a week is decided by DateUtils.getFirstDayOfWeek and
        // getLastDayOfWeek, not here.
        Calendar calendar = Calendar.getInstance();
        try {
            // 取到的是一个 yyyy-MM-dd + 00:00:00的一个 Date
            Date date = dateFormat.parse(anyDateInWeek);
            calendar.setTime(Objects.requireNonNull(date));

            // 本周开始日期
            Date weekStart = DateUtils.getFirstDayOfWeek(calendar.getTime());
            weekStartDay = dateFormat.format(weekStart);

            // 本周结束日期
            Date weekEnd = DateUtils.getLastDayOfWeek(calendar.getTime());
            weekEndDay = dateFormat.format(weekEnd);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mWeekStartDay = " + weekStartDay + " ; mWeekEndDay = " + weekEndDay);
    }

    /**
     * 以今天为基准初始化日、周、月的范围及可往后翻到的最大日期。
     */
    private void initDateRange() {
        // selectedDay is set first because the week range, the month range and all three limits
        // are derived from it.
        selectedDay = DateUtils.formatDate(new Date());// 获取当前本地时间字符串
        todayDate = selectedDay;

        updateWeekRange(selectedDay);
        updateMonthRange(selectedDay);

        // long类型的时间戳 (毫秒)
        maxDayMillis = DateUtils.dayToMillis(selectedDay);
        // The week and month limits are the last day of the current week and month, so the right
        // arrow can reach the current period but not the next one.
        maxWeekMillis = DateUtils.dayToMillis(weekEndDay);
        maxMonthMillis = DateUtils.dayToMillis(monthEndDay);
    }

    /**
     * 从 SP 读取 metric 并更新距离单位文本。
     */
    private void updateDistanceUnit() {
        // Defaults to true when no value is stored; the same key chooses the distance conversion
        // in showSportList.
        boolean unit = (boolean) SPUtils.get(context, "metric", true);
        totalDistanceUnit.setText(getString(unit ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
    }

    /**
     * 根据 dateType 显示所选的日期范围。
     */
    private void updateDateText() {
        // The range fields must already be set by initDateRange, because replace on a null string
        // would throw; initData therefore calls this after initDateRange.
        if (dateType == 0) {
            // 日
            sportSelectDayTv.setText(selectedDay.replace("-", "/"));
        } else if (dateType == 1) {
            // 周
            sportSelectDayTv.setText(weekStartDay.replace("-", "/") + "-" + weekEndDay.replace("-", "/"));
        } else if (dateType == 2) {
            // 月
            sportSelectDayTv.setText(monthStartDay.split("-")[0] + "-" + monthEndDay.split("-")[1]);
        }
    }

    /**
     * 选中运动类型后处理逻辑。
     */
    private void onSportTypeSelected(List list, int pos) {
        // The new type is stored before loadSportData so the request uses the filter; dismissing
        // last fires resetSportTypeArrow through the dismiss listener.
        sportType = ((SportTypeEntity) sportTypeList.get(pos)).getType();
        sportTypeTv.setText(((SportTypeEntity) list.get(pos)).getSportName());
        loadSportData();
        sportTypePopup.dismiss();
    }

    /**
     * 绑定 popup 列表并设置点击事件。
     */
    private void bindSportTypePopupList(View popup, int type) {
        // Called by the popup builder's listener with the inflated content view; the adapter
        // receives the current sportType along with the list.
        RecyclerView recyclerView = popup.findViewById(IdRes.popup_data_list);
        SportTypePopupAdapter sportTypePopupAdapter = new SportTypePopupAdapter(getContext(), sportTypeList, sportType);
        recyclerView.setAdapter(sportTypePopupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sportTypePopupAdapter.setOnItemClickListener(this::onSportTypeSelected);
    }

    /**
     * PopupWindow 关闭后恢复箭头。
     */
    private void resetSportTypeArrow() {
        sportTypeIv.setImageResource(DrawableRes2.icon_down);
    }

    /**
     * 按日期类型和运动类型请求运动数据。
     */
    private void loadSportData() {
        // Nothing is requested before a presenter exists. For each date type, -1 asks for all
        // records in the range and any other value asks only for that type; both ends are
        // inclusive days, and the day view sends the same day twice.
        if (presenter == null) return;
        if (dateType == 0) {
            if (sportType == -1) {
                presenter.querySportData(selectedDay, selectedDay);
            } else {
                presenter.loadSportsInRange(selectedDay, selectedDay, sportType);
            }
        } else if (dateType == 1) {
            if (sportType == -1) {
                presenter.querySportData(weekStartDay, weekEndDay);
            } else {
                presenter.loadSportsInRange(weekStartDay, weekEndDay, sportType);
            }
        } else if (dateType == 2) {
            if (sportType == -1) {
                presenter.querySportData(monthStartDay, monthEndDay);
            } else {
                presenter.loadSportsInRange(monthStartDay, monthEndDay, sportType);
            }
        }
    }

    /**
     * 从列表数据更新运动类型选择列表。
     */
    private void updateSportTypes(List list) {
        // Collects the distinct types in first-seen order, then sorts them; records with types 3,
        // 1, 3 give [1, 3].
        List<Integer> newSportTypeList = new ArrayList<>();
        for (Object obj : list) {
            SportDetailData record = (SportDetailData) obj;
            int recordType = record.getSportType();
            if (!newSportTypeList.contains(recordType)) {
                newSportTypeList.add(recordType);
            }
        }
        Collections.sort(newSportTypeList);

        // An active filter whose type no longer appears in the data drops back to all, so a stale
        // filter does not outlive its records.
        if (newSportTypeList.isEmpty() || !newSportTypeList.contains(sportType)) {
            sportType = -1;
            sportTypeTv.setText(getString(StringRes.string_all_sport));
        }
        // The popup list is rebuilt only when no filter is active; while a filter is set, the
        // existing entries are kept.
        if (sportType == -1) {
            sportTypeList.clear();
            sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));
            for (int i = 0; i < newSportTypeList.size(); i++) {
                int type = newSportTypeList.get(i);
                // Negative types are skipped, so -1 appears only as the leading all entry.
                if (type >= 0) {
                    sportTypeList.add(new SportTypeEntity(type, SportTypeHelper.getInstance().getTypeNameFromResource(type)));
                }
            }
        }
    }

    /**
     * 打开运动类型选择弹窗。
     */
    private void showSportTypePopup(View anchor) {
        // A second tap while the popup is open does nothing, so only one popup is shown at a time.
        if (sportTypePopup != null && sportTypePopup.isShowing()) {
            return;
        }
        int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;

        // The height is one 50dp row per entry, capped at six rows; nine entries give 6 × 50dp =
        // 300dp.
        final int viewHeight = DensityUtils.dip2px(context, 50f);
        int itemCount = sportTypeList.size();
        if (itemCount > 6) {
            itemCount = 6;
        }
        final int popupHeight = itemCount * viewHeight;

        sportTypePopup = new CustomPopupWindow.CustomPopupWindowBuilder(getContext())
                .setWindowAlpha(0.95f)
                .setContentLayout(LayoutRes.popup_list)
                .setSize(popupWidth, popupHeight)
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setListener(this::bindSportTypePopupList)
                .setTouchable(true)
                .build();

        // The arrow turns up while the popup is open, and resetSportTypeArrow turns it down on any
        // dismissal, including a tap on an item.
        sportTypePopup.showAsDropDown(anchor);
        sportTypePopup.setOnDismissListener(this::resetSportTypeArrow);
        sportTypeIv.setImageResource(DrawableRes2.icon_up);
    }


    /**
     * Reloads the current range with the current filter and changes no state.
     */
    public void onResumeData() {
        loadSportData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Clears the filter and leaves only the all entry; unlike updateSportTypes, it sends no
     * request.
     */
    public void onResponseSportReset() {
        sportTypeTv.setText(getString(StringRes.string_all_sport));
        sportType = -1;
        sportTypeList.clear();
        sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));
    }

    @Override
    public void onSportData(SportDetailData sportDetailData) {
        // A new record triggers a reload only when it falls inside the shown range and either
        // matches the active filter or no filter is set; otherwise the list stays as it is.
        super.onSportData(sportDetailData);
        long sportTimes = sportDetailData.getSportTimes(); //运动时间
        int sportType = sportDetailData.getSportType(); //运动类型

        // In the day view, the record time is formatted to yyyy-MM-dd and compared with
        // selectedDay as text.
        if (dateType == 0 && !TextUtils.isEmpty(selectedDay) && selectedDay.equals(DateUtils.formatMillis(sportTimes, "yyyy-MM-dd"))) {
            if (this.sportType == -1 || this.sportType == sportType) {
                if (this.sportType == -1) {
                    presenter.querySportData(selectedDay, selectedDay);
                } else {
                    presenter.loadSportsInRange(selectedDay, selectedDay, this.sportType);
                }
            }
        } else if (dateType == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)) {
            // The range is half-open, from the start of the first day to the start of the day
            // after the last, so a record at any time on weekEndDay still counts.
            if (DateUtils.parseToMillis(weekStartDay, "yyyy-MM-dd") <= sportTimes && DateUtils.parseToMillis(getNextDay(weekEndDay), "yyyy-MM-dd") > sportTimes) {
                if (this.sportType == -1 || this.sportType == sportType) {
                    if (this.sportType == -1) {
                        presenter.querySportData(weekStartDay, weekEndDay);
                    } else {
                        presenter.loadSportsInRange(weekStartDay, weekEndDay, this.sportType);
                    }
                }
            }
        } else if (dateType == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)) {
            // The month check uses the same half-open bound, with the day after monthEndDay as the
            // exclusive end.
            if (DateUtils.parseToMillis(monthStartDay, "yyyy-MM-dd") <= sportTimes && DateUtils.parseToMillis(getNextDay(monthEndDay), "yyyy-MM-dd") > sportTimes) {
                if (this.sportType == -1 || this.sportType == sportType) {
                    if (this.sportType == -1) {
                        presenter.querySportData(monthStartDay, monthEndDay);
                    } else {
                        presenter.loadSportsInRange(monthStartDay, monthEndDay, this.sportType);
                    }
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_data;
    }

    @Override
    public void showAllSportList(List list) {
        // Unlike updateSportTypes, this always resets sportType to -1 and rebuilds the popup list
        // from every record it receives.
        List<Integer> newSportTypeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!newSportTypeList.contains(((SportDetailData) list.get(i)).getSportType())) {
                newSportTypeList.add(((SportDetailData) list.get(i)).getSportType());
            }
        }

        Collections.sort(newSportTypeList);
        sportTypeList.clear();
        sportType = -1;
        sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));

        for (int i = 0; i < newSportTypeList.size(); i++) {
            int type = newSportTypeList.get(i);
            if (type >= 0) {
                String name = SportTypeHelper.getInstance().getTypeNameFromResource(type);
                sportTypeList.add(new SportTypeEntity(type, name));
            }
        }
    }

    @Override
    public void onItemClick(List datas, int position) {
        // The tapped record is passed to SportDetailActivity as a Gson JSON string.
        SportDetailData sportDetailData = (SportDetailData) datas.get(position);
        SportDetailActivity.launch(context, new Gson().toJson(sportDetailData), true);
    }

    /**
     * Same reload as onResumeData.
     */
    public void onRetryData() {
        loadSportData();
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Same reload as onResumeData.
     */
    public void onPauseData() {
        loadSportData();
    }

    @Override
    public void showSportEmpty() {
        SportView.super.showSportEmpty();
        LogUtils.d(TAG, "onResponseSportEmptyData");
        // The totals show zeros and the old rows are removed before the empty layout replaces the
        // list.
        totalDistanceValue.setText("0.0");
        totalCalorieValue.setText("0.0");
        totalCountValue.setText("0");
        totalDurationValue.setText("0");
        // The size is read before clear so the removal notice covers every old row.
        int size = sportDetailList.size();
        sportDetailList.clear();
        sportAdapter.notifyItemRangeRemoved(0, size);
        emptyLayout.setVisibility(View.VISIBLE);
        sportRecyclerView.setVisibility(View.GONE);
        sportListDesc.setVisibility(View.GONE);
        List<Integer> newSportTypeList = new ArrayList<>();
        // Passing an empty list resets any filter to all and leaves only the all entry in the
        // popup list.
        updateSportTypes(newSportTypeList);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        SegmentTabLayout tabLayout = (SegmentTabLayout) rootView.findViewById(IdRes.sport_date_tabLayout);
        refreshLayout = (RefreshLayout) rootView.findViewById(IdRes.health_refreshLayout);
        sportRecyclerView = rootView.findViewById(IdRes.sport_list_recyclerView);
        sportSelectDayTv = rootView.findViewById(IdRes.sport_select_day_tv);
        totalDistanceValue = rootView.findViewById(IdRes.total_distance_value);
        totalDistanceUnit = rootView.findViewById(IdRes.total_distance_unit);
        totalCountValue = rootView.findViewById(IdRes.total_count_value);
        totalDurationValue = rootView.findViewById(IdRes.total_duration_value);
        totalCalorieValue = rootView.findViewById(IdRes.total_calorie_value);
        sportTypeTv = rootView.findViewById(IdRes.sport_type);
        sportTypeIv = rootView.findViewById(IdRes.sport_type_iv);
        emptyLayout = rootView.findViewById(IdRes.sport_list_empty_layout);
        sportListDesc = rootView.findViewById(IdRes.sport_list_desc);
        // The day, week, month tab order gives the 0, 1, 2 values that dateType and onTabSelect
        // use.
        String[] sportTypes = new String[]{getString(StringRes.string_day), getString(StringRes.string_week),getString(StringRes.string_month)};
        tabLayout.setTabData(sportTypes);
        tabLayout.setCurrentTab(dateType);
        // onClick dispatches on these four views by id: the arrows move the range and both type
        // views open the popup.
        rootView.findViewById(IdRes.turn_right).setOnClickListener(this);
        rootView.findViewById(IdRes.turn_left).setOnClickListener(this);
        sportTypeTv.setOnClickListener(this);
        sportTypeIv.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        sportAdapter = new SportAdapter(context, sportDetailList);
        sportAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        // The list's own vertical scrolling is turned off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
         sportRecyclerView.setLayoutManager(linearLayoutManager);
         sportRecyclerView.setAdapter(sportAdapter);
    }

    @Override
    public void showAllSportEmpty() {
        // Resets the popup list to just the all entry and clears the filter, without touching the
        // records on screen.
        sportTypeList.clear();
        sportType = -1;
        sportTypeList.add(new SportTypeEntity(-1, getString(StringRes.string_all_sport)));
    }

    @Override
    protected void initData() {
        // Order matters, because the label and both requests read the ranges that initDateRange
        // sets. onResume also reruns this after a day change, which resets every range and limit
        // to the new today.
        updateDistanceUnit();//更新单位：是公制还是英制
        initDateRange(); // initDateRange() 里面 提供了 day/week/month 三个时间的范围
        updateDateText(); // 日期文本框更新
        // loadAllSports needs the presenter here; loadSportData checks for it on its own.
        if (presenter != null) {
            presenter.loadAllSports();
        }
        loadSportData();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.turn_left) {
            if (dateType == 0) {
                // Moving back has no lower limit. Week and month step to the day before the
                // current start, which lies in the previous period, and the range methods then
                // recompute both ends.
                selectedDay = getPreviousDay(selectedDay);
            } else if (dateType == 1) {
                updateWeekRange(getPreviousDay(weekStartDay));
            } else if (dateType == 2) {
                updateMonthRange(getPreviousDay(monthStartDay));
            }
            updateDateText();
            loadSportData();
        } else if (id == IdRes.turn_right) {
            if (dateType == 0) {
                // The candidate day is checked before selectedDay changes, so a rejected tap
                // leaves the range and label untouched, and the return also skips the reload.
                String nextDay = getNextDay(selectedDay);
                long nextMillis = DateUtils.dayToMillis(nextDay);
                if (nextMillis > maxDayMillis) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedDay = nextDay;
            } else if (dateType == 1) {
                // The day after weekEndDay is the first day of the next week; it is accepted only
                // if it is not later than the end of the current week.
                String nextWeekStart = getNextDay(weekEndDay); // 所选周最后一天的下一天
                long nextWeekMillis = DateUtils.dayToMillis(nextWeekStart);
                if (nextWeekMillis > maxWeekMillis) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateWeekRange(nextWeekStart);
            } else if (dateType == 2) {
                // The day after monthEndDay lies in the next month and is accepted only up to the
                // last day of the current month.
                String nextMonthAny = getNextDay(monthEndDay);
                long nextMonthMillis = DateUtils.dayToMillis(nextMonthAny);
                if (nextMonthMillis > maxMonthMillis) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateMonthRange(nextMonthAny);
            }
            updateDateText();
            loadSportData();
        } else if (id == IdRes.sport_type || id == IdRes.sport_type_iv) {
            // Both the text and the arrow open the popup, anchored under the text.
            showSportTypePopup(sportTypeTv);
        }
    }



    /**
     * Both events clear isRequesting, which lets onPullRefresh start another sync later.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        switch (event.getKey()) {
            //数据接收成功
            case "receive_data_success":
                isRequesting = false;
                // A finished sync closes the refresh as successful and reloads the range so new
                // records appear; a timeout closes it as failed without reloading.
                refreshLayout.finishRefresh(true);
                loadSportData();
                break;
            //数据接收超时
            case "receive_data_time_out":
                isRequesting = false;
                refreshLayout.finishRefresh(false);
                break;
        }
    }

    @Override
    public void onAppConfig(AppConfigData appConfigData) {
    }

    @Override
    public void showSportList(List datas) {
        SportView.super.showSportList(datas);
        LogUtils.d(TAG, "onResponseSportListData = " + datas.toString());

        emptyLayout.setVisibility(View.GONE);
        sportRecyclerView.setVisibility(View.VISIBLE);
        sportListDesc.setVisibility(View.VISIBLE);
        // Sums each record's duration, calories and distance over every element, casting each one
        // to SportDetailData.
        double totalCalorie = 0;
        int totalMinutes = 0;
        double totalDistance = 0;

        for (Object data2 : datas) {
            SportDetailData data = (SportDetailData) data2;
            totalMinutes += data.getDuration();
            totalCalorie += data.getCalorie();
            totalDistance += data.getDistance();
        }
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        // The distance sum is divided by 1000 and, when metric is false, also multiplied by
        // 0.62137 for km to miles; 5000 shows as 5.0 or 3.1.
        totalDistanceValue.setText(String.format(Locale.ENGLISH,"%.1f", metric ? (totalDistance * 1.0 / 1000) : (totalDistance * 1.0 / 1000 * 0.62137)));
        totalDistanceUnit.setText(getString(metric ? StringRes.string_distance_unit: StringRes.string_distance_unit_metric));
        totalCalorieValue.setText(String.format(Locale.ENGLISH,"%.1f", totalCalorie));
        totalCountValue.setText(String.valueOf(datas.size()));
        // The duration sum is divided by 3600 and shown with one decimal; 5400 shows as 1.5.
        totalDurationValue.setText(String.format(Locale.ENGLISH,"%.1f", totalMinutes* 1.0 / 3600));

        // Old rows are removed and new ones inserted through range notices; the size is captured
        // before clear so the removal matches the old count.
        int size = sportDetailList.size();
        sportDetailList.clear();
        sportAdapter.notifyItemRangeRemoved(0, size);
        sportDetailList.addAll(datas);
        sportAdapter.notifyItemRangeInserted(0, datas.size());

        // The popup type list is refreshed from the same records.
        updateSportTypes(datas); //更新运动类型列表
    }

    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        // A sync starts only if none is in flight and HealthSyncManager reports the data as not
        // yet synced. Otherwise the refresh is ended right away.
        if (!isRequesting && !HealthSyncManager.getInstance().isDataSyncInProgress()) {
            // Only connection status 2 starts a sync; any other status fails the refresh and asks
            // the user to connect.
            int connStatus = BluetoothStateHolder.getInstance().getConnectionStatus();
            if (connStatus == 2) {
                // This is set before posting, so a second pull during this sync ends at once;
                // onMessageEvent clears it.
                isRequesting = true;
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                // 按手表类型发起对应的数据同步
                if (BluetoothStateHolder.getInstance().getWatchType() == 1 || BluetoothStateHolder.getInstance().getWatchType() == 3 || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
                }
            } else {
                this.refreshLayout.finishRefresh(false);
                showToast(getString(StringRes.please_connect_device_first));
            }
        } else {
            // When a sync is already running, the pull is closed as successful so the spinner does
            // not stay open.
            this.refreshLayout.finishRefresh(true);
        }
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // The presenter receives this fragment as its view.
        return new DiscoverPresenter2(this);
    }

    @Override
    public void onTabSelect(int tabPosition) {
        // Switching tabs keeps each range where it was last moved, so returning to a tab shows its
        // previous period.
        dateType = tabPosition;
        updateDateText();
        loadSportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the day has changed since initDateRange ran, initData resets all ranges and limits to
        // the new today and reloads; otherwise resume triggers no reload here.
        if (!DateUtils.formatDate(new Date()).equals(todayDate)) {
            initData();
        }
    }
}
