package com.cylalia.lib_core.tool;

import android.content.Context;

/**
 * Whether the payment apps are installed (WeChat, Alipay).
 */
public class AppInstallChecker {

    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    public static boolean isWechatInstalled(Context context) {
        return AppUtils.isPackageInstalled(context, WECHAT);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isWxInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static boolean isAlipayInstalled(Context context) {
        return AppUtils.isPackageInstalled(context, ALIPAY);
    }

    public static boolean isAliPayInstalled(Context context) {
        return isAlipayInstalled(context);
    }

    public static boolean isAliInstalled(Context context) {
        return isAlipayInstalled(context);
    }
}
