/*
 * Splash screen that reads values stored through SPUtils and picks the next screen after a fixed
 * two-second delay. If the privacy policy flag is not set, it goes to the privacy page. Otherwise
 * the stored user JSON is parsed and checked against the identifier that its login type needs, and
 * any failed check routes to login. A valid session publishes the user info to
 * UserOperationManager and then heads to the main screen. Every navigation in this class is posted
 * on one Handler and finishes the splash, and onDestroy clears that handler so no pending jump
 * fires later.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.commonsdk.UMConfigure;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import res.IdRes;
import res.LayoutRes;

public class SplashActivity extends BaseActivity {
    protected RelativeLayout containerLayout;
    protected ImageView splashImage;
    protected RelativeLayout joinVipLayout;
    protected RelativeLayout adOptLayout;
    protected TextView timerText;
    /**
     * Shared by all delayed navigations. It is bound to the looper of the thread that constructs
     * the activity, which is the main thread for a framework-launched activity, so the posted
     * runnables run there.
     */
    protected Handler handler = new Handler();

    /**
     * Called only once the stored session has passed its identifier check. The user info is always
     * published first. Only a VIP record whose appMember has membershipType 1 skips the config
     * data and goes straight to the delayed main navigation. A null total, a null appMember or any
     * other type (for example 2) stores non-null config data and goes through the overridable
     * proceedToMain hook.
     */
    private void routeAfterLogin(ServerUserInfo info, VipTotal total, AppConfigData data) {
        UserOperationManager.get().setServerUserInfo(info);
        if (total == null || total.getAppMember() == null || total.getAppMember().getMembershipType() != 1) {
            if (data != null) {
                UserOperationManager.get().setAppConfigData(data);
            }
            proceedToMain(data);
        } else {
            scheduleMainNavigation();
        }
    }

    private void scheduleLoginNavigation() {
        SplashActivity activity = this;
        // The lambda captures the activity through a local variable. The 2000 ms delay keeps the
        // splash on screen before it leaves.
        handler.postDelayed(() -> activity.goToLogin(), 2000L);
    }

    private void schedulePrivacyNavigation() {
        SplashActivity activity = this;
        handler.postDelayed(() -> activity.goToPrivacyPolicy(), 2000L);
    }

    private void goToLogin() {
        LoginActivity.startLogin(context);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    private void goToMain() {
        MainBaseActivity.startMain(context);
        finish();
    }

    private void goToPrivacyPolicy() {
        PrivacyPolicyActivity.launch(context);
        finish();
    }

    /**
     * Static entry point that works from any Context. Android requires FLAG_ACTIVITY_NEW_TASK when
     * startActivity is called from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the routing is done directly in initData2.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_splash;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // All four values are read up front. With the defaults (false and empty strings), a first
        // launch lands on the privacy page, and a missing session lands on login.
        boolean isDone = (boolean) SPUtils.get(context, "init_privacy_policy", false);
        String userInfoJson = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        String vipTotalJson = (String) SPUtils.get(context, "vip_total", "");
        String helpConfigJson = (String) SPUtils.get(context, "help_config", "");
        if (isDone) {

            if (TextUtils.isEmpty(userInfoJson)) {
                scheduleLoginNavigation();
            } else {
                // The SDK is initialised only on this path, after the privacy flag is set and a
                // stored user JSON exists.
                UMConfigure.init(this.getApplicationContext(), "YOUR_UMENG_APPKEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
                // Gson yields null for an empty string, and the null check below routes that case
                // to login.
                ServerUserInfo info = new Gson().fromJson(userInfoJson, ServerUserInfo.class);
                if (info != null) {
                    int loginType = info.getLoginType();
                    // An empty stored VIP JSON gives a null total, which routeAfterLogin treats as
                    // a non-member.
                    VipTotal total = new Gson().fromJson(vipTotalJson, VipTotal.class);
                    AppConfigData data = null;
                    // The config is optional. A parse failure leaves data null, so routeAfterLogin
                    // simply does not store it.
                    try {
                        data = new Gson().fromJson(helpConfigJson, AppConfigData.class);
                    } catch (Exception e) {
                    }
                    // Each login type counts as valid only if its matching identifier is
                    // non-empty. For example, types 0 and 11 both need an email, and types 8, 9
                    // and 10 all need a phone. Any type not listed goes to login.
                    if (loginType == 0) {
                        if (!TextUtils.isEmpty(info.getEmail())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 2) {//QQ登录
                        if (!TextUtils.isEmpty(info.getQqOpenid())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 1) {//微信登录
                        if (!TextUtils.isEmpty(info.getWxOpenid())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 3) {//facebook登录
                        if (!TextUtils.isEmpty(info.getFacebookId())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 4) {//twitter登录
                        if (!TextUtils.isEmpty(info.getTwitterId())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 6) {
                        // Type 6 is accepted on the device unique id alone.
                        if (!TextUtils.isEmpty(info.getDeviceUniqueId())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 7) {//google登录
                        if (!TextUtils.isEmpty(info.getGoogleId())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 8) {
                        if (!TextUtils.isEmpty(info.getPhone())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 9) {
                        if (!TextUtils.isEmpty(info.getPhone())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 10) {
                        if (!TextUtils.isEmpty(info.getPhone())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else if (loginType == 11) {
                        if (!TextUtils.isEmpty(info.getEmail())) {
                            routeAfterLogin(info, total, data);
                        } else {
                            scheduleLoginNavigation();
                        }
                    } else {
                        scheduleLoginNavigation();
                    }
                } else {
                    scheduleLoginNavigation();
                }
            }
        } else {
            // Consent is not yet recorded, so the stored session is never examined; the privacy
            // page follows after the delay.
            schedulePrivacyNavigation();
        }
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // FLAG_HIDE_BAR hides both the status bar and the navigation bar, giving a full-screen
        // splash.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected void initEvents() {
        splashImage = findViewById(IdRes.iv_splash);
        adOptLayout = findViewById(IdRes.rl_ad_opt);
        joinVipLayout = findViewById(IdRes.rl_join_vip);
        timerText = findViewById(IdRes.tv_timer);
        containerLayout = findViewById(IdRes.cl_container);
        // Only the VIP layout and the timer text get this activity as their click listener. The
        // splash image and the ad layout are only looked up.
        joinVipLayout.setOnClickListener(this);
        timerText.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }


    /**
     * Not calling super means the back key neither finishes the splash nor cancels the pending
     * delayed navigation.
     */
    @Override
    public void onBackPressed() {
        // 启动页屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message. This stops a delayed goToLogin,
        // goToMain or goToPrivacyPolicy from starting a screen after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 2秒后进入主页
     */
    protected void scheduleMainNavigation() {
        SplashActivity activity = this;
        // Members reach this directly from routeAfterLogin, bypassing proceedToMain.
        handler.postDelayed(() -> activity.goToMain(), 2000L);
    }

    /**
     * 跳转到主界面
     */
    protected void proceedToMain(AppConfigData configData) {
        // The default hook ignores configData and only schedules the main screen. Subclasses can
        // override it to act on the config first.
        scheduleMainNavigation();
    }
}
