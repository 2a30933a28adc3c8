/*
 * Lists the user's past plans, fetched through the presenter, and opens the history screen for a
 * tapped plan. initEvents binds the list and the empty view, then initData2 creates planList,
 * hands it to the adapter and requests the history. onPlanListLoaded and onPlanListFailed refill
 * planList in place and switch between the list and the empty view.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.CoursePlanListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;

import java.util.ArrayList;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CoursePlanListActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {

    /**
     * The list object the adapter was given. It is cleared and refilled, never replaced, and each
     * change is followed by notifyDataSetChanged.
     */
    private List planList;
    private RecyclerView recyclerView;
    private CoursePlanListAdapter listAdapter;
    /**
     * Shown instead of the list when there are no plans or loading failed.
     */
    private RelativeLayout emptyView;

    private void checkIntent() {
        getIntent();
    }

    /**
     * Callbacks with empty bodies, here and below, are CourseView methods this screen does not act
     * on.
     */
    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onWarmUpFailed() {

    }

    @Override
    public void onEndPlanSuccess() {

    }

    @Override
    public void onPlanCourseLoaded(CourseData courseData) {

    }

    @Override
    public void onPlanListLoaded(List list) {
        // A null or empty list leaves planList empty and shows the empty view; otherwise the list
        // is shown. INVISIBLE keeps each hidden view's space in the layout.
        planList.clear();
        if (list != null && list.size() > 0) {
            planList.addAll(list);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_list;
    }

    /**
     * The views used here are bound in initEvents, which must run first. planList must exist
     * before any result arrives, since both list handlers use it.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        checkIntent();
        setToolbarTitle(getString(StringRes.app_history_plan));
        planList = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new CoursePlanListAdapter(context, planList);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new CoursePlanListAdapter.PlanClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items are expected to be PlanInfo; anything else fails at this cast.
                PlanInfo info = (PlanInfo) planList.get(position);
                CourseHistoryInfoActivity.start(context, info);
            }
        });
        // The list stays empty until onPlanListLoaded fills it.
        presenter.loadCourseHistory();
    }

    @Override
    public void onCourseDataLoaded(CourseData courseData) {

    }

    @Override
    protected void initEvents() {
        recyclerView = findViewById(IdRes.rcy_plan);
        emptyView = findViewById(IdRes.rl_no_data);
    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onEndPlanFailed() {

    }

    @Override
    public void onSearchResult(CourseSearchResult courseSearchResult) {

    }

    @Override
    public void onCourseResultFailed() {

    }

    @Override
    public void onPlanCourseFailed() {

    }

    @Override
    public void onCourseResult(CourseResult courseResult) {

    }

    @Override
    public void onActionListFailed() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onPlanCreated() {

    }

    @Override
    public void onPlanCreateFailed() {

    }

    @Override
    public void onRecordUploaded() {

    }

    @Override
    public void onActionList(ActionList actionList) {

    }

    @Override
    public void onRecordUploadFailed() {

    }

    @Override
    public void onPlanListFailed() {
        // Clears earlier results so a failed reload leaves no old plans on screen.
        planList.clear();
        listAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCourseListLoaded(List list) {

    }

    @Override
    public void onCourseListFailed() {

    }

    /**
     * A plain start with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CoursePlanListActivity.class);
        context.startActivity(intent);
    }
}
