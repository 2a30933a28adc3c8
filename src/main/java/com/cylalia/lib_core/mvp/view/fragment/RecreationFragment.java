/*
 * Shows a paged feed of recreation news items plus four shortcut icons that open web pages.
 * initViews wires the views and asks the presenter for the first page and for the app
 * configuration; the presenter answers through showNews and onAppConfigLoaded. Feed items and
 * shortcut icons both report the clicked link through the presenter and then open it in
 * WebActivity. Shortcut targets come from a JSON tab list in the stored config, so icon clicks do
 * nothing until a config has arrived.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.RecreationAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.shortcuts.HomeOpt;
import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.mvp.presenter.RecreationNewsPresenter;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import contract2.DeviceSettingView;
import contract2.RecreationNewsView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class RecreationFragment extends BaseBluetoothDataFragment<DeviceSettingView> implements RecreationNewsView {
    private SmartRefreshLayout refreshLayout;
    private AppCompatImageView comesFreeIcon, shortTvIcon, divinationIcon, constellationIcon;
    private RecyclerView recyclerView;

    private String tag = RecreationFragment.class.getSimpleName();
    /**
     * Created with the fragment and kept across page loads; showNews appends to it rather than
     * replacing its contents, so the list grows page by page.
     */
    private RecreationAdapter adapter = new RecreationAdapter();
    private AppConfigData appConfig;
    /**
     * offset is the start index of the next page to request; pageSize is both the request size and
     * the test for whether more pages may exist.
     */
    private int offset = 0, pageSize = 10;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_recreation;
    }

    @Override
    protected DeviceSettingView createPresenter() {
        return new RecreationNewsPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(IdRes.refreshLayout);
        ImageView iv_loading = rootView.findViewById(IdRes.iv_loading);
        ImageLoader.with(context).load(DrawableRes2.load, iv_loading);
        recyclerView = rootView.findViewById(IdRes.rv_list);
        comesFreeIcon = rootView.findViewById(IdRes.iv_comes_free);
        shortTvIcon = rootView.findViewById(IdRes.iv_short_tv);
        divinationIcon = rootView.findViewById(IdRes.iv_divination);
        constellationIcon = rootView.findViewById(IdRes.iv_constellation);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The first page is requested before load-more is wired; load-more stays disabled until
        // showNews sees a full page.
        loadNextPage();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        comesFreeIcon.setOnClickListener(this);
        shortTvIcon.setOnClickListener(this);
        divinationIcon.setOnClickListener(this);
        constellationIcon.setOnClickListener(this);
        adapter.setListener(it -> onAdClicked(it));
        ((DeviceSettingView) presenter).requestAppConfig();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAppConfigLoaded(AppConfigData appConfigData) {
        // A null result is ignored, so any earlier config stays in use.
        if (null != appConfigData) {
            this.appConfig = appConfigData;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Each icon is mapped to the type code that openTabByType looks up in the config's tab
        // list.
        if (id == IdRes.iv_comes_free) {
            openTabByType(1);
        } else if (id == IdRes.iv_short_tv) {
            openTabByType(6);
        } else if (id == IdRes.iv_divination) {
            openTabByType(3);
        } else if (id == IdRes.iv_constellation) {
            openTabByType(4);
        }
    }

    /**
     * 根据type打开对应的tab页面
     *
     * @param type 1=免费，3=占卜，4=星座，6=短剧
     */
    private void openTabByType(int type) {
        if (appConfig != null) {
            String tabConfig = appConfig.getNewTab();
            if (!TextUtils.isEmpty(tabConfig)) {
                try {
                    // The new-tab setting holds a JSON array of HomeOpt and is parsed again on
                    // every click. Only the first entry whose type matches is used: if its URL is
                    // empty the loop still stops, so later entries with the same type are never
                    // tried. Malformed JSON is caught and the click is dropped.
                    List<HomeOpt> tabList = new Gson().fromJson(tabConfig, new TypeToken<List<HomeOpt>>() {
                    }.getType());
                    for (HomeOpt opt : tabList) {
                        if (opt.getType() == type) {
                            String targetUrl = opt.getUrl();
                            if (!TextUtils.isEmpty(targetUrl)) {
                                ((DeviceSettingView) presenter).reportNewsClick(targetUrl);
                                WebActivity.startWithUrl(context, 10, targetUrl);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void showNewsFailed() {

    }

    private void onAdClicked(RecreationNews.AdsDTO item) {
        new StringBuilder().append("item:").append(item.getLink());
        ((DeviceSettingView) presenter).reportNewsClick(item.getLink());
        WebActivity.startWithUrl(context, 10, item.getLink());
    }

    /**
     * offset advances when the request is sent, not when results arrive: the first call asks for
     * 10 items from 0 and leaves offset at 10, so the next load-more asks for items 10 to 19.
     */
    private void loadNextPage() {
        ((DeviceSettingView) presenter).loadNews(pageSize, offset);
        offset += pageSize;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showNews(RecreationNews news) {
        // Ends the load-more spinner before the new items are appended.
        refreshLayout.finishLoadMore();
        List<RecreationNews.AdsDTO> al = news.getAds();
        // A full page of 10 keeps load-more on because more data may follow; a short page, such as
        // 7 items, turns it off as the end of the feed.
        refreshLayout.setEnableLoadMore(al.size() == pageSize);
        adapter.addItems(al);
    }
}
