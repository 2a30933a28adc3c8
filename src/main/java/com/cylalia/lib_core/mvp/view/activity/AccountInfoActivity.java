/*
 * Shows how the current account signs in, chosen by the integer loginType from ServerUserInfo.
 * Each handled type sets the icon and label, whether the contact heading and the email or phone
 * row appear, and whether password reset is offered. The reset row opens VerCodeActivity with mode
 * 2 and the email for types 0 and 11, and with mode 1 and the phone otherwise; the cancel row
 * opens DeleteAccountActivity. No presenter is used, and initData2 needs the views bound in
 * initEvents.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.LogUtils;

import presenter.BasePresenter2;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 描述：账号信息
 */
public class AccountInfoActivity extends BaseActivity {

    private TextView contractText;
    private RelativeLayout phoneLayout;
    private TextView phoneValueText;
    private RelativeLayout emailLayout;
    private TextView emailValueText;
    private ImageView typeIcon;
    private TextView loginTypeText;
    private TextView resetPwdText;
    private RelativeLayout resetPwdLayout;
    private RelativeLayout cancelLayout;

    /**
     * 启动入口
     */
    public static void start(Context context) {
        // Explicit intent with no extras; every value shown comes from UserOperationManager when
        // the screen is filled.
        Intent starter = new Intent(context, AccountInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter: this screen only reads user info from UserOperationManager and starts
        // other screens.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_account_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_account_title));

        // With no user info, or with a loginType not handled below (for example 5 or 12), every
        // view keeps its layout defaults.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null) {
            LogUtils.info("hq", userInfo.toString());

            int loginType = userInfo.getLoginType();
            // Types 0 and 11 are the email accounts: the contact heading and the email row are
            // shown with the stored email, and the label is the username string. Type 0 offers
            // password reset; type 11 hides it.
            if (loginType == 0) {
                contractText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);

                emailValueText.setText(userInfo.getEmail());
                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.email_icon_2));
                loginTypeText.setText(getString(StringRes.string_edit_username));
                resetPwdText.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.VISIBLE);
            } else if (loginType == 1) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.wechat_icon_2));
                loginTypeText.setText(getString(StringRes.app_wechat));

                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 2) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.qq_icon));
                loginTypeText.setText(getString(StringRes.app_qq));

                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 3) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.facebook_icon));
                loginTypeText.setText(getString(StringRes.app_facebook));

                resetPwdText.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 4) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.twitter_icon));
                loginTypeText.setText(getString(StringRes.app_twitter));

                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 7) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.google_icon));
                loginTypeText.setText(getString(StringRes.app_google));

                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 6) {
                contractText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);

                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.ic_user_icon_default));
                loginTypeText.setText(getString(StringRes.app_visitor));

                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            } else if (loginType == 8) {
                contractText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);

                phoneValueText.setText(userInfo.getPhone());
                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.mobile_phone_icon_2));
                loginTypeText.setText(getString(StringRes.app_phone_number));

                resetPwdText.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.VISIBLE);
            } else if (loginType == 9) {
                contractText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);

                phoneValueText.setText(userInfo.getPhone());
                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.mobile_phone_icon_2));
                loginTypeText.setText(getString(StringRes.app_phone_number));

                resetPwdText.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.VISIBLE);
            } else if (loginType == 10) {
                contractText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);

                phoneValueText.setText(userInfo.getPhone());
                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.mobile_phone_icon_2));
                loginTypeText.setText(getString(StringRes.app_phone_number));

                resetPwdText.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.VISIBLE);
            } else if (loginType == 11) {
                contractText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);

                emailValueText.setText(userInfo.getEmail());
                typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.email_icon_2));
                loginTypeText.setText(getString(StringRes.string_edit_username));
                resetPwdText.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initEvents() {
        contractText = findViewById(IdRes.tv_contract);
        phoneLayout = findViewById(IdRes.rl_phone);
        phoneValueText = findViewById(IdRes.tv_phone_value);
        emailLayout = findViewById(IdRes.rl_email);
        emailValueText = findViewById(IdRes.tv_email_value);

        typeIcon = findViewById(IdRes.iv_type);
        loginTypeText = findViewById(IdRes.tv_login_type);
        resetPwdText = findViewById(IdRes.tv_reset_pwd);
        resetPwdLayout = findViewById(IdRes.rl_reset_pwd);
        cancelLayout = findViewById(IdRes.rl_cancel);
        // Only the reset and cancel rows are clickable; the other views are display only.
        resetPwdLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == IdRes.rl_reset_pwd) {
            // 重置密码
            ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            // Nothing happens if user info has been cleared since the screen was filled.
            if (userInfo != null) {
                // loginType is read again at click time. Among handled types the reset row is
                // visible only for 0, 8, 9 and 10, so 0 leads to email reset and 8 to 10 lead to
                // phone reset.
                int loginType = userInfo.getLoginType();
                if (loginType == 0 || loginType == 11) {
                    // 邮件
                    VerCodeActivity.launch(AccountInfoActivity.this, 2, userInfo.getEmail());
                } else {
                    // 手机号
                    VerCodeActivity.launch(AccountInfoActivity.this, 1, userInfo.getPhone());
                }
            }
        } else if (vId == IdRes.rl_cancel) {
            // 注销账户
            DeleteAccountActivity.start(context);
        }
    }
}
