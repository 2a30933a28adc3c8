package com.cylalia.lib_core.tool;

import android.content.Context;

/**
 * The app's cache (the internal and the external cache folder).
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        FileUtils.clearDir(context.getCacheDir());
        FileUtils.clearDir(context.getExternalCacheDir());
    }
}
