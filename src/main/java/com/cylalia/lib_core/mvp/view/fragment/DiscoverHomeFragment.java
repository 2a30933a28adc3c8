/*
 * Shows the discover home list. initData asks DiscoverPresenter for page 1 with a page size of
 * 1000 and fills a RecyclerView with the reply. Tapping an entry branches on its type: types 1 and
 * 2 open an activity directly with the entry id, type 3 requests plan detail and opens a plan
 * screen from onPlanDetailSuccess, and any other type shows a not-ready toast. A failed list
 * request empties the list, and a failed plan request shows a toast.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DiscoverHomeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverInfo;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.HealthIntroduceActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicActivity;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 探索-首页
 */
public class DiscoverHomeFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {
    private RecyclerView recyclerView;
    /**
     * Holds DiscoverInfo entries in display order. Click positions from the adapter index into
     * this list, and each entry is cast back to DiscoverInfo.
     */
    private List infos;
    private DiscoverHomeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_discover_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initData uses recyclerView, so it needs this lookup to have run first.
        recyclerView = rootView.findViewById(IdRes.rcy_discover);
    }

    @Override
    protected CourseActionApi createPresenter() {
        // This presenter serves loadDiscover and loadPlanDetail. Its replies arrive through the
        // DiscoverView callbacks below.
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initData() {
        // Both the list and the adapter are created here. The list callbacks below refill infos
        // and then call notifyDataSetChanged on this adapter.
        infos = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DiscoverHomeAdapter(context, infos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DiscoverHomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a position past the end of the list, for example after a reload has
                // shrunk it.
                if (infos == null || position >= infos.size()) {
                    return;
                }
                DiscoverInfo info = (DiscoverInfo) infos.get(position);
                if (info == null) {
                    return;
                }
                int type = info.getType();
                if (type == 1) {//健康
                    HealthIntroduceActivity.launch(context, info.getId());
                } else if (type == 2) {//睡眠
                    SleepMusicActivity.launch(context, info.getId());
                } else if (type == 3) {//训练计划
                    // A plan entry does not open a screen directly. The outcome arrives in
                    // onPlanDetailSuccess or onPlanDetailFail.
                    presenter.loadPlanDetail(info.getId());
                } else {
                    showToast(getString(StringRes.app_course_undone));
                }
            }
        });
        DiscoverRequest request = new DiscoverRequest();
        // A single request for page 1 with room for up to 1000 entries; no later pages are
        // requested.
        request.setPageSize(1000);
        request.setCurrentPage(1);
        presenter.loadDiscover(request);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onBreathInfoFail() {
    }

    @Override
    public void onDiscoverListFail() {
        // On failure the old entries are cleared rather than left on screen.
        infos.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }

    @Override
    public void onActionListFail() {
    }

    @Override
    public void onHealthIntroduceFail() {
    }

    @Override
    public void onDiscoverListSuccess(DiscoverResponse response) {
        // Clearing first makes each reply replace the list. A null response or null list leaves it
        // empty.
        infos.clear();
        if (response != null) {
            List<DiscoverInfo> list = response.getList();
            if (list != null) {
                infos.addAll(list);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionListSuccess(ActionList list) {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onDiscoverIndexFail() {
    }

    @Override
    public void onTabListFail() {
    }

    @Override
    public void onBreathInfoSuccess(DiscoverBreathInfo infos) {
    }

    @Override
    public void onHealthIntroduceSuccess(HealthIntroduceInfo infos) {
    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo infos) {
    }

    @Override
    public void onSleepMusicFail() {
    }

    @Override
    public void onTabListSuccess(List discoverSportActionAllBeans) {
    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail detail) {
    }

    @Override
    public void onWarmUpDetailFail() {
    }

    @Override
    public void onDiscoverIndexSuccess(DiscoverIndex infos) {
    }

    @Override
    public void onItemListSuccess(ArrayList actionList) {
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
        // Hides the loader and shows a query-failed toast.
        hideLoading();
        showToast(getString(StringRes.query_plan_fail));
    }

    @Override
    public void onCourseDataSuccess(CourseData detail) {
    }

    @Override
    public void onCourseDataFail() {
    }
}
