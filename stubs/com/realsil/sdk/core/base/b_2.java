// Stand-in for the Realtek SDK's obfuscated helper com.realsil.sdk.core.base.b_2 (called before building a notification) (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.core.base;

public final class b_2 {

    public static void a() {
    }
}
