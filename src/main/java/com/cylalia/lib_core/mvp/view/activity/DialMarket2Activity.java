/*
 * Runs the dial market home. On start the WatchFacePresenter is asked for banners and for the
 * theme home, and it answers through showBanner and showThemeList, which feed the banner adapter
 * and the theme list adapter. Clicks on the four category entries, on a theme's "more" link or on
 * a single face open other screens, each only after a network check. A purchase update from
 * EventBus finds the matching face inside the loaded themes, copies its purchase flag and redraws
 * the list. onDialUpdated also redraws it from any thread.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DialBannerAdapter;
import com.cylalia.lib_core.adapter.DialMarketAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.mvp.presenter.WatchFacePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ScaleInTransformer;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.WatchFaceIndexView;
import contract2.WatchFaceSettingsView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Dial market home: a banner plus a list of themes, each holding watch faces. The purchase flag of
 * those faces is kept in step through KeyValuePair.
 */
public class DialMarket2Activity extends BaseBluetoothDataActivity<WatchFaceSettingsView> implements WatchFaceIndexView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialMarket2Activity.class));
    }
    /**
     * Holds the theme list. The watch faces inside each theme item are the objects onMessageEvent
     * edits in place.
     */
    private final DialMarketAdapter marketAdapter = new DialMarketAdapter();

    private Banner banner;
    private final DialBannerAdapter bannerAdapter = new DialBannerAdapter();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_market2;
    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        // The presenter gets this activity as its view, so load results come back through the
        // WatchFaceIndexView callbacks below.
        return new WatchFacePresenter(this);
    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.app_dial_market));
        // Both loads start here without waiting on each other; each result arrives separately at
        // showBanner or showThemeList.
        presenter.loadBanners();
        presenter.loadThemeHome();
    }

    @Override
    public void setupStatusBar() {
        // After the inherited setup, a second ImmersionBar call sets a white status bar with dark
        // icons.
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(ColorRes.color_write)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        banner = findViewById(IdRes.banner);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(marketAdapter);
        // The banner observes this activity's lifecycle and loops by itself, with a circle
        // indicator and a scale transition between pages.
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(context)).isAutoLoop(true)
                .setPageTransformer(new ScaleInTransformer());
        findViewById(IdRes.layout_new_product).setOnClickListener(this);
        findViewById(IdRes.layout_recommend).setOnClickListener(this);
        findViewById(IdRes.layout_dynamic).setOnClickListener(this);
        findViewById(IdRes.layout_custom).setOnClickListener(this);
        // On watch type 10 the custom-dial entry is hidden, so its click branch cannot be reached
        // there.
        if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
            findViewById(IdRes.layout_custom).setVisibility(View.GONE);
        }
        setupMarketListener();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDialUpdated(String dialName) {
        // Posted to the UI thread because the adapter must be notified there, while this callback
        // may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                marketAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFetchFailed() {

    }

    @Override
    public void showThemeList(List themeList) {
        marketAdapter.setData(themeList);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        // Offline, no entry opens anything; a toast asks for a connection instead.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (id == IdRes.layout_new_product) {
                // The three category entries differ only in the fixed type code 1, 2 or 3; the
                // other arguments stay 0 and null.
                DialStoreListActivity.startByType(context, 1, 0, null);
            } else if (id == IdRes.layout_recommend) {
                DialStoreListActivity.startByType(context, 2, 0, null);
            } else if (id == IdRes.layout_dynamic) {
                DialStoreListActivity.startByType(context, 3, 0, null);
            } else if (id == IdRes.layout_custom) {
                // Custom dials need the watch info. Without it a toast with error code 20001 is
                // shown and nothing opens.
                if (UserOperationManager.get().getWatchInfo() == null) {
                    showToast("Server configuration error , Error code is 20001");
                    return;
                }
                DialCustomHomeActivity.start(context, 0);
            }
        } else {
            showToast(getString(StringRes.string_connect_net));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        // Delivered on the main thread, so the adapter can be refreshed directly.
        if (event != null) {
            if ("receive_dial_buy_update".equals(event.getKey())) {
                WatchFaceData watchFace = (WatchFaceData) event.getValue();
                List<ServerThemeHomeBean> items = (List<ServerThemeHomeBean>) marketAdapter.getItems();
                // Stops at the first face with the same id, copies its flag and refreshes once. If
                // no face matches, the list is left unchanged.
                for (ServerThemeHomeBean item : items) {
                    List<WatchFaceData> datas = item.getWatchFaces();
                    for (WatchFaceData data : datas) {
                        if (data.getId() == watchFace.getId()) {
                            data.setBuyed(watchFace.isBuyed());
                            marketAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both theme list callbacks check the network before opening a screen and show the same toast
     * when offline.
     */
    private void setupMarketListener() {
        marketAdapter.setListener(new DialMarketAdapter.ThemeListener() {
            @Override
            public void onThemeMoreClick(ServerThemeHomeBean normalTheme) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    // The title falls back to the English name when the theme name is empty, and a
                    // Chinese locale uses the Chinese name instead. Example: theme name "" and
                    // English name "Sport" in a non-Chinese locale give "Sport".
                    String name = normalTheme.getThemeName();
                    if (TextUtils.isEmpty(name)) {
                        name = normalTheme.getEnName();
                    }
                    DialStoreListActivity.startById(context, normalTheme.getId(), normalTheme.getNo(), NumberUtils.isChineseLanguage() ? normalTheme.getCnName() : name, 0, null);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }

            @Override
            public void onWatchFaceClick(int position, int pageIndex, WatchFaceData watchFaceData, ServerThemeHomeBean normalTheme) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    DialDetailsActivity.start(context, watchFaceData);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }

            }
        });
    }

    @Override
    public void onIndexLoaded(ServerWatchFaceIndexBean index) {

    }

    @Override
    public void showBanner(List data) {
        // A null or empty list hides the banner rather than leaving an empty carousel on screen.
        if (data == null || data.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            bannerAdapter.setDatas(data);
        }
    }

    @Override
    public void onBluetoothReady() {

    }
}
