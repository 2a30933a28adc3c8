/*
 * Asks for an Amazon order id and passes it to the presenter. When order data comes back through
 * showAmzOrder, it opens the fast exchange or feedback screen chosen by the type extra.
 * onActivityResult then closes this screen too when a child returns the codes it checks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.mvp.presenter.AmazonOrderPresenter;

import contract2.AmzOrderView;
import contract2.ToastView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AmazonOrderActivity extends BaseActivity<ToastView> implements AmzOrderView {

    private EditText orderEdt;
    private TextView errorTipsTv;

    /**
     * Type extra from the intent, 0 when absent; 1 means fast exchange and 2 feedback, both for
     * the toolbar title and for where a found order is sent.
     */
    private int orderType;

    public static void start(Activity activity, int type) {
        FeatureRouter.getInstance().openAmazonOrder(activity, type);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_check_order;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getIntExtra("type", 0);
        }

        if (orderType == 1) {
            setToolbarTitle(getString(StringRes.string_amz_fast_exchange));

        } else if (orderType == 2) {
            setToolbarTitle(getString(StringRes.string_amz_feedback));
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(ColorRes.color_write)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initEvents() {
        errorTipsTv = findViewById(IdRes.amz_order_error_tips_tv);
        orderEdt = findViewById(IdRes.amz_order_edt);
        findViewById(IdRes.amz_next_iv).setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.amz_next_iv) {
            queryOrder();
        }
    }

    @Override
    protected ToastView createPresenter() {
        return new AmazonOrderPresenter(this);
    }

    private void queryOrder() {
        String orderId = orderEdt.getText().toString();
        // An empty field shows the error tip and sends nothing; the text is not trimmed, so a
        // field of spaces is still sent.
        if ("".equals(orderId)) {
            errorTipsTv.setVisibility(View.VISIBLE);

        } else {
            if (presenter != null) {
                errorTipsTv.setVisibility(View.GONE);
                presenter.showToast(orderId);
            }
        }
    }

    @Override
    public void showAmzOrder(AmzOrderBean bean) {
        errorTipsTv.setVisibility(View.GONE);
        // The exchange screen gets the whole bean as Gson JSON, while the feedback screen gets
        // only the order id.
        String json = new Gson().toJson(bean);
        if (orderType == 1) {
            AmazonFastExchangeActivity.startWithOrder(this, json);

        } else if (orderType == 2) {
            AmazonFeedbackActivity.start(this, bean.getOrderId());
        }
    }

    @Override
    public void showAmzOrderEmpty() {
        // The empty-input tip is reused when the lookup finds no order.
        errorTipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AmazonFeedbackActivity returns 1002 when it finishes, so this screen closes behind it; a
        // 1001 result to request 1001 closes it the same way.
        if ((requestCode == 1001 && resultCode == 1001) ||
                (requestCode == 1002 && resultCode == 1002)) {
            finish();
        }
    }
}
