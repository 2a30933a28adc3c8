/*
 * Shows the user's dial orders in a vertical list with pull-to-refresh. The presenter's load call
 * runs in initData2, on each pull and on each new intent, and its answer arrives through
 * showOrders or onLoadFail, which fill the adapter and close the refresh animation. Tapping an
 * order opens its details only while a network connection exists. An EventBus message keyed
 * "receive_dial_order_update" marks the matching order as paid in place, without reloading.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.OrderItemAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.FirmwareInfoPresenter;
import com.cylalia.lib_core.tool.NetworkUtils;

import app.callback.FailureListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import contract2.OrderPresenter;
import contract2.OrderView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 表盘订单列表
 */
public class DialOrderListActivity extends BaseActivity<OrderPresenter> implements OrderView, FailureListener {
    /**
     * Created at field initialisation, so the adapter exists whether bindItemListener (from
     * initData2) or initEvents runs first.
     */
    private OrderItemAdapter adapter = new OrderItemAdapter();
    /**
     * Assigned in initEvents; showOrders and onLoadFail dereference it, so presenter answers must
     * not arrive before that.
     */
    private SmartRefreshLayout refreshLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialOrderListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_order_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Starts the first load; its result is expected through the OrderView callbacks further
        // down.
        presenter.loadFirmwareInfo();

        bindItemListener();
    }

    @Override
    protected void setupStatusBar() {
        contentLayout.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_my_order));

        RecyclerView rvList = findViewById(IdRes.rv_list);

        refreshLayout = findViewById(IdRes.order_refreshLayout);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        // The activity itself is the listener through FailureListener, whose onPullRefresh repeats
        // the load.
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used, so the list always holds what one load returned.
        refreshLayout.setEnableLoadMore(false);
    }

    private void bindItemListener() {
        adapter.setListener(new OrderItemAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(PayOrder order) {
                // Without a connection the user gets a toast and no navigation happens.
                if(!NetworkUtils.isNetworkConnected(context)){
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                DialOrderDetailsActivity.start(context, order);
            }
        });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected OrderPresenter createPresenter() {
        return new FirmwareInfoPresenter(this);
    }

    // Pull-to-refresh: reload the order list
    @Override
    public void onPullRefresh(RefreshLayout layout) {
        presenter.loadFirmwareInfo();
    }

    @Override
    public void showOrders(List orders) {
        adapter.setData(orders);

        // Closes the refresh as successful; needed for loads started from initData2 or onNewIntent
        // as well as for pulls.
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadFail() {
        refreshLayout.finishRefresh(false);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair pair) {
        // Any other key or a null message is ignored.
        if (pair != null && "receive_dial_order_update".equals(pair.getKey())) {
            PayOrder order = (PayOrder) pair.getValue();
            WatchFaceData data = order.getWatchFace();

            List<PayOrder> orders = adapter.getOrders();
            for(PayOrder od : orders){
                // Orders are matched by out-trade number; the break means only the first match is
                // updated.
                if(od.getOutTradeNo().equals(order.getOutTradeNo())){
                    od.getWatchFace().setBuyed(data.isBuyed());
                    // Besides copying the bought flag, the order is forced to "SUCCESS", and the
                    // whole list is redrawn.
                    od.setPayStatus("SUCCESS");

                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An existing instance that receives a new intent reloads the list rather than showing
        // stale data.
        presenter.loadFirmwareInfo();
    }
}
