/*
 * Shows the watch face market: an auto-looping banner carousel above a list of themes, each with
 * its own watch faces. initData asks the presenter for both, and the loaded callbacks fill the two
 * adapters. Four category tiles open store lists or the custom dial home, and each navigation
 * first checks for a network connection. On a buy update event, an EventBus handler copies the
 * bought flag onto the matching face already held by the list adapter.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DialBannerAdapter;
import com.cylalia.lib_core.adapter.DialMarketAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.mvp.presenter.WatchFacePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialCustomHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialDetailsActivity;
import com.cylalia.lib_core.mvp.view.activity.DialStoreListActivity;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ScaleInTransformer;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.WatchFaceSettingsView;
import contract2.WatchFaceIndexView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialMarket2Fragment extends BaseBluetoothDataFragment<WatchFaceSettingsView> implements WatchFaceIndexView {

    /**
     * The banner view is kept so onBannersLoaded can hide or show it.
     */
    private final DialMarketAdapter marketAdapter = new DialMarketAdapter();
    private final DialBannerAdapter bannerAdapter = new DialBannerAdapter();
    private Banner banner;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_market2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView rvList = rootView.findViewById(IdRes.rv_list);
        banner = rootView.findViewById(IdRes.banner);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(marketAdapter);
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(context))
                .isAutoLoop(true)
                .setPageTransformer(new ScaleInTransformer());

        // All four tiles route their clicks through this fragment's onViewClicked.
        rootView.findViewById(IdRes.layout_new_product).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_recommend).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_dynamic).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_custom).setOnClickListener(this);
        // hide custom button when watch type is 10
        if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
            rootView.findViewById(IdRes.layout_custom).setVisibility(View.GONE);
        }

        bindItemListener();

    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        return new WatchFacePresenter(this);
    }

    @Override
    protected void initData() {
        presenter.loadBanners();
        presenter.loadThemeHome();

    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        int id = view.getId();
        // Without a network connection, every tile only shows the connect-network toast. The new
        // product, recommend and dynamic tiles pass list types 1, 2 and 3.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (id == IdRes.layout_new_product) {
                DialStoreListActivity.startByType(context, 1, 0, null);
            } else if (id == IdRes.layout_recommend) {
                DialStoreListActivity.startByType(context, 2, 0, null);
            } else if (id == IdRes.layout_dynamic) {
                DialStoreListActivity.startByType(context, 3, 0, null);
            } else if (id == IdRes.layout_custom) {
                // The custom tile needs watch info from UserOperationManager; without it, a fixed
                // error toast is shown instead.
                if (UserOperationManager.get().getWatchInfo() == null) {
                    showToast("Server configuration error , Error code is 20001");
                } else {
                    DialCustomHomeActivity.start(context, 0);
                }
            }
        } else {
            showToast(getString(StringRes.string_connect_net));
        }
    }

    @Override
    public void onThemeHomeLoaded(List bannerList) {
        marketAdapter.setData(bannerList);
    }

    @Override
    public void onBannersLoaded(List bannerModelList) {
        // A null or empty result hides the carousel, and a later non-empty result shows it again.
        if (bannerModelList == null || bannerModelList.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            bannerAdapter.setDatas(bannerModelList);
        }
    }

    @Override
    public void onDataChanged(String msg) {
        // The redraw is posted to the UI thread rather than run on the calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                marketAdapter.notifyDataSetChanged();
            }
        });

    }

    private void bindItemListener() {
        marketAdapter.setListener(new DialMarketAdapter.ThemeListener() {
            @Override
            public void onThemeMoreClick(ServerThemeHomeBean theme) {
                // Title choice: themeName, or enName when themeName is empty; when NumberUtils
                // reports Chinese, cnName replaces either one.
                if (NetworkUtils.isNetworkConnected(context)) {
                    String name = theme.getThemeName();
                    if (TextUtils.isEmpty(name)) {
                        name = theme.getEnName();
                    }
                    name = NumberUtils.isChineseLanguage() ? theme.getCnName() : name;
                    DialStoreListActivity.startById(context, theme.getId(), theme.getNo(), name, 0, null);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }

            @Override
            public void onWatchFaceClick(int pos, int position, WatchFaceData item, ServerThemeHomeBean theme) {
                if (NetworkUtils.isNetworkConnected(context)) {

                    DialDetailsActivity.start(context, item);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }


    /**
     * Returning true opts this fragment in to EventBus delivery, which onMessageEvent receives on
     * the main thread.
     */
    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        if (event == null) {
            return;
        }
        // Only the first face with a matching id across all themes is updated; the list then
        // redraws and the search stops. With no match, the list is left untouched.
        if ("receive_dial_buy_update".equals(event.getKey())) {
            WatchFaceData change = (WatchFaceData) event.getValue();
            List<ServerThemeHomeBean> si = marketAdapter.getItems();
            for (ServerThemeHomeBean theme : si) {
                List<WatchFaceData> dials = theme.getWatchFaces();
                for (WatchFaceData dail : dials) {
                    if (dail.getId() == change.getId()) {
                        dail.setBuyed(change.isBuyed());
                        marketAdapter.notifyDataSetChanged();
                        return;
                    }
                }

            }
        }

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * The failure and paging callbacks leave the current banner and list as they are.
     */
    @Override
    public void onThemeHomeFailed() {

    }

    @Override
    public void onBannerFailed() {

    }

    @Override
    public void onLoadMoreComplete() {

    }

    @Override
    public void onWatchFaceIndexLoaded(ServerWatchFaceIndexBean watchFaceBean) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onPageChanged(int page) {

    }
}
