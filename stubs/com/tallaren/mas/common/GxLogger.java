// Stand-in for the messaging SDK's logger com.tallaren.mas.common.GxLogger (not served): writes to logcat
package com.tallaren.mas.common;

import android.util.Log;

public class GxLogger {

    private static final GxLogger INSTANCE = new GxLogger();

    public static GxLogger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i("GxLogger", message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
