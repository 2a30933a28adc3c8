// Stand-in for the watch SDK's logger com.caltenex.ble.util.BleLog (not served): writes to logcat
package com.caltenex.ble.util;

import android.util.Log;

public class BleLog {

    private static final String TAG = "BleLog";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
