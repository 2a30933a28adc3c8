/*
 * Base screen for the points features that gives empty bodies for the integral view callbacks and
 * for a few extra progress, empty, error and store-list hooks, so a subclass overrides only the
 * results it shows. It wires an IntegralPresenter to itself in createPresenter, and that presenter
 * is what subclasses call to request data. Results come back through these callbacks on the same
 * activity instance.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.mvp.presenter.IntegralPresenter;

import java.util.List;

import contract2.IntegralView;
import contract2.VibrationView;

public class IntegralBaseActivity extends BaseActivity<VibrationView> implements IntegralView{
    @Override
    protected int getLayoutId() {
        // Zero here means no layout of its own; each subclass shown returns its own layout id.
        return 0;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showLoading() {

    }
    @Override
    public void showHomePage(IntegralHomePageResponse response) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showStoreGoods(IntegralStoreResponse response) {

    }
    @Override
    public void showIntegralLog(IntegralLogResponse response) {

    }

    public void showProgress() {

    }

    public void hideProgress() {

    }

    public void showEmpty() {

    }

    public void showError() {

    }

    public void onStoreList(List<IntegralStoreResponse.ListDTO> list) {

    }

    @Override
    public void showIntegralLogFailed() {

    }

    @Override
    public void showMineIntegralFailed() {

    }

    @Override
    public void showMineIntegral(IntegralMineResponse response) {

    }

    @Override
    public void showExchangeResult(IntegralExchangeResponse response) {

    }
    @Override
    public void showReceiveResult(IntegralReceiveResponse response) {

    }

    @Override
    protected VibrationView createPresenter() {
        // The presenter gets this activity as its view, so every result it reports lands in the
        // callbacks above, which stay silent unless a subclass overrides them.
        return new IntegralPresenter(this);
    }
}
