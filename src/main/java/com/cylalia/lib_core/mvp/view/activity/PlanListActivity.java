/*
 * Lists the user's past plans. initData2 attaches an adapter to planList and then calls
 * presenter.queryPlans. Only the history callbacks have bodies, and they refill planList in place
 * and switch between the list and the no-data layout. Tapping an entry opens
 * PlanHistoryInfoActivity for that plan's id.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.PlanListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.HistoryPlanInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanListActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {


    private RecyclerView planRecycler;
    private RelativeLayout noDataLayout;
    /**
     * Shared with planAdapter and only changed in place (clear/addAll), so the adapter sees the
     * new entries after notifyDataSetChanged.
     */
    private List planList;
    private PlanListAdapter planAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PlanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_history_plan));
        planList = new ArrayList();
        planRecycler.setLayoutManager(new LinearLayoutManager(context));
        planAdapter = new PlanListAdapter(context, planList);
        planRecycler.setAdapter(planAdapter);
        // Entries come from HistoryPlan.getList, so each element is cast to HistoryPlanInfo to get
        // its plan id.
        planAdapter.setOnItemClickListener(new PlanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HistoryPlanInfo historyPlanInfo = (HistoryPlanInfo) planList.get(position);
                PlanHistoryInfoActivity.launch(context, historyPlanInfo.getPlanId());
            }
        });
        // The query is sent after the adapter is attached, so any result has a list and adapter to
        // fill.
        presenter.queryPlans();
    }

    @Override
    protected void initEvents() {
        planRecycler = findViewById(IdRes.rcy_plan);
        noDataLayout = findViewById(IdRes.rl_no_data);
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    /**
     * This screen only handles the history-plan callbacks; the others are empty.
     */
    @Override
    public void onPlanListFailed() {

    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onWarmUpDetailFailed() {

    }

    @Override
    public void onPlanListSuccess(List list) {

    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail warmUpDetail, int planItemNum, boolean isLockedCourse) {

    }

    /**
     * The list is cleared first so old entries never remain. A null result or an empty list shows
     * the no-data layout, and the adapter is notified in every branch.
     */
    @Override
    public void onHistoryPlanSuccess(HistoryPlan regularPlanHistory) {
        planList.clear();
        if (regularPlanHistory != null) {
            List<HistoryPlanInfo> list = regularPlanHistory.getList();
            if (list != null && list.size() > 0) {
                planList.addAll(list);
                planRecycler.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.INVISIBLE);
            } else {
                planRecycler.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            planRecycler.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        planAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCourseListSuccess(List list) {

    }

    /**
     * On failure the screen looks the same as an empty history: list cleared, recycler hidden,
     * no-data layout shown.
     */
    @Override
    public void onHistoryPlanFailed() {
        planList.clear();
        planAdapter.notifyDataSetChanged();
        planRecycler.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlanDetailSuccess(PlanDetail detailResponse) {

    }

    @Override
    public void onCourseListFailed() {

    }

    @Override
    public void onJoinPlanSuccess() {

    }

    @Override
    public void onJoinPlanFailed() {

    }

    @Override
    public void onCourseDataSuccess(CourseData courseData, int planItemNum, boolean isLockedCourse) {

    }

    @Override
    public void onQuitPlanSuccess() {

    }


    @Override
    public void onQuitPlanFailed() {

    }

    @Override
    public void onPlanStatusSuccess(int ci) {

    }

    @Override
    public void onPlanStatusFailed() {

    }

    @Override
    public void onSleepMusicInfoFailed() {

    }

    @Override
    public void onPlanDetailFailed() {

    }

    @Override
    public void onSleepMusicInfoSuccess(SleepMusicInfo sleepMusicInfo) {

    }
}
