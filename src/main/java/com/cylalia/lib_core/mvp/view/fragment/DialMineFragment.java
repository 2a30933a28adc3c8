/*
 * Shows the user's own dial area, made of three rows that open the download history (store-list
 * type 5), the purchase history (type 4) and the order list. Clicks are handled in onViewClicked,
 * and the data-loading and list callbacks here do nothing.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialOrderListActivity;
import com.cylalia.lib_core.mvp.view.activity.DialStoreListActivity;
import com.cylalia.lib_core.tool.NetworkUtils;

import java.util.List;

import contract2.ListLoadView;
import contract2.StepView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialMineFragment extends BaseBluetoothDataFragment<StepView> implements ListLoadView {

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_mine;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This fragment listens to all three rows; onViewClicked picks the target by view id.
        rootView.findViewById(IdRes.llt_download_history).setOnClickListener(this);
        rootView.findViewById(IdRes.llt_purchase_history).setOnClickListener(this);
        rootView.findViewById(IdRes.llt_my_order).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected StepView createPresenter() {
        return new DialfacePresenter(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        final int id = view.getId();
        // The network is checked before the id, so an offline tap on any of the three rows shows
        // the same connect-network toast and opens nothing.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (id == IdRes.llt_download_history) {
                DialStoreListActivity.startByType(context, 5, 0, null);
            } else if (id == IdRes.llt_purchase_history) {
                DialStoreListActivity.startByType(context, 4, 0, null);
            } else if (id == IdRes.llt_my_order) {
                DialOrderListActivity.start(context);
            }
        } else {
            showToast(getString(StringRes.string_connect_net));
        }

    }

    @Override
    public void showOrderLists(List inProgressOrderList, List historyLists) {
    }

    @Override
    public void onHistoryLoaded() {

    }
}
