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

/**
 * Every IntegralView callback gets an empty body here, so each screen overrides only the results
 * it uses. Callbacks a subclass leaves alone are dropped silently.
 */
public class IntegralBaseActivity extends BaseActivity<VibrationView> implements IntegralView{
    @Override
    protected int getLayoutId() {
        // The base names no layout. Every concrete screen overrides this.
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
    public void onHomePageResult(IntegralHomePageResponse response) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onStoreResult(IntegralStoreResponse response) {

    }
    @Override
    public void onLogResult(IntegralLogResponse response) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void onStoreList(List<IntegralStoreResponse.ListDTO> list) {

    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void onMineResult(IntegralMineResponse response) {

    }

    @Override
    public void onExchangeResult(IntegralExchangeResponse response) {

    }
    @Override
    public void onReceiveResult(IntegralReceiveResponse response) {

    }

    @Override
    protected VibrationView createPresenter() {
        // The presenter is bound to this view, so query results come back through the callbacks
        // above.
        return new IntegralPresenter(this);
    }
}
