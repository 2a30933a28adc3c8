/*
 * Shows a three-column grid of watch faces for a category chosen by the "type" extra, or for a
 * theme chosen by the "id" extra, with pull-to-refresh and load-more. loadFirstPage and
 * loadNextPage choose the source: presenter calls for categories, and for themes either the
 * Bluetooth client's paged loader (watch type 8) or a single presenter.loadThemeDials call.
 * Results come back through the DialfaceView callbacks or an inline DialDataCallback, and each one
 * fills the shared adapter, shows or hides the empty layout, and closes the refresh or load-more
 * indicator. pageIndex, hasNextPage and dialList hold the paging state shared by these paths, and
 * bus events update purchase flags in place.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppLifecycleManager;
import app.account.BluetoothStateHolder;
import app.callback.FailureListener;
import app.callback.SuccessListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.DialStoreListAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter2;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SizedColorSpan;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import contract2.DialfaceContract;
import contract2.DialfaceView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 表盘列表详情界面
 */
public class DialStoreListActivity2 extends BaseBluetoothDataActivity<DialfaceContract> implements DialfaceView, FailureListener, SuccessListener {
    /**
     * The single grid adapter; every result path replaces its whole data set through setDatas
     * rather than inserting items.
     */
    private final DialStoreListAdapter2 adapter = new DialStoreListAdapter2();
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyDesc;
    /**
     * Stays -1 when the intent has no "id"; the theme path is used only when dialType is also -1.
     */
    private int themeId = -1;
    private String themeNo;
    /**
     * -1 when the intent has no "type"; values 1 to 6 select the loader in loadFirstPage and
     * loadNextPage.
     */
    private int dialType;
    /**
     * 1-based page number, reset to 1 by loadFirstPage and incremented before each next-page
     * request.
     */
    private int pageIndex = 1;
    /**
     * Read by onPullLoadMore to decide between requesting another page and showing the "no more"
     * toast.
     */
    private boolean hasNextPage = true;
    private TextView couponCount;
    private int postIndex;
    private ArrayList syncData;
    private InstallProgressDialog installDialog;
    /**
     * Path reported by onDownloadStarted.
     */
    private String downloadPath;
    /**
     * Accumulated list for paged results: created empty in initEvents, replaced by a first page
     * and appended to by later pages.
     */
    private List dialList;

    @Override
    public void showDialList(List watchFaceList) {
        if (watchFaceList.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(watchFaceList);
        refreshLayout.finishRefresh(true);
    }


    /**
     * The list arrives whole, so hasNextPage is cleared and a later pull-up only shows the "no
     * more" toast; both indicators are closed because either gesture may have started the request.
     */
    @Override
    public void showMyDialList(List watchFaceList) {
        if (watchFaceList.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(watchFaceList);
        hasNextPage = false;
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void showDialResults(List watchFaceList) {
        if (watchFaceList.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(watchFaceList);
        refreshLayout.finishRefresh(true);
    }

    /**
     * Page 1 replaces dialList and ends a refresh; any other page is appended and ends a
     * load-more. isNextPage is compared case-insensitively with "y" and null counts as no next
     * page. Example: page 1 brings 15 items with "Y" (more pages), then page 2 brings 7 with "n",
     * giving 22 items and no further page.
     */
    @Override
    public void showDialPage(DialBean dialBean) {
        if (dialBean != null) {
            if (dialBean.getPageNum() == 1) {
                String nextPage = dialBean.getIsNextPage();
                if (nextPage != null && nextPage.equalsIgnoreCase("y")) {
                    hasNextPage = true;
                } else {
                    hasNextPage = false;
                }
                dialList = dialBean.getList();
                if (dialList.size() > 0) {
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.setDatas(dialList);
                refreshLayout.finishRefresh(true);
            } else {
                String nextPage = dialBean.getIsNextPage();
                if (nextPage != null && nextPage.equalsIgnoreCase("y")) {
                    hasNextPage = true;
                } else {
                    hasNextPage = false;
                }
                List<WatchFaceData> list = dialBean.getList();
                // Appends to whatever dialList holds, which is the page-1 list or the empty list
                // from initEvents.
                dialList.addAll(list);
                if (dialList.size() > 0) {
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.setDatas(dialList);
                refreshLayout.finishLoadMore(true);
            }
        } else {
            // A null page ends paging and closes both indicators, since it is unknown whether a
            // refresh or a load-more asked for it.
            hasNextPage = false;
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Title choice: a Chinese locale uses cnName; otherwise themeName, falling back to enName when
     * themeName is empty.
     */
    @Override
    public void showThemeHome(ServerThemeHomeBean serverThemeHomeBean) {
        String themeName = serverThemeHomeBean.getThemeName();
        String title = TextUtils.isEmpty(themeName) ? serverThemeHomeBean.getEnName() : themeName;
        setToolbarTitle(NumberUtils.isChinese() ? serverThemeHomeBean.getCnName() : title);
        if (serverThemeHomeBean.getWatchFaces().size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(serverThemeHomeBean.getWatchFaces());
        refreshLayout.finishRefresh(true);
    }

    /**
     * Reads the extras, starts the first load, then sets the empty-state image and text for the
     * type; types 4 and 5 have no branch and keep the layout defaults. emptyImage and emptyDesc
     * must already have been found by initEvents.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        dialType = getIntent().getIntExtra("type", -1);
        themeId = getIntent().getIntExtra("id", -1);
        postIndex = getIntent().getIntExtra("post_index", 0);
        syncData = (ArrayList) getIntent().getSerializableExtra("syncData");
        loadFirstPage();
        if (dialType != -1) {
            if (dialType == 1) {
                emptyImage.setImageResource(DrawableRes2.new_merchandise_default);
                emptyDesc.setText(StringRes.app_dial_empty_des2);
            } else if (dialType == 2) {
                emptyImage.setImageResource(DrawableRes2.popular_default);
                emptyDesc.setText(StringRes.app_dial_empty_des3);
            } else if (dialType == 3) {
                emptyImage.setImageResource(DrawableRes2.dynamics_zone_default);
                emptyDesc.setText(StringRes.app_dial_empty_des4);
            } else if (dialType == 6) {
                emptyImage.setImageResource(DrawableRes2.pay_index_dial_default);
                emptyDesc.setText(StringRes.app_dial_empty_des1);
            }

        } else {
            emptyImage.setImageResource(DrawableRes2.dynamics_zone_default);
            emptyDesc.setText(StringRes.string_app_dial_cut_video_load);
        }
    }

    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_store_list2;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        emptyLayout = findViewById(IdRes.rl_empty);
        emptyImage = findViewById(IdRes.iv_pay);
        couponCount = findViewById(IdRes.tv_coupon_count);
        emptyDesc = findViewById(IdRes.tv_empty_des);
        refreshLayout = findViewById(IdRes.store_refreshLayout);
        dialList = new ArrayList();
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // The activity itself handles both the refresh and the load-more gesture.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);
        setupAdapterListener();
    }


    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onDataEmpty() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void finishRefreshing() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void finishLoading() {
        refreshLayout.finishRefresh(false);

    }

    /**
     * Closes both indicators so neither spinner stays up after a failed request.
     */
    @Override
    public void onRequestError() {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore();
    }

    /**
     * Only "receive_dial_buy_update" events are handled; their value is cast to WatchFaceData, and
     * the buy flag is copied to the first item with the same id, after which the whole grid is
     * redrawn.
     */
    @Override
    public void onMessageEvent(KeyValuePair mDeviceEvent) {
        if (mDeviceEvent != null && "receive_dial_buy_update".equals(mDeviceEvent.getKey())) {
            WatchFaceData watchFaceData = (WatchFaceData) mDeviceEvent.getValue();
            for (WatchFaceData store : adapter.getItems()) {
                if (store.getId() == watchFaceData.getId()) {
                    store.setBuyed(watchFaceData.isBuyed());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Recomputed on every resume so the coupon banner tracks AppConfig2.selectedIndex. Example: a
     * value of 3 formats "3" into the template, and the span covers from the first "3" in the text
     * for one character, at size 18 in a gold colour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig2.selectedIndex > 0) {
            couponCount.setVisibility(View.VISIBLE);
            String count = String.valueOf(AppConfig2.selectedIndex);
            String strCount = String.format(getString(StringRes.app_obtain_coupon), count);
            SpannableString spannableString = new SpannableString(strCount);
            int start = strCount.indexOf(count);
            int end = start + count.length();
            spannableString.setSpan(new SizedColorSpan(18, Color.parseColor("#EAC578")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponCount.setText(spannableString);
        } else {
            couponCount.setVisibility(View.GONE);
        }
    }

    /**
     * With no next page, the toast is shown and the load-more indicator is closed at once, so no
     * request is made.
     */
    @Override
    public void onPullLoadMore(RefreshLayout refreshLayout) {
        if (hasNextPage) {
            loadNextPage();
        } else {
            showToast(getString(StringRes.app_no_more));
            this.refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        // A refresh always starts again from page 1, discarding the appended pages.
        loadFirstPage();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }


    /**
     * Resets paging and issues the first request with a page size of 15. Types 4 and 5 load whole
     * records with no page arguments. For a theme, watch type 8 uses the Bluetooth client's paged
     * loader and handles its result inline; any other watch type calls loadThemeDials, which takes
     * no page, so load-more is switched off.
     */
    private void loadFirstPage() {
        if (dialType != -1) {
            hasNextPage = true;
            pageIndex = 1;
            String title = "";
            if (dialType == 1) {
                title = getString(StringRes.string_dial_manage_market_new);
                presenter.loadNewDials(pageIndex, 15);
            } else if (dialType == 2) {
                title = getString(StringRes.app_hot_dial);
                presenter.loadHotDials(pageIndex, 15);
            } else if (dialType == 3) {
                title = getString(StringRes.string_dial_manage_type_dynamic);
                presenter.loadDynamicDials(pageIndex, 15);
            } else if (dialType == 4) {
                title = getString(StringRes.string_buy_record);
                presenter.loadBuyRecords();
            } else if (dialType == 5) {
                title = getString(StringRes.string_download_record);
                presenter.loadDownloadRecords();
            } else if (dialType == 6) {
                title = getString(StringRes.app_pay_dial);
                presenter.loadPayDials(pageIndex, 15);
            }
            setToolbarTitle(title);
        } else if (themeId != -1) {
            hasNextPage = true;
            pageIndex = 1;
            // Stores the theme's "no" extra; the title comes straight from the "title" extra.
            themeNo = getIntent().getStringExtra("no");
            String title = getIntent().getStringExtra("title");
            setToolbarTitle(title);
            int watchType = BluetoothStateHolder.getInstance().getWatchType();
            if (watchType == 8) {
                showLoading();
                BluetoothStateHolder.getInstance().getBleClientManager().loadThemeDialPage(pageIndex, 15, themeId, new AppLifecycleManager.DialDataCallback() {
                    @Override
                    public void onError(String message) {
                        showToast(message);
                        hideLoading();
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onLocalDials(List localFaceList) {
                        hideLoading();
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onServerDials(List serverFaceList) {
                        // Replaces the accumulated list. Fewer than 15 items marks the last page
                        // and disables load-more; for example 9 items turns it off, while exactly
                        // 15 leaves it on for another request.
                        DialStoreListActivity2.this.dialList = serverFaceList;
                        if (dialList != null && dialList.size() > 0) {
                            if (dialList.size() < 15) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            emptyLayout.setVisibility(View.INVISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(dialList);
                        hideLoading();
                        refreshLayout.finishRefresh(true);
                    }
                });
            } else {
                presenter.loadThemeDials(themeId);
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    /**
     * Mirrors loadFirstPage, but pageIndex is advanced first so the request asks for the following
     * page. Types 4 and 5 reload their full records again, and the non-paged theme source is
     * called again with load-more turned off.
     */
    private void loadNextPage() {
        if (dialType != -1) {
            pageIndex++;
            String title = "";
            if (dialType == 1) {
                title = getString(StringRes.string_dial_manage_market_new);
                presenter.loadNewDials(pageIndex, 15);
            } else if (dialType == 2) {
                title = getString(StringRes.app_hot_dial);
                presenter.loadHotDials(pageIndex, 15);
            } else if (dialType == 3) {
                title = getString(StringRes.string_dial_manage_type_dynamic);
                presenter.loadDynamicDials(pageIndex, 15);
            } else if (dialType == 4) {
                title = getString(StringRes.string_buy_record);
                presenter.loadBuyRecords();
            } else if (dialType == 5) {
                title = getString(StringRes.string_download_record);
                presenter.loadDownloadRecords();
            } else if (dialType == 6) {
                title = getString(StringRes.app_pay_dial);
                presenter.loadPayDials(pageIndex, 15);
            }
            setToolbarTitle(title);
        } else if (themeId != -1) {
            pageIndex++;
            int watchType = BluetoothStateHolder.getInstance().getWatchType();
            if (watchType == 8) {
                BluetoothStateHolder.getInstance().getBleClientManager().loadThemeDialPage(pageIndex, 15, themeId, new AppLifecycleManager.DialDataCallback() {
                    @Override
                    public void onError(String message) {
                        showToast(message);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onLocalDials(List localFaceList) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onServerDials(List serverFaceList) {
                        // A null list is taken as the end of the theme pages: hasNextPage is
                        // cleared and load-more disabled; a non-null list is appended, and in both
                        // cases the load-more indicator is closed.
                        if (serverFaceList != null) {
                            dialList.addAll(serverFaceList);
                            if (dialList.size() > 0) {
                                emptyLayout.setVisibility(View.INVISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.setDatas(dialList);
                        } else {
                            hasNextPage = false;
                            showToast(getString(StringRes.app_no_more));
                            refreshLayout.finishLoadMore();
                            refreshLayout.setEnableLoadMore(false);
                        }
                        refreshLayout.finishLoadMore(true);
                    }
                });
            } else {
                presenter.loadThemeDials(themeId);
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    private void setupAdapterListener() {
        adapter.setListener(new DialStoreListAdapter2.OnStoreItemClickListener2() {

            @Override
            public void onItemClick(WatchFaceData store, int position) {
                // Details open only with a network connection; otherwise a toast asks the user to
                // connect.
                if (NetworkUtils.isNetworkConnected(context)) {
                    FeatureRouter.getInstance().openDialDetails2(DialStoreListActivity2.this.context, store);
                } else {
                    showToast(getString(StringRes.string_connect_net));
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(String path) {
        // The path is stored on the calling thread, while the dialog update goes through
        // runOnUiThread so this callback can come from any thread.
        this.downloadPath = path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (installDialog != null) {
                    installDialog.setDownloading();
                }
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        // Dismisses the install dialog, if any, and reports the failure on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (installDialog != null) {
                    installDialog.dismiss();
                }
                showToast(getString(StringRes.string_dial_download_file_fail));
            }
        });
    }
}
