/*
 * Shows a two-column grid of noise items taken from the discover tabs of a given content type and
 * id, and opens the music player for a tapped item. initViews reads "type" and "id" from the
 * arguments, sets up the grid and asks the presenter for the tabs. onTabListLoaded then refills
 * the list the adapter shares. A tap shows a loading indicator and requests that item's sleep
 * music, and onSleepMusicInfoLoaded or onSleepMusicInfoFailed hides the indicator again. Apart
 * from those three callbacks, the DiscoverView methods are left empty.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.discover.NoiseAdapter;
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

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.IdRes;
import res.LayoutRes;

public class NoiseFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView {

    protected String logTag = NoiseFragment.class.getSimpleName();

    // 容器控件
    protected RelativeLayout rootLayout;          // 根容器
    protected FrameLayout bannerContainer;
    private RecyclerView noiseRecyclerView;    // 噪音列表容器
    private NoiseAdapter noiseAdapter;         //噪音适配器
    /**
     * The adapter holds this same instance, so onTabListLoaded clears and refills it instead of
     * replacing it.
     */
    private List noiseList;                  //噪音列表

    /**
     * Set from the "type" argument: 1 when the bundle lacks the key, and left at 0 when there is
     * no bundle.
     */
    private int contentType;
    /**
     * Set from the "id" argument with the same defaults as contentType.
     */
    private int contentId;

    private boolean isLoaded = false;
    private long lastClickTime=0;


    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_noise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        rootLayout = rootView.findViewById(IdRes.rl_container);
        bannerContainer = rootView.findViewById(IdRes.banner_container_noise);
        noiseRecyclerView= rootView.findViewById(IdRes.rcy_list_noise);

        Bundle bundle=getArguments();

        if (bundle != null) {
            contentType = bundle.getInt("type", 1);
            contentId= bundle.getInt("id", 1);
        }

        noiseList = new ArrayList<>();
        // Vertical scrolling is switched off in the layout manager, so the grid does not scroll by
        // itself.
        noiseRecyclerView.setLayoutManager(new GridLayoutManager(context,2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        noiseAdapter = new NoiseAdapter(noiseList);
        noiseRecyclerView.setAdapter(noiseAdapter);
        noiseAdapter.setItemClickListener(new NoiseAdapter.OnChildItemClickListener() {

            @Override
            public void onChildItemClick(int itemIndex, View child) {
                // Ignores indexes outside the current list, for example a tap that arrives after a
                // refill has shrunk it.
                if (noiseList == null || itemIndex >= noiseList.size()) {
                    return;
                }
                NoiseFragment.this.showLoading();
                // Items are cast to DiscoverTabInfo; anything else in the tab list throws
                // ClassCastException here.
                DiscoverTabInfo mIntroduceInfo = (DiscoverTabInfo) noiseList.get(itemIndex);
                presenter.loadSleepMusic(mIntroduceInfo.getId());
            }
        });

        // Tab loading starts as soon as the views are bound, so the presenter must already exist
        // when initViews runs.
        presenter.loadDiscoverTabs(contentType,contentId);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {



    }

    @Override
    protected void onUserInvisible() {

    }


    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    /**
     * Null or empty input leaves the grid empty rather than keeping the previous items.
     */
    @Override
    public void onTabListLoaded(List datas) {
        noiseList.clear();
        if (datas != null && datas.size() > 0) {
            noiseList.addAll(datas);
        }
        noiseAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDiscoverResponse(DiscoverResponse tabList) {

    }

    @Override
    public void onCourseDataLoaded(CourseData courseData) {
    }


    @Override
    public void onItemsLoaded(ArrayList list) {

    }

    @Override
    public void onBreathInfoLoaded(DiscoverBreathInfo info) {

    }

    @Override
    public void onDiscoverIndexLoaded(DiscoverIndex discoverIndex) {

    }

    @Override
    public void onDiscoverResponseFailed() {

    }

    @Override
    public void onTabListFailed() {

    }

    @Override
    public void onPlanDetailLoaded(PlanDetail detail) {

    }

    @Override
    public void onWarmUpDetailFailed() {

    }

    @Override
    public void onHealthIntroduceLoaded(HealthIntroduceInfo info) {

    }

    @Override
    public void onActionListFailed() {

    }

    @Override
    public void onHealthIntroduceFailed() {

    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onDiscoverIndexFailed() {

    }

    @Override
    public void onBreathInfoFailed() {

    }

    @Override
    public void onWarmUpDetailLoaded(WarmUpDetail detail) {

    }

    @Override
    public void onActionListLoaded(ActionList actionList) {

    }


    // 隐藏加载指示
    @Override
    public void onSleepMusicInfoFailed() {
        hideLoading();
    }

    @Override
    public void onPlanDetailFailed() {

    }

    // 获取到音乐信息后启动SleepMusicPlayActivity
    @Override
    public void onSleepMusicInfoLoaded(SleepMusicInfo sleepMusicInfo) {
        // Clears the indicator shown by the item tap before moving to the player.
        hideLoading();
        SleepMusicPlayActivity.launch(context,sleepMusicInfo);
    }
}
