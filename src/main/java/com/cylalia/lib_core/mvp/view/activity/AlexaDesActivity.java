/*
 * Shows the Alexa description layout with the toolbar hidden and a back image that closes the
 * screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseActivity;

import contract2.ShutdownView;

import res.LayoutRes;
import res.StringRes;
import res.IdRes;

public class AlexaDesActivity extends BaseActivity {
    private ImageView backImage;


    public static void start(Context context) {
        Intent intent = new Intent(context, AlexaDesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_des;
    }

    @Override
    protected ShutdownView createPresenter() {
        // No presenter is created for this page.
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_alexa));
    }

    @Override
    protected void initEvents() {
        backImage = findViewById(IdRes.iv_back);
        backImage.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        // With the toolbar hidden, iv_back supplies the back action instead.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first, then a tap on iv_back finishes the activity.
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }
}
