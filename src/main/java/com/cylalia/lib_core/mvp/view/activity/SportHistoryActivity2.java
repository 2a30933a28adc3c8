/*
 * Shows the user's sport records grouped by month, with totals, and filters them through a row of
 * sport-category tabs. initEvents binds the views, then initData2 builds the default tabs and asks
 * the presenter either to sync sport data or to load all sports. The presenter answers through
 * showAllSportList, which rebuilds the tabs from the categories found in the records and then
 * calls buildHistory with the type from the intent. Picking a tab reruns buildHistory over the
 * cached allSportList with that tab's type, so allSportList, tabIndexes, historyMap and
 * historyList are shared state that these calls keep in step. An update_sport_data event reloads
 * all records.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.cylalia.lib_core.adapter.SportAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.SportHistory;
import com.cylalia.lib_core.bean.sport.SportTabIndex;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DateUtils;

import app.account.BluetoothStateHolder;

import app.callback.FailureListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import contract2.SportDataPresenter;
import contract2.SportView;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 运动历史记录
 */
public class SportHistoryActivity2 extends BaseBluetoothDataActivity<SportDataPresenter> implements SportView, SportAdapter2.ItemClickListener, FailureListener {

    private final String simpleName = SportHistoryActivity2.class.getSimpleName();

    private LinearLayout dataLayout;
    private RelativeLayout preButton;
    private RelativeLayout nextButton;
    private TextView distanceValue, distanceTitle, durationValue, timesValue, calorieValue;

    private RecyclerView sportRecyclerView;
    private TextView startSportButton;

    private SportAdapter2 sportAdapter;
    /**
     * Maps each month-start timestamp to the records in that month. It is a LinkedHashMap, so the
     * months in historyList keep the order in which they first appear in allSportList.
     */
    private Map historyMap;
    /**
     * One SportHistory per month. This same list instance is given to sportAdapter, and
     * buildHistory clears and refills it in place before calling notifyDataSetChanged.
     */
    private List historyList;
    private RelativeLayout emptyLayout;

    /**
     * Category ids that already have a tab, so buildTabs adds no duplicates. It is not
     * index-aligned with tabIndexes, because the -1 total tab appears only in tabIndexes.
     */
    protected List tabTypeIds;
    /**
     * Tab descriptors in display order. A selected tab's position is used directly as an index
     * here, so refreshTabs must add tabs in this same order.
     */
    protected List tabIndexes;
    protected List allSportList;
    /**
     * Set by refreshTabs to the tab whose type equals targetType; it stays null if no tab matches.
     */
    protected TabLayout.Tab selectedTab;
    protected TabLayout sportTabLayout;

    /**
     * targetType comes from the intent's type extra. currentType is the filter last applied by
     * buildHistory, and the start-sport button reads it.
     */
    protected int targetType, currentType;


    /**
     * Totals across every month shown, summed in buildHistory and reset to zero at its start.
     */
    private double totalDistance = 0d;
    private int totalTimes = 0;
    private int totalDuration = 0;
    private double totalCalorie = 0d;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_history2;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        Intent intent = getIntent();
        if (intent != null) {
            // Becomes -1 when the extra is missing. buildHistory treats -1 as no filter, and it
            // matches the total tab's type.
            targetType = intent.getIntExtra("type", -1);
        }


        sportTabLayout = (TabLayout) findViewById(IdRes.tab_sport);
        preButton = (RelativeLayout) findViewById(IdRes.rl_pre);
        nextButton = (RelativeLayout) findViewById(IdRes.rl_next);
        dataLayout = (LinearLayout) findViewById(IdRes.ll_data);
        distanceValue = (TextView) findViewById(IdRes.tv_distance_value);
        distanceTitle = (TextView) findViewById(IdRes.tv_distance_title);
        durationValue = (TextView) findViewById(IdRes.tv_duration_value);
        timesValue = (TextView) findViewById(IdRes.tv_times_value);
        calorieValue = (TextView) findViewById(IdRes.tv_calc_value);
        sportRecyclerView = (RecyclerView) findViewById(IdRes.rcy_all_sport);
        emptyLayout = (RelativeLayout) findViewById(IdRes.rl_empty);
        startSportButton = (TextView) findViewById(IdRes.tv_start_sport);

        // Only the start button gets a listener here. onClick also checks the back id.
        startSportButton.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        setToolbarTitle(getString(StringRes.app_sport_recoder));

        // Both lists must exist before addDefaultTabs, which only appends to them.
        tabTypeIds = new ArrayList<>();
        tabIndexes = new ArrayList<>();


        addDefaultTabs();
        refreshTabs();
        // This selection happens before the listener below is added. So it cannot trigger
        // buildHistory while historyMap and sportAdapter are still null.
        if (selectedTab != null) {
            sportTabLayout.selectTab(selectedTab);
        }

        //选项卡选中监听
        sportTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The bounds check skips tabs with no descriptor. allSportList may still be null
                // if no data has arrived yet, and buildHistory treats that as empty.
                if (tabIndexes != null && position < tabIndexes.size()) {
                    SportTabIndex sportTabIndex = (SportTabIndex) tabIndexes.get(position);
                    filterHistory(
                            SportHistoryActivity2.this,
                            allSportList,
                            sportTabIndex.getType()
                    );
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        historyMap = new LinkedHashMap<>();
        historyList = new ArrayList<>();

        // The adapter shares historyList, so any later change to the list only needs a notify
        // call.
        sportAdapter = new SportAdapter2(context, historyList);
        sportRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        sportRecyclerView.setAdapter(sportAdapter);
        sportAdapter.setOnItemClickListener(this);


        // Which load runs depends on the watch type and subtype held by BluetoothStateHolder at
        // this moment: type 10 with any subtype except 2 syncs, and every other case loads.
        if (
                BluetoothStateHolder.getInstance().getWatchType() == 10 &&
                        BluetoothStateHolder.getInstance().getWatchSubType() != 2
        ) {
            presenter.syncSportData();
        } else {
            presenter.loadAllSports();
        }
    }

    @Override
    protected SportDataPresenter createPresenter() {
        return new DiscoverPresenter2(this);
    }


    @Override
    public boolean isToolbarVisible() {
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == IdRes.sport_history_list_back) {
            finish();
        } else if (viewId == IdRes.tv_start_sport) {
            // Turns the currently filtered type into a category index, which goes to the main
            // screen as the jump_to_sport_type event.
            int category = SportTypeHelper.getInstance().getCategoryIndex(currentType);
            new StringBuilder().append("mType:").append(currentType).append(",type:").append(category);

            EventBus.getDefault().post(new KeyValuePair("jump_to_sport_type", category));
            // This event is sticky, so a subscriber that registers after startMain still receives
            // it. The jump_to_sport_type post above is not sticky and only reaches subscribers
            // already registered.
            EventBus.getDefault().postSticky(new KeyValuePair("go_mainactivity_sport"));


            MainBaseActivity.startMain(context);
        }
    }


    @Override
    public void showAllSportList(List allSportList) {
        this.allSportList = allSportList;

        new StringBuilder().append("allSportList:").append(this.allSportList);

        buildTabs(this.allSportList);
        if (selectedTab != null) {
            sportTabLayout.selectTab(selectedTab);
        }

        // Runs after selectTab, so the final list and totals follow targetType whatever the tab
        // selection did.
        buildHistory(this.allSportList, targetType);
    }

    /**
     * Rebuilds the monthly history and the totals for one category, where -1 means all. Records
     * with deviceType -1 are skipped, and the rest go into buckets by DateUtils.getMonthStart of
     * their sport time. Each bucket then becomes a SportHistory holding its record count and its
     * sums.
     */
    private void buildHistory(List allSportList, int filterSportType) {
        historyMap.clear();
        historyList.clear();
        totalDistance = 0;
        totalTimes = 0;
        totalDuration = 0;
        totalCalorie = 0;

        // Set even when the list is empty, so the start button always uses the last filter asked
        // for.
        currentType = filterSportType;

        if (null != allSportList && allSportList.size() > 0) {
            for (int i = 0; i < allSportList.size(); i++) {
                SportDetailData sportDetailData = (SportDetailData) allSportList.get(i);

                //跳过设备类型为 -1 的数据
                if (sportDetailData.getDeviceType() == -1) continue;

                //过滤：同一类型的运动
                int sportType = getSportCategory(sportDetailData.getSportType());
                // Compares the resolved category, not the raw type. For example, filter 2 keeps
                // every record whose getSportCategory result is 2, whatever its raw sport type.
                if (filterSportType != -1 && sportType != filterSportType) continue;

                //按月分类
                long month = DateUtils.getMonthStart(sportDetailData.getSportTimes());

                // Records from the same month share one list. Two records in the same month give
                // one entry holding both.
                List temp = (List) historyMap.get(month);
                if (null == temp) temp = new ArrayList<>();

                temp.add(sportDetailData);

                // Putting a key that already exists keeps its original position in the
                // LinkedHashMap, so month order is unchanged.
                historyMap.put(month, temp);
            }

            Set set = historyMap.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                long key = (long) entry.getKey();
                List value = (List) entry.getValue();

                SportHistory sportHistory = new SportHistory();
                sportHistory.setMonth(key);
                sportHistory.setTimes(value.size());
                sportHistory.setSportDetailDatas(value);

                List sportTypeOrder = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder());
                double distance = 0;
                double calc = 0;
                int duration = 0;
                for (int i = 0; i < value.size(); i++) {
                    SportDetailData sportDetailData = (SportDetailData) value.get(i);
                    double dis = sportDetailData.getDistance();
                    int dur = sportDetailData.getDuration();
                    double kcal = sportDetailData.getCalorie();

                    // Only sport types in SportTypeHelper's order list add to distance. Every
                    // record still adds to duration, calories and the times count.
                    if (sportTypeOrder.contains(sportDetailData.getSportType())) {
                        distance += dis;
                        totalDistance += dis;
                    }

                    duration += dur;
                    calc += kcal;

                    totalTimes += 1;
                    totalDuration += dur;
                    totalCalorie += kcal;
                }

                sportHistory.setDistance(distance);
                sportHistory.setDuration(duration);
                sportHistory.setCalc(calc);

                historyList.add(sportHistory);
            }

            // historyList can still be empty here when every record was skipped or filtered out,
            // so the empty layout is shown.
            if (null != historyList && historyList.size() > 0) {
                dataLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);
            } else {
                dataLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            sportAdapter.notifyDataSetChanged();

            // The unit choice is read from SharedPreferences under metric, and defaults to true.
            boolean metrice = (boolean) SPUtils.get(context, "metric", true);
            // The total distance is divided by 1000 and, when metric is off, multiplied by
            // 0.62137, then passed to NumberUtils.round with 2. For example, 5000 gives 5.0, or
            // about 3.107 with metric off, before rounding.
            distanceValue.setText(String.valueOf(NumberUtils.round(!metrice ? (totalDistance / 1000.f) * 0.62137 : totalDistance / 1000.f, 2)));
            distanceTitle.setText(metrice ? context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric));
            timesValue.setText("" + totalTimes);
            // The total duration is divided by 3600. For example, 5400 gives 1.5.
            durationValue.setText(String.valueOf(NumberUtils.round(totalDuration / 3600.f, 2)));
            calorieValue.setText(String.valueOf(NumberUtils.round(totalCalorie, 2)));
        } else {
            // A null or empty input shows zero counters, and the list redraws as empty because
            // historyList was cleared above.
            dataLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            sportAdapter.notifyDataSetChanged();

            boolean metrice = (boolean) SPUtils.get(context, "metric", true);
            distanceTitle.setText(metrice ? context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric));
            timesValue.setText("0");
            durationValue.setText("0");
            calorieValue.setText("0");
        }
    }


    @Override
    public void onItemClick(List list, int position) {
        // Serializes the record to JSON to pass it to SportDetailActivity.
        // serializeSpecialFloatingPointValues lets Gson write NaN or Infinity fields instead of
        // throwing.
        SportDetailData sportDetailData = (SportDetailData) list.get(position);

        String value = new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(sportDetailData);

        if (sportDetailData.getDeviceType() == 2) {
            SportDetailActivity.launch(context, value, true);
        } else {
            SportDetailActivity.launch(context, value, true);
        }
    }

    @Override
    public void showAllSportEmpty() {
        // Clears only the shown list and counters. allSportList, the tabs and the distance text
        // stay as they were.
        historyList.clear();
        dataLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        sportAdapter.notifyDataSetChanged();

        timesValue.setText("0");
        durationValue.setText("0");
        calorieValue.setText("0");
    }


    @Override
    public void onPullRefresh(RefreshLayout refreshTarget) {

    }


    @Override
    public void onAppConfig(AppConfigData appConfigData) {

    }


    /**
     * 设置选项卡
     */
    private void buildTabs(List allSportList) {
        // Starts again from the default tabs, then appends one tab per new category in the order
        // first seen. For example, records resolving to 2, 99, 99 add only a 99 tab, because 2 is
        // already a default. Records with deviceType -1 are skipped, as in buildHistory.
        tabTypeIds.clear();
        tabIndexes.clear();
        addDefaultTabs();

        if (null != allSportList && allSportList.size() > 0) {
            for (int i = 0; i < allSportList.size(); i++) {
                SportDetailData sportDetailData = (SportDetailData) allSportList.get(i);

                //跳过设备类型为 -1 的数据
                if (sportDetailData.getDeviceType() == -1) continue;

                int sportType = getSportCategory(sportDetailData.getSportType());
                if (!tabTypeIds.contains(sportType)) {
                    tabTypeIds.add(sportType);

                    SportTabIndex sportTabIndex = new SportTabIndex();
                    sportTabIndex.setType(sportType);
                    sportTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(sportType));

                    tabIndexes.add(sportTabIndex);
                }
            }
        }

        refreshTabs();
    }

    /**
     * 重新渲染选项卡
     */
    private void refreshTabs() {
        // Removes and recreates every tab from tabIndexes, each with a custom view showing an icon
        // and a name.
        sportTabLayout.removeAllTabs();
        for (int i = 0; i < tabIndexes.size(); i++) {
            SportTabIndex sportTabIndex = (SportTabIndex) tabIndexes.get(i);
            int sportType = sportTabIndex.getType();
            String name = sportTabIndex.getName();

            TabLayout.Tab tab = sportTabLayout.newTab();
            View view = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_type_tab, null);

            ImageView imageView = (ImageView) view.findViewById(IdRes.iv_logo);
            TextView textView = (TextView) view.findViewById(IdRes.tv_sport_type);

            Integer resource = SportTypeHelper.getInstance().getTabId(sportType);
            // A type with no tab icon in SportTypeHelper gets a generic drawable.
            if (resource == null) {
                imageView.setImageResource(DrawableRes.st_sport_tab_else);
            } else {
                imageView.setImageResource(resource);
            }

            if (sportType == targetType) {
                selectedTab = tab;
            }

            textView.setText(name);
            tab.setCustomView(view);
            sportTabLayout.addTab(tab);
        }
    }

    /**
     * Static entry point the anonymous tab listener uses to rerun the filter on this activity.
     */
    static void filterHistory(SportHistoryActivity2 activity, List allSportList, int selectedType) {
        activity.buildHistory(allSportList, selectedType);
    }


    public static void startActivity(Context context, int tab) {
        // Delegates the launch to FeatureRouter and passes the tab value along.
        FeatureRouter.getInstance().openSportHistory2(context, tab);
    }


    @Override
    public void onMessageEvent(KeyValuePair data) {
        super.onMessageEvent(data);

        // Any other key is ignored here after the base class has handled it.
        if (data != null && "update_sport_data".equals(data.getKey())) {
            presenter.loadAllSports();
        }
    }

    /**
     * 默认选项卡
     */
    protected void addDefaultTabs() {
        // Appends the fixed tabs: first the -1 total tab, then five categories, then type 4 last.
        // When isCompact is true, 59, 5, 7 and 203 go before type 4 and 65, 12 and 164 go after
        // it. It only appends, so callers clear both lists first.
        boolean defaultSportType = SportTypeHelper.getInstance().isCompact();

        SportTabIndex defaultTag = new SportTabIndex();
        defaultTag.setType(-1);
        defaultTag.setName(getString(StringRes.app_total2));

        SportTabIndex run_index = new SportTabIndex();
        run_index.setType(210);
        run_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(210));

        SportTabIndex walk_index = new SportTabIndex();
        walk_index.setType(2);
        walk_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(2));

        SportTabIndex swim_index = new SportTabIndex();
        swim_index.setType(3);
        swim_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(3));

        SportTabIndex ride_index = new SportTabIndex();
        ride_index.setType(1);
        ride_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(1));

        SportTabIndex gay_index = new SportTabIndex();
        gay_index.setType(11);
        gay_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(11));

        SportTabIndex other_index = new SportTabIndex();
        other_index.setType(4);
        other_index.setName(SportTypeHelper.getInstance().getTypeNameFromResource(58));


        tabIndexes.add(defaultTag);
        tabIndexes.add(run_index);
        tabIndexes.add(walk_index);
        tabIndexes.add(swim_index);
        tabIndexes.add(ride_index);
        tabIndexes.add(gay_index);


        if (defaultSportType) {
            SportTabIndex tnissIndex = new SportTabIndex();
            tnissIndex.setType(59);
            tnissIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(59));

            SportTabIndex climbIndex = new SportTabIndex();
            climbIndex.setType(5);
            climbIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(5));

            SportTabIndex maritionIndex = new SportTabIndex();
            maritionIndex.setType(7);
            maritionIndex.setName(getString(StringRes.app_marathon));

            SportTabIndex fintnessIndex = new SportTabIndex();
            fintnessIndex.setType(203);
            fintnessIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(203));

            tabIndexes.add(tnissIndex);
            tabIndexes.add(climbIndex);
            tabIndexes.add(maritionIndex);
            tabIndexes.add(fintnessIndex);
        }

        tabIndexes.add(other_index);

        if (defaultSportType) {
            SportTabIndex yandIndex = new SportTabIndex();
            yandIndex.setType(65);
            yandIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(65));

            SportTabIndex danceIndex = new SportTabIndex();
            danceIndex.setType(12);
            danceIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(12));

            SportTabIndex skingIndex = new SportTabIndex();
            skingIndex.setType(164);
            skingIndex.setName(getString(StringRes.app_skiing));

            tabIndexes.add(yandIndex);
            tabIndexes.add(danceIndex);
            tabIndexes.add(skingIndex);
        }


        // Matches the types added to tabIndexes above, minus -1, so buildTabs never adds a second
        // tab for a default type.
        tabTypeIds.add(210);
        tabTypeIds.add(2);
        tabTypeIds.add(3);
        tabTypeIds.add(1);
        tabTypeIds.add(11);
        tabTypeIds.add(4);


        if (defaultSportType) {
            tabTypeIds.add(59);
            tabTypeIds.add(5);
            tabTypeIds.add(7);
            tabTypeIds.add(203);

            tabTypeIds.add(65);
            tabTypeIds.add(12);
            tabTypeIds.add(164);
        }
    }

    /**
     * Resolves a raw sport type, through SportTypeHelper, to the category used for both tabs and
     * filtering.
     */
    protected int getSportCategory(int sportType) {
        int category = SportTypeHelper.getInstance().resolveSportType(sportType);
        return category;
    }

}
