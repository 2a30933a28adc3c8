/*
 * Shows a prompt screen for binding a mail address. It fills the AmazonRandomView with a fixed
 * six-character string and hides the back control. Its next button stores the amz_email_clicked
 * flag as true, opens the user info screen through UserInfoActivity.openAbout and then closes this
 * screen. startForResult only hands the caller and request code to FeatureRouter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AmazonRandomView;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;

/**
 * 绑定亚马逊邮箱提示page
 */
public class AmazonBindMailRandomActivity extends BaseActivity {

    public static void startForResult(Activity activity, int requestCode) {
        FeatureRouter.getInstance().openAmazonBindMailRandom(activity, requestCode);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_mail_bind_random;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    @Override
    protected void initEvents() {
        AmazonRandomView rdv = findViewById(IdRes.amz_randomView);
        rdv.setSixNumber2View("666666");
        findViewById(IdRes.amz_next).setOnClickListener(this);
        // With the back control gone, the next button and the system back key are the only ways
        // out of this screen.
        findViewById(IdRes.back).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.amz_next) {
            SPUtils.put(context, "amz_email_clicked", Boolean.TRUE);
            UserInfoActivity.openAbout(context);
            finish();
        }
    }
}
