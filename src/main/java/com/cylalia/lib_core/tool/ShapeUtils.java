/*
 * Builds GradientDrawable backgrounds for a watch preview: an oval or a rounded rectangle with a
 * transparent fill and a 3 dp stroke in the primary color. createWatchBackground picks the shape
 * from the WatchInfo type and falls back to a 185 dp circle when no info is given.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.cylalia.lib_core.bean.watch.WatchInfo;

import res.ColorRes;

public abstract class ShapeUtils {
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * density + 0.5f); // 四舍五入
    }

    public static GradientDrawable createWatchBackground(Context context,WatchInfo watchInfo) {
        if (watchInfo == null){
            // The fallback circle is sized through AppUtils.dipToPx, while the stroke width uses
            // dpToPx from this class.
            int size = (int) AppUtils.dipToPx(185.0F);
            return createOval(
                    size,
                    size,
                    "#00000000",
                    dpToPx(context, 3.0F),
                    context.getResources().getColor(ColorRes.color_primary)
            );
        }

        // Any type other than exactly round, including null, takes the rectangle branch.
        if ("round".equals(watchInfo.getType())){

            // Width and height from WatchInfo go to setSize unconverted, so they are treated as
            // pixels.
            return createOval(
                    watchInfo.getWidth(),
                    watchInfo.getHeight(),
                    "#00000000",
                    dpToPx(context, 3.0F),
                    context.getResources().getColor(ColorRes.color_primary)
            );
        }else {
            return createRectangle(
                    watchInfo.getWidth(),
                    watchInfo.getHeight(),
                    watchInfo.getCorners(),
                    "#00000000",
                    dpToPx(context, 3.0F),
                    context.getResources().getColor(ColorRes.color_primary)
            );
        }
    }

    // 创建圆角矩形背景
    public static GradientDrawable createRectangle(
            int width, int height,
            int radius, String bgColor,
            int borderWidth, int borderColor
    ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // setSize only sets the drawable's intrinsic size; the view that draws it can still
        // stretch it.
        drawable.setSize(width, height);
        // parseColor throws IllegalArgumentException on a malformed string. #00000000 is
        // alpha-first with zero alpha, so the fill is fully transparent.
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    // 动态创建圆形背景
    public static GradientDrawable createOval(
            int width, int height,
            String bgColor, int borderWidth, int borderColor
    ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);   // 形状为椭圆（包括圆形）
        drawable.setSize(width, height);
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setStroke(borderWidth, borderColor); // 添加边框
        return drawable;
    }
}
