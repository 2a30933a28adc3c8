/*
 * Shows the Alexa settings screen for a logged-in user: the current language tag stored through
 * SPUtils under ALEXA_LANGUAGE, a row that opens AlexaLanguageActivity to change it, a review
 * link, and a logout button. initEvents finds the views and registers this activity as their click
 * listener, and initData2 then reads the stored tag, falling back to en-US. onResume reads the tag
 * again so that a tag chosen on the language screen shows on return. Logout clears the stored
 * login flag and token, posts an alexa_logout KeyValuePair on the default EventBus and closes the
 * screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

import contract2.ShutdownView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AlexaHomeActivity extends BaseActivity {

    private TextView tvReview;
    private RelativeLayout rlLanguage;
    private TextView tvLanguageValue;
    private Button btnExitLogin;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_home;
    }

    @Override
    protected ShutdownView createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_alexa));
        // Reads the stored language tag, with en-US when none is stored; the cast expects SPUtils
        // to return a String for a String default.
        String language = (String) SPUtils.get(context, "ALEXA_LANGUAGE", "en-US");
        tvLanguageValue.setText(language);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the refresh if the view has not been found yet.
        if (tvLanguageValue != null) {
            tvLanguageValue.setText((String) SPUtils.get(context, "ALEXA_LANGUAGE", "en-US"));
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).init();
    }

    @Override
    protected void initEvents() {
        tvReview = findViewById(IdRes.tv_alexa_review);
        rlLanguage = findViewById(IdRes.rl_language);
        tvLanguageValue = findViewById(IdRes.tv_language_value);
        btnExitLogin = findViewById(IdRes.btn_exit_login);
        tvReview.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        btnExitLogin.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_alexa_review) {
            // 跳转到评论证书页面
            AlexaDesActivity.start(context);
        } else if (id == IdRes.rl_language) {
            AlexaLanguageActivity.start(context);
        } else if (id == IdRes.btn_exit_login) {
            // 退出登录 清除数据
            SPUtils.put(context, "ALEXA_LOGIN", false);
            SPUtils.put(context, "ALEXA_TOKEN", "");
            // 发送消息
            EventBus.getDefault().post(new KeyValuePair("alexa_logout"));
            // The event is posted before finish, so subscribers hear of the logout after the flag
            // and token have already been cleared.
            finish();
        }
    }
}
