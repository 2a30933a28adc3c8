/*
 * Shows one watch-face payment order passed in the intent as a serializable "order" extra, and
 * lets an unpaid order go back to payment. updateViews fills every field from the order. It runs
 * again when an EventBus purchase update arrives, which also rebroadcasts the changed order. A
 * missing order closes the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NetworkUtils;

import presenter.BasePresenter2;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialOrderDetailsActivity extends BaseActivity {
    /**
     * Read once in initData2; onMessageEvent edits this same object before redrawing.
     */
    private PayOrder order;

    public static void start(Context context, PayOrder payOrder) {
        context.startActivity(new Intent(context, DialOrderDetailsActivity.class).putExtra("order", payOrder));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_order_details;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        order = (PayOrder) getIntent().getSerializableExtra("order");
        updateViews();
    }

    /**
     * Looks the views up on each call, so it can be run again after the order changes.
     */
    private void updateViews() {
        if (order != null) {
            AppCompatImageView imageView = findViewById(IdRes.iv_icon);
            TextView orderNoView = (AppCompatTextView) findViewById(IdRes.tv_order_number);
            TextView payTimeView = (AppCompatTextView) findViewById(IdRes.tv_time);
            TextView priceView = (AppCompatTextView) findViewById(IdRes.tv_amount);
            TextView payTypeView = (AppCompatTextView) findViewById(IdRes.tv_pay_type);
            TextView statusView = (AppCompatTextView) findViewById(IdRes.tv_state);
            View button = (AppCompatButton) findViewById(IdRes.btn_goto_pay);
            String status;
            // Only the exact status "SUCCESS" counts as paid. Any other value, null included,
            // shows unpaid with a visible pay button that has this activity as its listener.
            if ("SUCCESS".equals(order.getPayStatus())) {
                status = getString(StringRes.string_pay_succeed);
                priceView.setTextColor(getResources().getColor(ColorRes.color_75DA97));
                button.setVisibility(View.GONE);
            } else {
                status = getString(StringRes.string_pay_unpaid);
                priceView.setTextColor(getResources().getColor(ColorRes.color_FF2424));
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
            }
            ImageLoader.getInstance(context).loadImage(order.getWatchFace().getPreview(), imageView);
            orderNoView.setText(getString(StringRes.string_order_no) + ":" + order.getOutTradeNo());
            statusView.setText(getString(StringRes.string_order_status) + ":" + status);
            // The amount is divided by 100 and shown with two decimals: 1990 becomes "￥19.90".
            // Locale.US keeps the dot as separator in any device language.
            priceView.setText("￥" + String.format(Locale.US, "%.2f", order.getAmount() / 100.0d));
            payTimeView.setText(getString(StringRes.string_pay_time) + ":" + order.getCreateTime());
            // Any pay type other than "WechatPay" is shown with the Ali payment label.
            payTypeView.setText(getString(StringRes.string_pay_type)
                    + ":" + getString("WechatPay".equals(order.getPayType()) ? StringRes.string_pay_wechat : StringRes.string_pay_ali));

        } else {
            finish();
        }
    }

    @Override
    protected void setupStatusBar() {
        // Besides the status bar, sets a fixed page background and a white toolbar.
        contentLayout.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this)
                .statusBarColor(ColorRes.color_write)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_order_details));
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClickView(View v) {
        if (v.getId() == IdRes.btn_goto_pay) {
            // Going back to payment needs a network; offline, a toast is shown instead.
            if (NetworkUtils.isNetworkConnected(context)) {
                DialDetailsActivity.startForOrder(context, order);
            } else {
                showToast(getString(StringRes.string_connect_net));
            }
        }
    }

    /**
     * Delivered on the main thread, so updateViews can touch the views directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        if (event != null) {
            // A purchase update for any watch face marks this order paid, because the face id is
            // not compared with the order's. The view is then redrawn, and a
            // receive_dial_order_update KeyValuePair carrying the order is handed to EventBus.
            if ("receive_dial_buy_update".equals(event.getKey())) {
                WatchFaceData watchFace = (WatchFaceData) event.getValue();
                if (watchFace != null && order != null) {
                    order.getWatchFace().setBuyed(watchFace.isBuyed());
                    order.setPayStatus("SUCCESS");
                    updateViews();
                    EventBus.getDefault().post(new KeyValuePair("receive_dial_order_update", order));
                }
            }
        }
    }
}
