/*
 * Shows a fixed layout with no presenter, data setup or event wiring; start opens it from any
 * Context.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;

import presenter.BasePresenter2;

import res.LayoutRes;

public class GLB3DActivity  extends BaseActivity {
    /**
     * Opens this screen with an explicit Intent carrying no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GLB3DActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_glb3d_activity;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter, as the screen has no data flow.
        return null;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }



    @Override
    protected void initEvents() {

    }
}
