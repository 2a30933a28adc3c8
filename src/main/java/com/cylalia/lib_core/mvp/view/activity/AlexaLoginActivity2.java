/*
 * Shows a one-button Alexa sign-in screen: pressing btn_login stores ALEXA_LOGIN as true through
 * SPUtils, posts an alexa_login KeyValuePair on the default EventBus and finishes. start launches
 * it with a plain Intent from any Context. initEvents must find the button and register this
 * activity as its listener before a press is handled.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;

import contract2.ShutdownView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AlexaLoginActivity2 extends BaseActivity {

    private Button btnLogin;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlexaLoginActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_login2;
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
        btnLogin = findViewById(IdRes.btn_login);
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
        if (id == IdRes.btn_login) {
            // Matches the login branch of AlexaLoginActivity: the flag is set to true, but no
            // token is written.
            SPUtils.put(context, "ALEXA_LOGIN", true);
            EventBus.getDefault().post(new KeyValuePair("alexa_login"));
            finish();
        }
    }
}
