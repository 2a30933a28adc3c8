/*
 * Application entry point whose onCreate sets up utilities, picks the API server from a stored
 * setting, switches logging, clears a flag after an app update and starts analytics once privacy
 * consent is stored. As its own activity lifecycle listener, it keeps ActivityStack in step with
 * created and destroyed activities. It also counts started and resumed activities, skipping
 * OnePixelActivity. The resumed count answers isAppInForeground, and the started count reaching 1
 * marks a return from the background, when a config switch and a server setting may relaunch
 * SplashActivity for a warm-start ad. Memory callbacks forward trimming to Glide.
 */
package com.cylalia.lib_core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.tencent.connect.common.AssistActivity;
import com.tencent.tauth.AuthActivity;
import com.umeng.commonsdk.UMConfigure;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.AppLifecycleObserver;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.PhoneLocationProvider;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.mvp.view.activity.AddFeedbackActivity;
import com.cylalia.lib_core.mvp.view.activity.DialMarketCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialMarketCustomAlbumActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;
import com.cylalia.lib_core.mvp.view.activity.OnePixelActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SetUserInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.SplashActivity;
import com.cylalia.lib_core.mvp.view.activity.UserInfoActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.BluetoothDeviceInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.fenrozo.myapp.wxapi.WXEntryActivity;
import com.fenrozo.myapp.wxapi.WXPayEntryActivity;
import com.yalantis.ucrop.UCropActivity;

import config.VipConfig;
import manager.ActivityStack;
import manager.AppInitializer;

/**
 * description 全局总的业务入口
 */
public class MyApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public PhoneLocationProvider locationProvider;
    /**
     * Started activities minus stopped ones, with OnePixelActivity excluded. Reaching 1 on an
     * increment means no activity was started before.
     */
    protected int startedActivityCount;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static MyApp instance;
    /**
     * Resumed activities minus paused ones, with OnePixelActivity excluded.
     */
    private int resumedActivityCount;

    public static synchronized MyApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load by then.
        MultiDex.install(this);
    }

    public void initAppHook() {
    }

    /**
     * 程序当前是否在前台
     *
     * @return true在前台|false后台
     */
    public boolean isAppInForeground() {
        // When the app moves between two of its own activities, the first is paused before the
        // second resumes, so this briefly returns false.
        return resumedActivityCount >= 1;
    }

    /**
     * umeng友盟统计SDK初始化
     */
    public void initUmeng() {
        // onCreate calls this only when init_privacy_policy is stored as true. preInit has already
        // run with the same key.
        UMConfigure.init(getApplicationContext(), AppConfig2.analyticsAppKey, "", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this app to any code run from here on.
        instance = this;
        AppUtils.init(this);
        AppUtils.helper = new BluetoothDeviceInfo();
        FFmpegCommand.setDebug(true);
        AppInitializer.getInstance().init(this);
        // A stored 0 (also the default when unset) selects BASE_URL1, 1 selects BASE_URL3, and any
        // other value, such as 2, selects BASE_URL2. The choice is made before ApiRetrofit.init
        // runs.
        int server_type = (int) SPUtils.get(this, "server_type", 0);
        if (server_type == 0) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        } else if (server_type == 1) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL3;
        } else {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL2;
        }
        ApiRetrofit.init(this);
        registerActivityLifecycleCallbacks(this);
        //获取设备参数
        UMConfigure.preInit(getApplicationContext(), AppConfig2.analyticsAppKey, "");
        // 高德隐私合规接口 (MapsInitializer.updatePrivacyShow/updatePrivacyAgree) came with AMap 3dmap
        // releases after the served 7.7.0, which asks for no privacy consent call.
        // VIP debug开关
        VipConfig.setDebugVIP(false);
        // 调试信息开关
        SPUtils.put(this, "is_log", true);
        boolean is_log = (boolean) SPUtils.get(this, "is_log", true);
        if (is_log) {
            LogUtils.enabled = true;        // 开启调试信息
            ApiRetrofit.showLog = true;
        } else {
            LogUtils.enabled = false; // 关闭调试信息
            ApiRetrofit.showLog = false;
        }
        //判断是否是应用更新
        int star_version_number = SPUtils.getInt(this, "star_version_number", 0);
        // Stays 0 if the lookup throws, and 0 never exceeds a stored value of 0 or more, so a
        // failed lookup leaves star_flag alone.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a stored 12 with an installed 13 clears star_flag. With nothing stored, the
        // default 0 lets any positive version code count as an update.
        if (versionCode > star_version_number) {
            //应用有更新，重置star_flag
            SPUtils.put(this, "star_flag", false);
        }

        //如果同意了隐私条款，初始化友盟sdk
        if ((boolean) SPUtils.get(this, "init_privacy_policy", false)) {
            initUmeng();
        }
        //应用生命周期检测
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.info(this.getClass(), "onLowMemory");
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.info(this.getClass(), "onTrimMemory level:" + level);
        // This level means the app's UI has left the screen, so the whole cache is cleared. Every
        // level is then also passed to Glide's own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getApplicationContext()).clearMemory();
        }
        Glide.get(getApplicationContext()).onTrimMemory(level);
    }

    /**
     * Paired with removeActivity in onActivityDestroyed, so ActivityStack follows each activity
     * from creation until destruction.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        //收集所有activity
        ActivityStack.getInstance().addActivity(activity);
    }

    /**
     * OnePixelActivity is matched by simple class name and skipped both here and in
     * onActivityStopped, which keeps the increments and decrements paired.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        //一素界面不算入内
        if (activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            return;
        }
        // Incremented before the huaweiAdEnabled check, so the count stays in step with
        // onActivityStopped even when the ad switch is off.
        startedActivityCount++;
        LogUtils.debug("hq", "mFinalCount = " + startedActivityCount);

        if (!AppConfig2.huaweiAdEnabled) {
            return;
        }
        String activity_name = activity.getClass().getSimpleName();
        // Fires only when this start took the count from 0 to 1 and the activity matches none of
        // the listed simple names. Example: returning from the home screen to a main screen gives
        // 1 and no match, so the ad setting is read. A cold start on SplashActivity also gives 1,
        // but that activity is listed.
        if (startedActivityCount == 1
                &&
                !(activity_name.equals(SplashActivity.class.getSimpleName())
                        || activity_name.equals(MyQRCaptureActivity.class.getSimpleName())
                        || activity_name.equals(UserInfoActivity.class.getSimpleName())
                        || activity_name.equals(SetUserInfoActivity.class.getSimpleName())
                        || activity_name.equals(DialMarketCustomActivity.class.getSimpleName())
                        || activity_name.equals(DialMarketCustomAlbumActivity.class.getSimpleName())
                        || activity_name.equals(DialXkyCustomActivity.class.getSimpleName())
                        || activity_name.equals(AddFeedbackActivity.class.getSimpleName())
                        || activity_name.equals(QRCodeDetailActivity.class.getSimpleName())
                        || activity_name.equals(UCropActivity.class.getSimpleName())
                        || activity_name.equals(LoginActivity.class.getSimpleName())
                        || activity_name.equals(AuthActivity.class.getSimpleName())
                        || activity_name.equals(AssistActivity.class.getSimpleName())
                        || activity_name.equals(WXEntryActivity.class.getSimpleName())
                        || activity_name.equals(WXPayEntryActivity.class.getSimpleName())

                )
        ) {
            //热启动开屏广告
            AppConfigData appC = UserOperationManager.get().getAppConfigData();
            if (appC != null) {
                String ad_app_warm_start = appC.getAdAppWarmStart();
                // Only the exact value "Y" relaunches the splash. A null config or any other value
                // does nothing.
                if (ad_app_warm_start != null && "Y".equals(ad_app_warm_start)) {
                    SplashActivity.start(MyApp.this);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        //一素界面不算入内
        if (activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            return;
        }
        // Paired with the decrement in onActivityPaused, which has the same OnePixelActivity skip,
        // so the two stay balanced.
        resumedActivityCount++;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        //一素界面不算入内
        if (activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            return;
        }
        resumedActivityCount--;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        //一素界面不算入内
        if (activity.getClass().getSimpleName().equals(OnePixelActivity.class.getSimpleName())) {
            return;
        }
        // When the last visible activity stops, this returns to 0, so the next start counts as a
        // return from the background.
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        //移除该activity
        ActivityStack.getInstance().removeActivity(activity);
    }


}
