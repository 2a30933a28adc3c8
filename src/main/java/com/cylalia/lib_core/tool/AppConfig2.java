/*
 * Holds app-wide settings as public static fields that any code can read or overwrite at run time;
 * nothing here needs an instance, because every member is static. A few fields are set from other
 * fields in declaration order. Those fields take the other field's starting value once, when the
 * class loads, and do not follow later assignments.
 */
package com.cylalia.lib_core.tool;

import java.util.List;

public abstract class AppConfig2 {

    public static boolean appConfigFetched = false;

    public static boolean isChinaBuild = false;

    public static String appName = "WearPro";

    public static boolean openDialVipTab = false;

    public static int foregroundNotificationId = 2323;

    public static boolean loginRequired = false;


    public static boolean isTestEnv = false;

    public static boolean isUpdating = false;

    public static boolean isOverseas = false;


    public static int defaultMode = 1;

    public static int pendingCount = 0;

    public static boolean isAutoSync = true;

    public static boolean appConfigRequestPending = false;

    public static int selectedIndex = 0;

    /**
     * Starts at -1 while selectedIndex starts at 0, so the two differ until some code assigns
     * them.
     */
    public static int lastIndex = -1;
    //是否需要显示地图
    public static boolean isMapEnabled = true;

    public static boolean huaweiAdEnabled = false;

    public static boolean isPermissionGranted = false;


    public static String appVersionName = null;


    public static String deviceToken = null;


    //微信appid
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static String packageName = "com.fenrozo.myapp";

    public static boolean isNotificationOn = true;

    //a.友盟分析平台appKey

    public static String analyticsAppKey = "YOUR_UMENG_APP_KEY";

    //b.qqAppID

    public static String qqAppId = "YOUR_QQ_APP_ID";

    //c.fileProvider authority

    public static String fileProviderAuthority = "com.cylalia.lib_core.fileProvider";

    //d.bugly

    public static String crashReportAppId = "YOUR_BUGLY_APP_ID";

    public static boolean isTest = false;

    public static boolean featureEnabled = true;

    public static String scanActivityName = "com.dtno1.scanActivity";

    /**
     * The final modifier fixes only the array reference; its eleven entries can still be replaced
     * in place.
     */
    public static final String[] webUrlKeys = new String[]{"contactUrl","latestNewsUrl","discoverVideo","discoverMusic","exerciseCourse","dialMarket","sport","userManual","healthScience","found","member"};

    public static String appTag = "WearPro";


    /**
     * This is a raw List with no initialiser, so it stays null until other code assigns it.
     */
    public static List pendingItems;

    /**
     * This is a boxed Integer, so it starts as null rather than 0.
     */
    public static Integer cachedNumber;


    //界面样式
    public static boolean isDarkMode = false;

    public static boolean isDarkTheme = false;

    public static boolean darkTheme = false;

    public static boolean darkToolbar = false;

    public static boolean lightStatusBarOnMap = false;

    public static boolean useBgColor = false;

    public static boolean toolbarColoredStatusBar = false;

    public static boolean flagB = false;

    //地区（定位得出）
    public static boolean isChina = false;

    public static int chinaFlag = 0;

    public static boolean regionFlag = false;

    public static boolean isChinaVersion = false;

    //功能开关
    public static boolean gameMemberEnabled = true;

    public static boolean wxVerifyEnabled = true;

    /**
     * Copied from packageName during class initialisation; assigning packageName later leaves this
     * constant unchanged.
     */
    public static final String APPLICATION_ID = packageName;

    public static String versionName = "1.0";

    //广告（服务器配置可去掉）
    public static boolean showAd = true;

    //Strava
    public static String stravaClientId = "YOUR_STRAVA_CLIENT_ID";

    public static String stravaClientSecret = "YOUR_STRAVA_CLIENT_SECRET";

    /**
     * Takes stravaClientId's value only at class load; changing stravaClientId afterwards does not
     * update appId.
     */
    public static String appId = stravaClientId;

    public static String stravaAccessToken = null;

    //Strava授权回调 scheme://host
    public static String appFlavor = "wearpro";

    /**
     * Same capture rule as appId: channel keeps appFlavor's initial value even if appFlavor is
     * reassigned.
     */
    public static String channel = appFlavor;

    public static String serverHost = "strava.callback";

}
