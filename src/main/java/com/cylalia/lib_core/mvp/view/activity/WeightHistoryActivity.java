/*
 * Shows the user's weight records grouped into one row per calendar day, and lets the user select
 * records and delete them. initEvents binds the views, and initData2 uses them to build the
 * adapter over dayList and ask the presenter for records. onRecordsLoaded regroups those records
 * by day into dayMap and rebuilds dayList from it. The toolbar image button enters selection mode
 * and the toolbar text button leaves it. While selection mode is on, the bottom layout either
 * deletes every selected record through the presenter or toggles select-all. Selection state lives
 * on each Weight object, and allSelected tracks whether every record is selected.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.WeightDayAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.weight.WeightDayBean;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import contract2.SettingsView;
import contract2.WeightPlanPresenter;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * 体重记录
 */
public class WeightHistoryActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    /**
     * Log tag used by the upload callbacks below.
     */
    private static final String TAG = WeightHistoryActivity.class.getCanonicalName();

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    /**
     * Holds the same dayList instance that is rebuilt in onRecordsLoaded, so calling
     * notifyDataSetChanged after changing the list is enough to redraw.
     */
    private WeightDayAdapter adapter;
    //显示的列表
    private List<WeightDayBean> dayList;
    //以天分组的数据
    private Map<Long, List<Weight>> dayMap;
    //操作布局
    private LinearLayout optLayout;
    //删除布局
    private TextView optTextView;
    //单位
    boolean metric = true;
    //是否全选
    private boolean allSelected;

    //全选布局
    private TextView selectAllView;

    /**
     * Launches this screen with no extras; everything it shows is loaded through the presenter.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WeightHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_history;
    }

    @Override
    protected WeightPlanPresenter createPresenter() {
        return new WeightPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_weight_history2));
        // The unit flag is read only here and defaults to metric, so the adapter keeps this unit
        // for the life of the screen.
        metric = (boolean) SPUtils.get(context, "metric", true);

        // The toolbar image button is repurposed as the entry into delete mode, and toolbarRight
        // is pre-labelled with the cancel text that is shown once that mode is on.
        shareButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.contact_delete));
        shareButton.setVisibility(View.VISIBLE);
        toolbarRight.setText(StringRes.cancel);

        dayList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created over the empty list; rows appear only after onRecordsLoaded fills
        // dayList.
        adapter = new WeightDayAdapter(context, dayList, metric);
        recyclerView.setAdapter(adapter);

        // A row click arrives as a record index within a day plus the day's index; it flips that
        // record's select flag and recomputes the select-all label.
        adapter.setOnItemClickListener(new WeightDayAdapter.OnDayClickListener() {
            @Override
            public void onItemClick(int position, int dayPosition) {

                // Guards against indexes from a list that has since been rebuilt or shortened.
                if (dayList == null || dayPosition >= dayList.size()) {
                    return;
                }

                final List<Weight> recordList = dayList.get(dayPosition).getWeightList();
                if (recordList == null || position >= recordList.size()) {
                    return;
                }

                Weight weight = recordList.get(position);
                weight.setSelect(!weight.isSelect());
                adapter.notifyDataSetChanged();


                // Stops at the first unselected record and breaks out of both loops, so allSelect
                // ends true only if every record of every day is selected.
                boolean allSelect = true;
                for (WeightDayBean weightDayBean : dayList) {
                    List<Weight> weightList = weightDayBean.getWeightList();
                    for (Weight weightChild : weightList) {
                        if (!weightChild.isSelect()) {
                            allSelect = false;
                            break;
                        }
                    }
                    if(!allSelect){
                        break;
                    }
                }

                if(allSelect){
                    selectAllView.setText(getString(StringRes.app_cancel_choose_all));
                } else {
                    selectAllView.setText(getString(StringRes.select_all));
                }
                // Keeps allSelected in step with the per-record flags, so the next select-all
                // press inverts the correct state.
                allSelected = allSelect;

            }
        });

        // The cancel text button is handled in onClick together with the two bottom-bar buttons.
        toolbarRight.setOnClickListener(this);

        // The records come back through onRecordsLoaded, which also shows or hides the no-data
        // layout.
        presenter.queryWeightList();

    }

    @Override
    protected void initEvents() {
        // These lookups must already have happened when initData2 runs, because it configures
        // recyclerView straight away.
        recyclerView = findViewById(IdRes.rcy_weight_plan_history);
        noDataLayout = findViewById(IdRes.rl_no_data);
        optLayout = findViewById(IdRes.ll_opt);
        optTextView = findViewById(IdRes.tv_opt);
        selectAllView = findViewById(IdRes.tv_opt2);

        optTextView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enters selection mode: the adapter is told to show selectors, the image button gives way to
     * the cancel text, and the delete/select-all bar appears.
     */
    @Override
    protected void onShareClicked() {
        super.onShareClicked();

        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        recyclerView.invalidate();
        toolbarRight.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        optLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Cancel leaves selection mode, but this branch does not reset the records' select flags
        // or allSelected.
        if (id == IdRes.toolbar_right) {
            adapter.setSelectable(false);
            adapter.notifyDataSetChanged();
            recyclerView.invalidate();
            toolbarRight.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            optLayout.setVisibility(View.INVISIBLE);

        } else if (id == IdRes.tv_opt) {
            //删除

            List<Weight> recordList = new ArrayList<>();
            // Selected records are gathered into a separate list first, then handed to the
            // presenter with one deleteWeight call each.
            for (WeightDayBean weightDayBean : dayList) {
                List<Weight> weightList = weightDayBean.getWeightList();
                for (Weight weightChild : weightList) {
                    if (weightChild.isSelect()) {
                        recordList.add(weightChild);
                    }
                }
            }

            for (Weight record : recordList) {
                presenter.deleteWeight(record);
            }

            // After the deletes are sent, the screen leaves selection mode exactly as the cancel
            // branch does.
            adapter.setSelectable(false);
            adapter.notifyDataSetChanged();
            recyclerView.invalidate();
            toolbarRight.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            optLayout.setVisibility(View.INVISIBLE);
        } else if (id == IdRes.tv_opt2) {
            //全选
            if (!allSelected) {
                // Marks every record in every day as selected; the else branch clears them all
                // instead.
                for (WeightDayBean weightDayBean : dayList) {
                    List<Weight> weightList = weightDayBean.getWeightList();
                    for (Weight weightChild : weightList) {
                        weightChild.setSelect(true);
                    }
                }
                selectAllView.setText(getString(StringRes.app_cancel_choose_all));
            } else {
                for (WeightDayBean weightDayBean : dayList) {
                    List<Weight> weightList = weightDayBean.getWeightList();
                    for (Weight weightChild : weightList) {
                        weightChild.setSelect(false);
                    }
                }
                selectAllView.setText(getString(StringRes.select_all));
            }
            adapter.notifyDataSetChanged();

            // Flipped only after the loops, so the branch taken above was chosen by the state
            // before this press.
            allSelected = !allSelected;
        }
    }

    @Override
    public void onBleOpen() {
        // Reloads the record list when Bluetooth is reported on.
        presenter.queryWeightList();
    }

    @Override
    public void onLoadingHidden() {
        // Reloads the record list each time the base class reports that loading has finished.
        presenter.queryWeightList();
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onSportListLoaded(List mSportList, List mSportDataList) {

    }

    @Override
    public void onRecordsLoaded(List<Weight> recordList) {
        // A null or empty result goes to the else branch, which clears the rows and shows the
        // no-data layout.
        if (recordList != null && recordList.size() > 0) {

            dayList.clear();
            // A new LinkedHashMap is made on each load, and day groups keep the order in which
            // they are first met.
            dayMap = new LinkedHashMap<>();

            // Walks the list from last to first, so both days and records within a day come out in
            // reverse input order; for example, [A(day1), B(day1), C(day2)] gives day2:[C] then
            // day1:[B, A].
            for (int i = recordList.size() - 1; i >= 0; i--) {
                Weight weight = recordList.get(i);

                String date = weight.getDateTimes();
                // The record's date string is parsed with the day-only pattern and turned into a
                // timestamp, which becomes the grouping key.
                Date day = DateUtils.parse(date, "yyyy-MM-dd");
                long dayTimestamp = DateUtils.toTimestamp(day);
                List<Weight> list = dayMap.get(dayTimestamp);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(weight);
                // Putting an existing key back does not move it, because LinkedHashMap keeps a
                // key's first insertion position.
                dayMap.put(dayTimestamp, list);
            }


            Set<Map.Entry<Long, List<Weight>>> set = dayMap.entrySet();
            WeightDayBean weightDayBean;
            // Builds one WeightDayBean per day key, in map order, carrying that day's record list.
            for (Map.Entry<Long, List<Weight>> entry : set) {
                List<Weight> weightList = entry.getValue();
                long _key = entry.getKey();
                weightDayBean = new WeightDayBean();
                weightDayBean.setT(_key);
                weightDayBean.setWeightList(weightList);
                dayList.add(weightDayBean);
            }

            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.INVISIBLE);
        } else {
            dayList.clear();
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Upload results are only logged on this screen.
     */
    @Override
    public void onUploadWeightSuccess() {
        LogUtils.log(TAG, "onUploadWeightSuccess");
    }

    @Override
    public void onUploadWeightFail() {
        LogUtils.log(TAG, "onUploadWeightFail");
    }

    @Override
    public void onUploadWeightPlanSuccess() {
        LogUtils.log(TAG, "onUploadWeightPlanSuccess");
    }

    @Override
    public void onUploadWeightPlanFail() {
        LogUtils.log(TAG, "onUploadWeightPlanFail");
    }
}
