/*
 * Shows a non-scrolling list of discover tab items for the type and id taken from the fragment
 * arguments, and opens a plan screen for a tapped item. initViews reads the arguments, builds the
 * list and adapter, and requests the items from DiscoverPresenter right away; onTabListSuccess
 * replaces the list contents. A tap shows a loader and requests plan detail for the item id.
 * onPlanDetailSuccess and onPlanDetailFail both hide the loader, then either open a plan activity
 * or show a toast.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.ExercisePlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ExercisePlanFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {
    protected String tag = ExercisePlanFragment.class.getSimpleName();
    protected RelativeLayout rootContainer;

    protected FrameLayout bannerContainer;

    private RecyclerView recyclerView;
    private ExercisePlanAdapter adapter;
    /**
     * Holds the loaded items in display order. Each tapped item is cast to DiscoverTabInfo.
     */
    private List items;
    /**
     * Sent with the tab request. Both stay 0 when the fragment has no arguments Bundle.
     */
    private int type;
    private int planId;

    private boolean initialized = false;
    private long lastClickTime = 0L;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_exercise_plan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootContainer = rootView.findViewById(IdRes.rl_container);
        bannerContainer = (FrameLayout) rootView.findViewById(IdRes.banner_container);
        recyclerView = rootView.findViewById(IdRes.rcy_list_exercise);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to type 3 and id 1. Example: arguments holding only "type"
            // = 5 request type 5 with id 1.
            type = arguments.getInt("type", 3);
            planId = arguments.getInt("id", 1);
        }
        items = new ArrayList<>();
        // Vertical scrolling is turned off for this list's layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new ExercisePlanAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ExercisePlanAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                // Ignores a position past the end of the list.
                if (items == null || position >= items.size()) {
                    return;
                }
                // The loader shown here is hidden in both plan-detail callbacks.
                showLoading();
                DiscoverTabInfo info = (DiscoverTabInfo) items.get(position);
                // The item's id is sent to the presenter; the plan screen opens only when the
                // reply arrives.
                presenter.loadPlanDetail(info.getId());
            }
        });
        // The request is made from initViews, so the presenter must already exist at this point.
        // Results arrive in onTabListSuccess, and onTabListFail leaves the list as it is.
        presenter.loadDiscoverTabs(type, planId);
    }

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onTabListSuccess(List actionList) {
        // Clearing first makes each reply replace the list. A null list leaves it empty.
        items.clear();
        if (actionList != null) {
            items.addAll(actionList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemListSuccess(ArrayList actionList) {

    }

    @Override
    public void onWarmUpDetailFail() {

    }

    @Override
    public void onCourseDataSuccess(CourseData detail) {

    }

    @Override
    public void onBreathInfoFail() {

    }

    @Override
    public void onActionListFail() {

    }

    @Override
    public void onHealthIntroduceFail() {

    }

    @Override
    public void onDiscoverListFail() {

    }

    @Override
    public void onActionListSuccess(ActionList list) {

    }

    @Override
    public void onDiscoverListSuccess(DiscoverResponse response) {

    }

    @Override
    public void onDiscoverIndexFail() {

    }

    @Override
    public void onTabListFail() {

    }

    @Override
    public void onHealthIntroduceSuccess(HealthIntroduceInfo infos) {

    }

    @Override
    public void onBreathInfoSuccess(DiscoverBreathInfo infos) {

    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo infos) {

    }

    @Override
    public void onSleepMusicFail() {

    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail detail) {

    }


    @Override
    public void onDiscoverIndexSuccess(DiscoverIndex infos) {

    }

    @Override
    public void onPlanDetailSuccess(PlanDetail planDetail) {
        // Hides the loader, then opens PlanDetailActivity when the user is already in the plan and
        // PlanInfoActivity otherwise. A null detail only hides the loader.
        hideLoading();
        if (null != planDetail) {
            if (planDetail.isInPlan()) {
                PlanDetailActivity.start(context, planDetail);
            } else {
                PlanInfoActivity.launch(context, planDetail);
            }
        }
    }

    @Override
    public void onPlanDetailFail() {
        // Hides the loader started by the tap and shows a query-failed toast.
        hideLoading();
        showToast(getString(StringRes.query_plan_fail));
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onCourseDataFail() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
