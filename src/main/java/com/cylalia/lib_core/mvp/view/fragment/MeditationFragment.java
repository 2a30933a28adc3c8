/*
 * Shows a non-scrolling list of discover tabs for the type and id passed in the fragment
 * arguments, and opens the sleep-music player when a tab is tapped. initViews binds the views,
 * sets up the adapter over the items list and asks the presenter, which createPresenter supplies
 * as a DiscoverPresenter, for the tabs. onDiscoverTabs refills that list in place. A tap shows
 * loading and requests music for the tab's id. onSleepMusicInfo and onSleepMusicFailed both hide
 * the loading, and only onSleepMusicInfo launches the player. The other view callbacks do nothing.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.MeditationAdapter;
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
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;

/**
* Function: 睡眠静心界面
*/
public class MeditationFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {

    protected String tag = MeditationFragment.class.getSimpleName();
    protected RelativeLayout rootContainer;
    protected FrameLayout bannerContainer;
    private RecyclerView recyclerView;
    private List<DiscoverTabInfo> items;
    private MeditationAdapter adapter;
    private boolean hasLoaded = false;
    private int type;
    private int itemId;
    private long lastTime = 0;


    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_meditation;
    }



    @Override
    protected void initViews(Bundle savedInstanceState) {
        LogUtils.log("hq","initView");
        rootContainer = (RelativeLayout) this.rootView.findViewById(IdRes.rl_container);
        bannerContainer = (FrameLayout) this.rootView.findViewById(IdRes.banner_container);
        recyclerView = (RecyclerView) this.rootView.findViewById(IdRes.rcy_list_meditation);
        Bundle args = getArguments();
        // If the key is missing, type and itemId default to 1; if there are no arguments at all,
        // both keep their field default of 0.
        if (args != null) {
            type = args.getInt("type", 1);
            itemId = args.getInt("id", 1);
        }

        items = new ArrayList<>();
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView does
        // not scroll on its own in response to vertical drags.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // items exists before the adapter is built; onDiscoverTabs later clears and refills this
        // same list and then calls notifyDataSetChanged.
        adapter = new MeditationAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new MeditationAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(int position, View view) {
                // Guards against a stale position, for example position 3 when only 2 tabs are
                // loaded; it returns before showing loading, so no indicator is left on screen.
                if (items == null || position >= items.size()) {
                    return;
                }
                // Only onSleepMusicInfo or onSleepMusicFailed hides this indicator.
                showLoading();
                DiscoverTabInfo info = items.get(position);
                presenter.loadSleepMusic(info.getId());
            }
        });

        // The list stays empty until onDiscoverTabs delivers tabs for these arguments.
        presenter.loadDiscoverTabs(type, itemId);

    }

    @Override
    protected void initData() {
        LogUtils.log("hq","initView");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    public void onDiscoverResponse(DiscoverResponse discoverResponse) {
    }

    @Override
    public void onHealthIntroduceInfo(HealthIntroduceInfo healthInfo) {
    }

    @Override
    public void onDiscoverIndex(DiscoverIndex index) {
    }

    @Override
    public void onDiscoverTabs(List<DiscoverTabInfo> infoList) {
        // Clearing before the null check means a null response empties the list instead of keeping
        // the previous tabs.
        items.clear();
        if (infoList != null) {
            items.addAll(infoList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDiscoverTabsFailed() {
    }

    @Override
    public void onCourseData(CourseData data) {
    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {
    }

    @Override
    public void onSleepMusicInfo(SleepMusicInfo musicInfo) {
        hideLoading();
        SleepMusicPlayActivity.launch(context, musicInfo);
    }

    @Override
    public void onCourseDataFailed() {
    }

    @Override
    public void onWarmUpDetailFailed() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onSleepMusicFailed() {
        // On failure the loading is simply hidden; no player opens and the list is left unchanged.
        hideLoading();
    }

    @Override
    public void onActionListFailed() {

    }

    @Override
    public void onActionList(ActionList actionList) {
    }

    @Override
    public void onPlanDetail(PlanDetail planDetail) {
    }

    @Override
    public void onPlanDetailFailed() {
    }

    @Override
    public void onDataList(ArrayList list) {
    }

    @Override
    public void onDataListFailed() {
    }

    @Override
    public void onDiscoverResponseFailed() {
    }

    @Override
    public void onBreathInfo(DiscoverBreathInfo discoverBreathInfo) {
    }

    @Override
    public void onBreathInfoFailed() {
    }

    @Override
    public void onDiscoverIndexFailed() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
