/*
 * Shows a watch-face history in a three-column grid, loaded by a DialfacePresenter2 through
 * requestDialHistory(false) on the first data load and on each pull-to-refresh. The presenter
 * replies through the DialfaceView callbacks. A successful list callback swaps in the whole new
 * list, shows or hides the empty layout and ends the refresh as a success, while a list failure
 * ends it as a failure. An event-bus message keyed receive_dial_buy_update updates one listed
 * item's bought flag. Item taps open the details screen only when the network is connected.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.DialStoreListAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter2;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import app.callback.FailureListener;

import contract2.DialfaceContract;
import contract2.DialfaceView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.List;

public class DialHistoryPayFragment extends BaseBluetoothDataFragment<DialfaceContract> implements
        DialfaceView,
        FailureListener {


    /**
     * Shown when a result is empty and set to INVISIBLE, which keeps its layout space, when a
     * result has entries.
     */
    private RelativeLayout emptyView;

    private final DialStoreListAdapter2 adapter =  new DialStoreListAdapter2();//表盘适配器
    private SmartRefreshLayout refreshLayout;//刷新
    private String dialPath;
    private InstallProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_history;
    }

    @Override
    protected DialfaceContract createPresenter() {
        // Because this fragment is passed as the view, presenter results come back through the
        // callbacks further down.
        return new DialfacePresenter2(this);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        emptyView = rootView.findViewById(IdRes.rl_empty);

        //数据列表
        RecyclerView rv_list = rootView.findViewById(IdRes.rv_list);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(IdRes.store_refreshLayout);//刷新

        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);

        //设置刷新
        refreshLayout.setOnRefreshListener(this);
        // Load-more is disabled, so each reply from the presenter replaces the full list instead
        // of adding a page.
        refreshLayout.setEnableLoadMore(false);
        initAdapterListener();
    }


    /**
     * When the network check fails, the tap shows a toast and the details screen is not opened.
     */
    private void initAdapterListener() {
        adapter.setListener(new DialStoreListAdapter2.OnStoreItemClickListener2() {
            @Override
            public void onItemClick(WatchFaceData watchFace, int position) {
                //判断联网
                if (NetworkUtils.isNetworkConnected(context)) {
                    FeatureRouter.getInstance().openDialDetails2(context, watchFace);
                }else{
                    showToast(getString(StringRes.string_connect_net));
                }
            }
        });

    }

    @Override
    protected void initData() {
        requestDialList();

    }

    //刷新时重新请求列表
    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        requestDialList();
    }

    /**
     * Passes false, while DialHistoryFreeFragment passes true and uses another layout; nothing
     * else differs between them.
     */
    private void requestDialList() {
        ((DialfaceContract) presenter).requestDialHistory(false);
    }

    @Override
    protected void initListeners() {

    }





    @Override
    public boolean needsEventBus() {
        return true;
    }

    /**
     * The value is cast to WatchFaceData. Items are scanned in order, and the first one whose
     * getId equals the update's id gets its isBuyed value, the whole list is redrawn and the loop
     * ends. For example, with items of ids 3, 7, 7 and an update for 7, only the middle item
     * changes. A null event, another key or no match leaves the list untouched.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        if (event != null) {
            if ("receive_dial_buy_update".equals(event.getKey())) {
                WatchFaceData data = (WatchFaceData) event.getValue();
                    //收到的购买表盘状态，在列表上更新
                for(WatchFaceData dialBean : adapter.getItems()){
                    if (dialBean.getId() == data.getId()) {
                        dialBean.setBuyed(data.isBuyed());//跟新购买状态
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }




    @Override
    public void onDialListFailed() {
        // Ends only the refresh indicator, as failed, and leaves the adapter content as it was.
        refreshLayout.finishRefresh(false);
    }

    /**
     * size() is called on the list, so it must not be null. An empty list still empties the
     * adapter and ends the refresh as a success.
     */
    @Override
    public void onDialListLoaded(List dialBeanList) {
        if (dialBeanList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);//当表盘列表有数据时隐藏 空布局
        } else {
            emptyView.setVisibility(View.VISIBLE);//当表盘列表无数据时显示 空布局
        }
        adapter.setDatas(dialBeanList);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onDialListRefreshFailed() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDialListRefreshed(List dialBeanList) {
        if (dialBeanList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);//当表盘列表有数据时隐藏 空布局
        } else {
            emptyView.setVisibility(View.VISIBLE);//当表盘列表无数据时显示 空布局
        }
        adapter.setDatas(dialBeanList);
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onWatchFaceListLoaded(List watchFaceList) {
        if (watchFaceList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);//当表盘列表有数据时隐藏 空布局
        } else {
            emptyView.setVisibility(View.VISIBLE);//当表盘列表无数据时显示 空布局
        }
        adapter.setDatas(watchFaceList);
        refreshLayout.finishRefresh(true);
    }

    /**
     * Handles getWatchFaces(), which must not be null, just as the other list callbacks handle
     * their list.
     */
    @Override
    public void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean) {
        if(TextUtils.isEmpty(serverThemeHomeBean.getThemeName())){
            serverThemeHomeBean.getEnName();
        }

        if (serverThemeHomeBean.getWatchFaces().size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);//当表盘列表有数据时隐藏 空布局
        } else {
            emptyView.setVisibility(View.VISIBLE);//当表盘列表无数据时显示 空布局
        }
        adapter.setDatas(serverThemeHomeBean.getWatchFaces());
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onWatchFaceListFailed() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDialFileDownloadStarted() {

    }

    @Override
    public void onDialInstallFailed() {

    }

    @Override
    public void onDialFileDownloadProgress(int i) {

    }

    /**
     * Posting through runOnUiThread keeps the dismissal and the toast on the main thread whatever
     * thread reports the failure, and getActivity() must not be null then.
     */
    @Override
    public void onDialFileDownloadFailed() {
        getActivity().runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showToast(getString(StringRes.string_dial_download_file_fail));
        });

    }

    @Override
    public void onDialInstallSucceeded() {

    }

    @Override
    public void onDialDetailLoaded(DialBean bean) {

    }

    /**
     * dialPath is set right away on the calling thread, and only the dialog change is posted to
     * the main thread.
     */
    @Override
    public void onDialFileDownloaded(String dialFilePath) {
        dialPath = dialFilePath;
        getActivity().runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.setReadyToInstall();
            }
        });
    }
}
