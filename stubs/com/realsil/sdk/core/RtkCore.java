// Stand-in for com.realsil.sdk.core.RtkCore (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.core;

import android.content.Context;

public final class RtkCore {

    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure rtkConfigure) {
        configure = rtkConfigure;
    }
}
