/*
 * Shows the signed-in user's avatar and name, plus four rows leading to the user profile, account
 * details, logout and account deletion. onStart refreshes the header from UserOperationManager
 * each time the screen becomes visible, so edits made on other screens appear on return. A
 * confirmed logout and the presenter's success callback both end in logoutAndExit. That method
 * clears stored account state, disconnects the Bluetooth device, closes this screen and opens
 * login.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.ServicePresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.TipDialogBuilder;

import app.account.BluetoothStateHolder;

import contract2.AccountPresenter;
import contract2.DeleteAccountView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 描述: 账号
 */
public class AccountActivity extends BaseBluetoothDataActivity<AccountPresenter> implements DeleteAccountView {

    private ImageView headImageView;
    private TextView nameText;
    private RelativeLayout userLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout exitLayout;
    private RelativeLayout logoutLayout;

    private void clearAccountData() {
        UserOperationManager.get().clearAccountData();
    }

    /**
     * Account data and user info are cleared and the device is disconnected before this screen
     * finishes and the login screen starts, so login opens after the old session state is gone.
     */
    private void logoutAndExit() {
        clearAccountData();
        UserOperationManager.get().resetUserInfo();

        BluetoothStateHolder.getInstance().disconnectDevice();
        finish();
        LoginActivity.startLogin(context);
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // A new dialog is built on each call; confirm runs the full logout, and cancel only closes
        // the dialog.
        TipDialogBuilder dialog = new TipDialogBuilder(context)
                .build();
        dialog.setDesText(getString(StringRes.string_is_sure_logout));
        dialog.setPosText(getString(StringRes.sure));
        dialog.setListener(new TipDialogBuilder.TipDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                logoutAndExit();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Navigation goes through FeatureRouter rather than an explicit intent, so the router decides
     * how the account screen is opened.
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openAccount(context);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_account;
    }

    /**
     * Presenter success callback: it hides the loading indicator, then logs out the same way a
     * confirmed logout does.
     */
    @Override
    public void onUpdateSuccess() {
        super.onUpdateSuccess();
        hideLoading();
        logoutAndExit();
    }

    /**
     * On failure the user stays signed in and sees only the cancel-account-failed toast.
     */
    @Override
    public void onUpdateFail() {
        super.onUpdateFail();
        hideLoading();
        showToast(getString(StringRes.string_cancel_account_fail));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
    }

    /**
     * Styling follows AppConfig2.darkTheme. Dark theme uses light status text and navigation icons
     * on the toolbar colour; light theme uses dark ones on the background colour. init runs even
     * when the toolbar is hidden, in which case no colours are set here.
     */
    @Override
    protected void setupStatusBar() {
        if (isStatusBarEnabled()) {
            immersionBar = ImmersionBar.with(this);
            if (isToolbarVisible()) {
                if (AppConfig2.darkTheme) {
                    immersionBar
                            .titleBar(toolbar)
                            .statusBarColor(ColorRes.color_toolbar_bg)
                            .statusBarDarkFont(false)
                            .navigationBarColor(ColorRes.color_dark_navigationbar)
                            .navigationBarDarkIcon(false);
                } else {
                    immersionBar
                            .titleBar(toolbar)
                            .statusBarColor(ColorRes.color_bg)
                            .statusBarDarkFont(true)
                            .navigationBarColor(ColorRes.color_write)
                            .navigationBarDarkIcon(true);
                }
            }
            immersionBar.init();
        }
    }

    @Override
    protected void initEvents() {
        // The toolbar takes the page background colour, the same colour the light theme gives the
        // status bar in setupStatusBar.
        toolbar.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
        setToolbarTitle(getString(StringRes.app_account2));
        headImageView = findViewById(IdRes.mine_icon);
        nameText = findViewById(IdRes.mine_name);

        userLayout = findViewById(IdRes.rl_user);
        accountLayout = findViewById(IdRes.rl_account);
        exitLayout = findViewById(IdRes.rl_exit);
        logoutLayout = findViewById(IdRes.rl_logout);
        // All four rows report to onClick, which branches on the view id.
        userLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == IdRes.rl_user) {
            UserInfoActivity.openAbout(context);
        }
        if (vId == IdRes.rl_account) {
            AccountInfoActivity.start(context);
        } else if (vId == IdRes.rl_exit) {
            showLogoutDialog();
        } else if (vId == IdRes.rl_logout) {
            DeleteAccountActivity.start(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A missing user or an empty avatar URL falls back to the default icon, and an empty name
        // falls back to the placeholder nickname string.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getHeadImage())) {
            ImageLoader.with(context).load(serverUserInfo.getHeadImage(), headImageView);
        } else {
            headImageView.setImageResource(DrawableRes2.ic_user_icon_default);
        }
        if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getName())) {
            nameText.setText(serverUserInfo.getName());
        } else {
            nameText.setText(getString(StringRes.string_nickname));
        }
    }

}
