/*
 * Shows store watch faces in a two-column grid. The launch extras decide the list: a type from 1
 * to 5 selects new, hot, dynamic, bought or downloaded dials, otherwise a theme id loads that
 * theme's dials, and pull-to-refresh repeats the same choice. The presenter answers through
 * several show callbacks that each replace the adapter items and close the refresh as successful,
 * while the error and empty callbacks close it as failed. Tapping a face needs a network
 * connection, and an EventBus message keyed "receive_dial_buy_update" updates the bought flag of
 * the matching face in place.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.DialStoreListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import app.callback.FailureListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import contract2.DialfaceContract;
import contract2.DialfaceView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialStoreListActivity extends BaseBluetoothDataActivity<DialfaceContract> implements DialfaceView, FailureListener {
    private final DialStoreListAdapter adapter = new DialStoreListAdapter();
    private InstallProgressDialog installDialog;

    private String filePath;
    private String dialNo;
    /**
     * Stays -1 when no type extra was passed, which sends loadStoreData to the theme-id branch.
     */
    private int type;
    /**
     * -1 means no theme; if type is also -1, loadStoreData loads nothing and sets no title.
     */
    private int id = -1;
    private SmartRefreshLayout refreshLayout;
    private int postIndex;
    private ArrayList syncData;

    /**
     * Sets no id extra, so id keeps -1 and the type decides the list.
     */
    public static void startByType(Context context, int type, int postIndex, ArrayList syncData) {
        context.startActivity(new Intent(context, DialStoreListActivity.class)
                .putExtra("type", type)
                .putExtra("post_index", postIndex)
                .putExtra("syncData", syncData)
        );
    }

    /**
     * Sets no type extra, so type reads as -1 and the theme branch runs, showing the given title
     * until showThemeHome replaces it.
     */
    public static void startById(Context context, int id, String dialNo, String title, int postIndex, ArrayList syncData) {
        context.startActivity(new Intent(context, DialStoreListActivity.class)
                .putExtra("id", id)
                .putExtra("no", dialNo)
                .putExtra("title", title)
                .putExtra("post_index", postIndex)
                .putExtra("syncData", syncData)
        );
    }

    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_store_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getIntExtra("id", -1);
        postIndex = getIntent().getIntExtra("post_index", 0);
        syncData = (ArrayList) getIntent().getSerializableExtra("syncData");

        loadStoreData();
    }

    @Override
    protected void setupStatusBar() {
        contentLayout.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        RecyclerView rvList = findViewById(IdRes.rv_list);
        refreshLayout = findViewById(IdRes.store_refreshLayout);

        // Two columns per row.
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        bindItemListener();
    }

    private void bindItemListener() {
        adapter.setListener(new DialStoreListAdapter.OnStoreItemClickListener() {
            @Override
            public void onItemClick(WatchFaceData face, int position) {
                if(!NetworkUtils.isNetworkConnected(context)){
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                DialDetailsActivity.start(context, face);
            }
        });
    }

    private void loadStoreData() {
        String title = "";
        // Type wins over id. Example: startByType with type 2 gives type 2 and id -1, so the hot
        // ranking is shown, hot dials are loaded and the hot title is set. A type other than -1
        // and 1 to 5 loads nothing and sets an empty title.
        if (type != -1) {
            if (type == 1) {
                presenter.loadNewDials();
                title = getString(StringRes.string_dial_manage_market_new);
            } else if (type == 2) {
                // Only the hot list shows rank badges; type never changes for an instance, so this
                // is not reset.
                adapter.setShowHotRank(true);
                presenter.loadHotDials();
                title = getString(StringRes.string_dial_manage_market_hot);
            } else if (type == 3) {
                presenter.loadDynamicDials();
                title = getString(StringRes.string_dial_manage_type_dynamic);
            } else if (type == 4) {
                //购买记录
                presenter.loadBuyRecord();
                title = getString(StringRes.string_buy_record);
            } else if (type == 5) {
                //下载记录
                presenter.loadDownloadRecord();
                title = getString(StringRes.string_download_record);
            }

            setToolbarTitle(title);
        } else if (id != -1) {
            // dialNo is read only on this branch.
            dialNo = getIntent().getStringExtra("no");
            String themeTitle = getIntent().getStringExtra("title");
            setToolbarTitle(themeTitle);

            presenter.loadThemeDials(id);
        }
    }

    @Override
    public void onListError() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showThemeHome(ServerThemeHomeBean data) {
        // Picks the title: themeName, falling back to enName when empty, but cnName replaces
        // either when NumberUtils.isChinese() is true. Example: themeName "" and enName "Sport"
        // gives "Sport", unless isChinese holds.
        String themeName = data.getThemeName();
        if (TextUtils.isEmpty(themeName)) {
            themeName = data.getEnName();
        }

        if (NumberUtils.isChinese()) {
            themeName = data.getCnName();
        }

        setToolbarTitle(themeName);

        adapter.setDatas(data.getWatchFaces());

        refreshLayout.finishRefresh(true);
    }

    @Override
    public void showDialPage(List dialPageList) {
        adapter.setDatas(dialPageList);

        refreshLayout.finishRefresh(true);
    }

    @Override
    public void showDialResults(List dialResultList) {
        adapter.setDatas(dialResultList);

        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMoreFail() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showThemeDials(List datas) {
        adapter.setDatas(datas);

        refreshLayout.finishRefresh(true);
    }

    // Pull-to-refresh: reload the current list
    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        loadStoreData();
    }

    @Override
    public void onListEmpty() {
        // An empty result closes the refresh as failed and leaves the previous items in the
        // adapter.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onDialSelected(DialBean dialBean) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onMessageEvent(KeyValuePair pair) {
        // A null message or any other key is ignored; for this key the value is cast to
        // WatchFaceData.
        if (pair != null && "receive_dial_buy_update".equals(pair.getKey())) {
            WatchFaceData data = (WatchFaceData) pair.getValue();

            List<WatchFaceData> datas = adapter.getItems();

            for (WatchFaceData face : datas) {
                // Faces are matched by id, and the break means only the first match is updated
                // before a full redraw.
                if (face.getId() == data.getId()) {
                    face.setBuyed(data.isBuyed());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDownloadStart(String path) {
        filePath = path;
        // Posted to the UI thread so the dialog is touched there; does nothing while no dialog is
        // present.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (installDialog != null) {
                    installDialog.setReadyToInstall();
                }
            }
        });
    }

    @Override
    public void onDownloadFail() {
        // Both the dismiss and the failure toast run on the UI thread.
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


    @Override
    public void onDownloadCancel() {

    }
}
