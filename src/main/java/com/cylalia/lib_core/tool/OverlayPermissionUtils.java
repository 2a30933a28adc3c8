package com.cylalia.lib_core.tool;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * The "display over other apps" permission and the battery optimisation exemption. isGranted
 * answers from the last refresh.
 */
public class OverlayPermissionUtils {

    private static boolean granted;

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    /** Reads the overlay permission again. */
    public static void refresh(Context context) {
        granted = canDrawOverlays(context);
    }

    public static boolean isGranted(Context context) {
        return granted;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
