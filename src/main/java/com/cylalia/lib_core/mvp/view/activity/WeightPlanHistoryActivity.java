/*
 * Lists the user's past weight plans and opens a plan's detail screen when a row is tapped.
 * initData2 builds the adapter over planList with the stored unit and asks the presenter for the
 * plan list. onSportListLoaded copies the plans into planList in reverse order. The last plan in
 * the incoming list is held back unless its end time has passed or its status is 3. The same
 * callback shows the no-data layout when nothing was added.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.WeightPlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.SettingsView;
import contract2.WeightPlanPresenter;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 计划记录
 */
public class WeightPlanHistoryActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    /**
     * Log tag used by the upload callbacks.
     */
    private static final String TAG = WeightPlanHistoryActivity.class.getCanonicalName();

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private WeightPlanAdapter adapter;
    /**
     * Shared with the adapter; only onSportListLoaded adds to it.
     */
    private List<WeightPlan> planList;

    //单位
    boolean metric = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, WeightPlanHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_plan_history;
    }

    @Override
    protected WeightPlanPresenter createPresenter() {
        return new WeightPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_weight_history));
        // Read once with metric as the default and handed to the adapter for displaying the
        // values.
        metric = (boolean) SPUtils.get(context, "metric", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        planList = new ArrayList<>();
        adapter = new WeightPlanAdapter(context, planList, metric);
        recyclerView.setAdapter(adapter);
        // The index is checked against planList before the plan is passed on with the fixed
        // argument 1.
        adapter.setOnItemClickListener(new WeightPlanAdapter.OnPlanClickListener() {
            @Override
            public void onItemClick(int position) {
                if (planList != null && position < planList.size()) {
                    WeightPlan innerWeightPlan = planList.get(position);
                    WeightPlanInfoActivity.start(context, innerWeightPlan,1);
                }
            }
        });

        // The plans are handled in onSportListLoaded, which casts each element of its first list
        // to WeightPlan.
        presenter.queryWeightPlanList();
    }

    @Override
    protected void initEvents() {
        recyclerView = findViewById(IdRes.rcy_weight_plan_history);
        noDataLayout = findViewById(IdRes.rl_no_data);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * No click handling of its own; clicks go to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBleOpen() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadingHidden() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onSportListLoaded(List localList, List dataList) {

        // Iterating from the end reverses the order; for example, [P1, P2, P3] is added as P3 (if
        // it qualifies), then P2, then P1.
        if (localList != null && localList.size() > 0) {
            for (int i = localList.size() - 1; i >= 0; i--) {
                WeightPlan weightPlan = (WeightPlan) localList.get(i);
                // the newest plan is listed only once it has ended or its status is 3
                if (i == localList.size() - 1) {
                    // The current time is taken in seconds to compare with the plan's end time.
                    long nowTime = DateUtils.currentTimeMillis() / 1000;
                    long endTime = weightPlan.getEndTime();
                    int status = weightPlan.getStatus();
                    if (nowTime >= endTime || status == 3) {
                        planList.add(weightPlan);
                    }
                } else {
                    planList.add(weightPlan);
                }
            }
        }

        // Runs even when nothing was delivered, so the no-data layout is shown for a null or empty
        // list.
        adapter.notifyDataSetChanged();
        if (planList != null && planList.size() > 0) {
            noDataLayout.setVisibility(View.INVISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Weight records are not used on this screen.
     */
    @Override
    public void onRecordsLoaded(List<Weight> recordList) {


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
