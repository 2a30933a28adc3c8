package com.cylalia.lib_core.tool;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes and dp/sp to pixel conversion, rounded to whole pixels. The forms without a
 * context use the application's.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dp2px(AppUtils.app, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(AppUtils.app, dp);
    }

    /** A text size in sp as pixels. */
    public static int scaleSize(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenWidth() {
        return getScreenWidth(AppUtils.app);
    }
}
