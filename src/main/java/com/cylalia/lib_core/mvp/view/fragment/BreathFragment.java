/*
 * Shows a list of breathing tabs that does not scroll vertically and opens a breathing session for
 * the tapped tab. initViews reads the type and id arguments, wires the list, and asks the
 * DiscoverPresenter for the tabs. The presenter answers through updateList, which refills the
 * items list that BreathAdapter also holds. A tap shows the loading indicator and requests breath
 * info for that tab's id. onBreathInfo then hides the indicator and starts BreathActivity, and
 * most other DiscoverView callbacks are left empty.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.BreathAdapter;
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
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;

public class BreathFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {

    protected String TAG = BreathFragment.class.getSimpleName();
    protected RelativeLayout rlContainer;

    protected FrameLayout bannerContainer;

    private RecyclerView recyclerView;
    private BreathAdapter adapter;
    private List items;

    private int type;
    private int dataId;

    private boolean isInitialized = false;
    private long lastUpdateTime = 0;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_breath;
    }

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rlContainer = (RelativeLayout) rootView.findViewById(IdRes.rl_container);
        bannerContainer = (FrameLayout) rootView.findViewById(IdRes.banner_container_breath);
        recyclerView = (RecyclerView) rootView.findViewById(IdRes.rcy_list_breath);

        //get data
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults of 1 apply only when a key is missing; when there is no arguments
            // bundle at all, type and dataId keep their field default of 0.
            type = bundle.getInt("type", 1);
            dataId = bundle.getInt("id", 1);
        }

        items = new ArrayList();
        // canScrollVertically returns false, so the list itself never scrolls vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        });
        // The adapter holds the same items list that updateList mutates, so changes there appear
        // only after notifyDataSetChanged.
        adapter = new BreathAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BreathAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The cast assumes every entry handed to updateList is a DiscoverTabInfo; position
                // indexes the same list the adapter shows.
                DiscoverTabInfo item = (DiscoverTabInfo) items.get(position);

                // The indicator shown here is hidden again in onBreathInfo or onLoadFinished.
                showLoading();
                presenter.loadBreathInfo(item.getId());
            }
        });

        //数据
        presenter.loadDiscoverTabs(type, dataId);
    }

    @Override
    public void updateList(List list) {
        // Clearing and then adding replaces the content in place, keeping the adapter's reference
        // valid; a null list leaves it empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public void onRequestError() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {}

    @Override
    public void onEmpty() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onSaveDone() {

    }

    @Override
    public void onShowError() {

    }

    @Override
    public void onCourseData(CourseData data) {

    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onPlanDetail(PlanDetail data) {

    }

    @Override
    public void onListLoaded(ArrayList list) {

    }

    @Override
    public void onDiscoverIndex(DiscoverIndex response) {}

    @Override
    public void onBreathInfo(DiscoverBreathInfo data) {
        hideLoading();

        // Opens the breathing screen with the info exactly as received for the tapped tab.
        BreathActivity.start(context, data);
    }

    @Override
    public void onActionList(ActionList data) {}

    @Override
    public void onDiscoverResponse(DiscoverResponse data) {}

    @Override
    public void onHealthIntroduce(HealthIntroduceInfo data) {

    }

    @Override
    public void onSleepMusic(SleepMusicInfo data) {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail data) {

    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSyncDone() {

    }
}
