package com.cylalia.lib_core.tool;

import android.app.Activity;
import android.graphics.Bitmap;

import blur.BlurRenderer;

/**
 * Blurred pictures of what a screen shows, for frosted overlays.
 */
public class BlurUtils {

    /** A picture of the activity's window, shrunk to a quarter and blurred by radius pixels. */
    public static Bitmap blurScreenshot(Activity activity, int radius) {
        Bitmap screenshot = ScreenshotUtils.capture(activity);
        Bitmap small = Bitmap.createScaledBitmap(screenshot, Math.max(1, screenshot.getWidth() / 4),
                Math.max(1, screenshot.getHeight() / 4), true);
        return new BlurRenderer(activity).blur(small, radius);
    }
}
