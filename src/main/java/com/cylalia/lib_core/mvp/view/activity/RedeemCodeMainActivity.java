/*
 * Lets the user type a redeem code and send it to a presenter, which replies through showNotice or
 * showCount. The confirm button unlocks once the input holds at least six characters. A click
 * checks the network first, then whether the user is anonymous. Anonymous users get a dialog
 * offering to log in, which clears local device, sync, preference and user data before opening the
 * login screen. Others trigger presenter.redeemCode. A successful showCount swaps the input layout
 * for a success layout and posts a "query_vip" event.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.RedeemCodePresenter;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.PlateTipDialog;

import app.account.BluetoothStateHolder;

import contract2.ErrorView;
import contract2.NumericView;

import org.greenrobot.eventbus.EventBus;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class RedeemCodeMainActivity extends BaseActivity<ErrorView> implements NumericView {

    private AppCompatEditText codeInput;
    private AppCompatButton confirmButton;
    private View successLayout;
    private View redeemLayout;
    private AppCompatTextView successTip;
    /**
     * Created on the first anonymous confirm click and reused on later clicks instead of being
     * rebuilt.
     */
    private PlateTipDialog anonymousDialog;

    @Override
    public void showNotice(String notice) {
        AppUtils.showToast(notice);
    }

    /**
     * Maps result type n in 1–6 to string app_redeem_type(n−1), so 3 gives app_redeem_type2. Any
     * other value shows the type0 toast and returns before any layout change, so the input form
     * stays on screen.
     */
    @Override
    public void showCount(int type) {
        String redeemResult = "";
        if (type == 1) {
            redeemResult = getString(StringRes.app_redeem_type0);
        } else if (type == 2) {
            redeemResult = getString(StringRes.app_redeem_type1);
        } else if (type == 3) {
            redeemResult = getString(StringRes.app_redeem_type2);
        } else if (type == 4) {
            redeemResult = getString(StringRes.app_redeem_type3);
        } else if (type == 5) {
            redeemResult = getString(StringRes.app_redeem_type4);
        } else if (type == 6) {
            redeemResult = getString(StringRes.app_redeem_type5);
        } else {
            AppUtils.showToast(getString(StringRes.type0));
            return;
        }
        // Only a recognised type reaches here. The input form is hidden and the success view shown
        // in its place.
        redeemLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        //更新vip状态
        EventBus.getDefault().post(new KeyValuePair("query_vip"));
        // The chosen type string is passed as the format argument of the success tip.
        successTip.setText(getString(StringRes.app_redemption_successful_tip, redeemResult));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_redeem_code_main;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_redeem_code));
        codeInput = findViewById(IdRes.et_input);
        confirmButton = findViewById(IdRes.btn_confirm);
        redeemLayout = findViewById(IdRes.layout_redeem);
        successLayout = findViewById(IdRes.layout_redeem_successful);
        successTip = findViewById(IdRes.tv_success_tip);
        // Starts disabled. The watcher below re-evaluates the button on every edit.
        confirmButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters, including spaces, so "ABC12" keeps it disabled and
                // "ABC123" enables it. Deleting back to five characters disables it again.
                confirmButton.setEnabled(s.length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The activity itself is the click listener, and onClickView below matches the button id.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // 验证兑换码
        if (view.getId() == IdRes.btn_confirm) {
            // Whitespace around the code is trimmed here, while the enable check above counted the
            // untrimmed length.
            String code = codeInput.getText().toString().trim();
            hideKeyboard();
            // The network check comes before the anonymity check, so an offline anonymous user
            // gets the network toast, not the dialog.
            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(StringRes.string_connect_net));
                return;
            }
            if (UserOperationManager.get().isAnonymous()) {
                if (anonymousDialog == null) {
                    anonymousDialog = new PlateTipDialog(this);
                }
                // On each anonymous click the same dialog is shown again and its text, buttons and
                // listener are set anew, replacing the previous listener.
                anonymousDialog.show();
                anonymousDialog.setTipText(getString(StringRes.app_redeem_anonymity_user_tip));
                anonymousDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
                anonymousDialog.setListener(new PlateTipDialog.PlateTipListener() {
                    @Override
                    public void onConfirm() {
                        // Local state is cleared before the login screen opens. An anonymous user
                        // never reaches presenter.redeemCode from this dialog.
                        UserOperationManager.get().resetDeviceAdapterData();
                        HealthSyncManager.getInstance().clearWeekSync();
                        resetUserData();
                        UserOperationManager.get().resetUserInfo();
                        BluetoothStateHolder.getInstance().disconnectDevice();
                        LoginActivity.startLogin(context);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                presenter.redeemCode(code);
            }
        }
    }

    /**
     * 删除用户数据
     */
    private void resetUserData() {
        //先清除所有的缓存数据
        SPUtils.getEditor(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE_NAME, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
    }

    @Override
    protected ErrorView createPresenter() {
        // The presenter is built with this activity as its view.
        return new RedeemCodePresenter(this);
    }

}
