/*
 * Decides between AMap and Google Maps, returning true for AMap. A disabled map flag, an English
 * or Vietnamese language on a non-special watch, or certain device numbers on a special watch give
 * false straight away. Otherwise the stored "useAMap" preference is read, with a default that
 * favours AMap when the language is Chinese or unknown, or when Google Play services are
 * unavailable.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;

import app.account.BluetoothStateHolder;

/**
 * 地图选择工具类
 * 提供高德地图与谷歌地图的选择逻辑
 */
public abstract class MapSelector {

    /**
     * 判断是否应该使用高德地图
     * @param context 上下文环境
     * @return true表示使用高德地图，false表示使用谷歌地图
     */
    public static boolean shouldUseAMap(Context context) {
        // 如果地图功能未启用，直接返回false
        if (!AppConfig2.isMapEnabled) {
            // The map flag is checked before anything else, so no other rule is consulted while
            // maps are disabled.
            return false;
        }
        
        // 特定语言环境下不使用高德地图
        if (!BluetoothStateHolder.getInstance().isSpecialWatch()) {
            // The language rule applies only when the connected watch is not special; special
            // watches are judged by device number instead.
            String currentLanguage = NumberUtils.getLanguage();
            if (currentLanguage != null && (currentLanguage.equals("vi") || currentLanguage.equals("en")) ) {
                return false;
            }
        } else {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData != null) {
                int deviceNumber = adapterData.getNumber();
                // 特定设备类型不使用高德地图
                if (deviceNumber == 21051 || deviceNumber == 21052 || 
                    deviceNumber == 21121 ||deviceNumber == 21111) {
                    return false;
                }
            }
        }
        
        // 默认逻辑：中文环境或GooglePlay不可用时使用高德地图
        boolean defaultValue = isChineseLanguage() || !isGooglePlayAvailable(context);
        // defaultValue is passed to SPUtils.getBoolean as the fallback for the "useAMap" key;
        // example: the language "fr" with Play services available gives a default of false.
        return (Boolean) SPUtils.getBoolean(context, "useAMap", defaultValue);
    }

    /**
     * 检查是否为中文语言环境
     * @return true表示中文语言环境
     */
    private static boolean isChineseLanguage() {
        String language = NumberUtils.getLanguage();
        // A null language is treated as Chinese.
        return language == null || language.equals("zh");
    }

    /**
     * 检查GooglePlay服务是否可用
     * @param context 上下文环境
     * @return true表示GooglePlay服务可用
     */
    public static boolean isGooglePlayAvailable(Context context) {
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return availability == ConnectionResult.SUCCESS;
    }

}
