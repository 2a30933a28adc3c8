/*
 * Shows the privacy text with three tappable phrases that open WebActivity pages 0, 1 and 8, then
 * waits for the user to accept or decline. Accepting runs enterApp, which records consent and
 * routes to login or main based on saved server user info. Declining finishes every activity in
 * ActivityStack.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;

import manager.ActivityStack;
import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PrivacyPolicyActivity extends BaseActivity {

    public static void launch(Context context) {
        FeatureRouter.getInstance().openPrivacyPolicy(context);
    }

    private TextView contentView;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_privacy_policy;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        String serviceAgreement = getString(StringRes.privacy_policy_service_agreement);
        String clickDesc = getString(StringRes.privacy_policy_click_desc);
        String appChild = getString(StringRes.app_child_privacy);
        // The app name and the three link phrases are filled into the policy template, and each
        // phrase is then located in the result to place its spans.
        String content = getString(StringRes.privacy_policy_content2, getString(StringRes.app_name), clickDesc, serviceAgreement, appChild);
        SpannableString spannableString = new SpannableString(content);
        // Each end is the first match's index plus its length: a 6-character phrase found at 40
        // gives the span 40 to 46. A phrase not found gives index -1, which makes the first
        // setSpan that uses it throw.
        int serviceAgreementEnd = content.indexOf(serviceAgreement) + serviceAgreement.length();
        int clickDescEnd = content.indexOf(clickDesc) + clickDesc.length();
        int appChildEnd = content.indexOf(appChild) + appChild.length();

        // The catch stops a missing phrase from crashing the screen; spans set before the failure
        // stay, and the text is still shown below.
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.start(context, 0);
                }
            }, content.indexOf(serviceAgreement), serviceAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                    ColorRes.color_05B4FA)), content.indexOf(serviceAgreement), serviceAgreementEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.start(context, 1);
                }
            }, content.indexOf(clickDesc), clickDescEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                    ColorRes.color_05B4FA)), content.indexOf(clickDesc), clickDescEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    WebActivity.start(context, 8);
                }
            }, content.indexOf(appChild), appChildEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                    ColorRes.color_05B4FA)), content.indexOf(appChild), appChildEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans are drawn, but taps on them do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Runs after the base setup so that hiding all system bars overrides whatever the base
        // set.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }




    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvents() {
        contentView = findViewById(IdRes.privacy_policy_content);
        findViewById(IdRes.privacy_policy_cancel).setOnClickListener(this);
        findViewById(IdRes.privacy_policy_sure).setOnClickListener(this);
    }

    @Override
    public void onClickView(@NonNull View v) {
        super.onClickView(v);
        if(v.getId() == IdRes.privacy_policy_sure){
            enterApp();
        } else if(v.getId() == IdRes.privacy_policy_cancel){
            // Declining closes every tracked activity instead of entering the app.
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * The consent flag is saved before routing, so it is set whichever screen opens next. Main
     * opens only when the saved JSON parses to a user whose email and password are both non-empty.
     * An empty string, a null parse or either field blank sends the user to login, and this screen
     * then finishes in every case.
     */
    protected void enterApp() {
        MyApp.getInstance().initUmeng();
        SPUtils.put(context, "init_privacy_policy", true);
        String serverInfo = (String) SPUtils.get(context, SPUtils.KEY_SERVER_USER_INFO, "");
        // 优先使用服务器信息判断是否登录
        if (TextUtils.isEmpty(serverInfo)) {
            LoginActivity.startLogin(context);
        } else {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverInfo, ServerUserInfo.class);
            if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getEmail()) && !TextUtils.isEmpty(serverUserInfo.getPassword())) {
                MainBaseActivity.startMain(context);
            } else {
                LoginActivity.startLogin(context);
            }
        }
        finish();
    }

}
