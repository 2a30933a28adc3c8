// Stand-in for com.realsil.sdk.dfu.RtkDfu (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu;

import android.content.Context;

public final class RtkDfu {

    private static boolean debugEnabled;

    public static void initialize(Context context, boolean isDebug) {
        debugEnabled = isDebug;
    }
}
