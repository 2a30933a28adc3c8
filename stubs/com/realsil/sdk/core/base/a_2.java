// Stand-in for the Realtek SDK's obfuscated notification-builder helper com.realsil.sdk.core.base.a_2 (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.core.base;

import android.app.Notification;
import android.content.Context;

public final class a_2 {

    public static Notification.Builder a(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
