/*
 * Test screen that binds three buttons, an auth-key label and a WebView, and registers the
 * activity itself as the click listener for the buttons. No click handling or WebView setup is
 * defined in this class.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;

/**
 * 微信测试页面
 */
public class WXTestActivity extends BaseActivity {

    private View obtainAuthKeyButton, obtainQrButton, stopStateButton;
    /**
     * Protected, unlike the buttons, so subclasses can fill the label and load pages.
     */
    protected TextView authKeyText;
    protected WebView webView;

    /**
     * The launch is handed to FeatureRouter.openWxTest rather than building an Intent here.
     */
    public static void startWXTest(Context context) {
        FeatureRouter.getInstance().openWxTest(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_test;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle("微信测试");
        obtainAuthKeyButton = findViewById(IdRes.btn_obtainAuthKey);
        authKeyText = findViewById(IdRes.tv_currentAuthKey);
        obtainQrButton = findViewById(IdRes.btn_obtainQr);
        stopStateButton = findViewById(IdRes.btn_stop_state);
        webView = findViewById(IdRes.webview);

        // The activity itself receives these clicks, so the handling for these ids must come from
        // the base class's click dispatch or a subclass.
        obtainAuthKeyButton.setOnClickListener(this);
        obtainQrButton.setOnClickListener(this);
        stopStateButton.setOnClickListener(this);
    }
}
