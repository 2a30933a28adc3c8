/*
 * Shows the Alexa sign-in screen with a review link and a login button. The review link opens
 * AlexaDesActivity. The login button stores ALEXA_LOGIN as true through SPUtils, posts an
 * alexa_login KeyValuePair on the default EventBus and finishes. AlexaGuideActivity opens this
 * screen through start when the guide is skipped or completed.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

import contract2.ShutdownView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AlexaLoginActivity extends BaseActivity {

    private TextView tvReview;
    private Button btnLogin;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlexaLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_login;
    }

    @Override
    protected ShutdownView createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_alexa));
    }

    @Override
    protected void initEvents() {
        tvReview = findViewById(IdRes.tv_review);
        btnLogin = findViewById(IdRes.btn_login);
        tvReview.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_review) {
            // 跳转到评论证书页面
            AlexaDesActivity.start(context);

        } else if (id == IdRes.btn_login) {
            // 登录 设置登录标志 发送通知
            SPUtils.put(context, "ALEXA_LOGIN", true);
            // Only the flag is written here; ALEXA_TOKEN is not set.
            EventBus.getDefault().post(new KeyValuePair("alexa_login"));
            // Finishing returns to the screen below it, because AlexaGuideActivity finishes itself
            // before opening this one.
            finish();
        }
    }
}
