/*
 * Shows playing items in a two-column grid below a full-width banner header, and loads both the
 * banner and the list through the presenter on every resume and on pull-to-refresh. A click on a
 * list item or a banner opens WebActivity with that entry's link. Each load callback, including
 * the error callback, ends the refresh. The banner pager gets one call when the fragment is hidden
 * or not visible to the user and another when it is shown again.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.FailureListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.PlayingAdapter;
import com.cylalia.lib_core.adapter.PlayingBannerAdapter;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.palying.BannerPalying;
import com.cylalia.lib_core.bean.palying.Palying;
import com.cylalia.lib_core.mvp.presenter.PlayingPresenter;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import contract2.DeviceSyncApi;
import contract2.PlayingView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class PlayingFragment extends BaseFragment<DeviceSyncApi> implements PlayingView {

    private String tag = PlayingFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_playing;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(IdRes.refreshLayout);

        ImageView ivLoading = rootView.findViewById(IdRes.iv_loading);
        ImageLoader.with(context).loadImage(DrawableRes2.load, ivLoading);

        playingList = rootView.findViewById(IdRes.rv_list);
        // The span lookup gives position 0, the header, both columns; for example position 0
        // returns 2 and position 3 returns 1.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        playingList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }

                return 1;
            }
        });

        // Inflated without a parent and handed to PlayingAdapter as its header, which is the row
        // the span lookup widens.
        View headerView = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_playing_header, null);
        bannerPager = headerView.findViewById(IdRes.banner);

        playingAdapter = new PlayingAdapter(headerView);
        playingList.setAdapter(playingAdapter);

        // bannerAdapter is created with the field declaration, so it already exists when the pager
        // is set up here.
        bannerPager.H(bannerAdapter);
        bannerPager.L(Color.GRAY, Color.WHITE).K(2);
        bannerPager.g();

        playingAdapter.setListener(playing -> {
            openPlayingLink(playing);
        });
        bannerPager.S((clickedView, position) -> {
            openBannerLink(clickedView, position);
        });

        // Pulling down reloads the banner and the list; the null check skips this if no presenter
        // exists.
        refreshLayout.setOnRefreshListener(new FailureListener() {
            @Override
            public void onPullRefresh(RefreshLayout refreshView) {
                if (presenter != null) {
                    presenter.loadPlayingBanner();
                    presenter.loadPlayingList();
                }
            }
        });
        // Only pull-down refresh is offered; there is no paging.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * The banner entry is read from the pager's data at the clicked position. Type 2 opens the
     * link with 9, and any other type with 10, the same 9 that list items use.
     */
    private void openBannerLink(View clickedView, int position) {
        BannerPalying bannerPalying = (BannerPalying) bannerPager.getData().get(position);
        String link = bannerPalying.getLink();
        if (bannerPalying.getType() == 2){
            WebActivity.startWithUrl(context, 9, link);
        } else {
            WebActivity.startWithUrl(context, 10, link);
        }
    }

    private void openPlayingLink(Palying playing) {
        WebActivity.startWithUrl(context, 9, playing.getLink());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // May run before initViews has created the pager, hence the null check.
        if (bannerPager == null) {
            return;
        }

        if (hidden) {
            bannerPager.a0();
        } else {
            bannerPager.Z();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, so the pager may still be null.
        if (bannerPager == null) {
            return;
        }
        if (isVisibleToUser) {
            bannerPager.Z();
        } else {
            bannerPager.a0();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are repeated on every resume, so the content is refreshed each time the
        // fragment returns.
        if (presenter != null) {
            presenter.loadPlayingBanner();
            presenter.loadPlayingList();
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected DeviceSyncApi createPresenter() {
        return new PlayingPresenter(this);
    }

    private PlayingAdapter playingAdapter;
    private PlayingBannerAdapter bannerAdapter = new PlayingBannerAdapter();
    private BannerViewPager bannerPager;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView playingList;

    @Override
    public void onBannerLoaded(List banners) {
        // Ending the refresh here and in the callbacks below stops the pull-down indicator
        // whichever request finishes, even on error.
        refreshLayout.finishRefresh(true);
        bannerPager.C(banners);
    }

    @Override
    public void onPlayingLoaded(List playings) {
        refreshLayout.finishRefresh(true);
        playingAdapter.setDatas(playings);
    }

    @Override
    public void onRefreshDone() {
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onPlayingError() {
        refreshLayout.finishRefresh(true);
    }
}
