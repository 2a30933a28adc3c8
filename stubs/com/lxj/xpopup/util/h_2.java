// Stand-in for XPopup's obfuscated XPopupUtils, com.lxj.xpopup.util.h_2 (com.lxj:xpopup, not served)
package com.lxj.xpopup.util;

import android.content.Context;

public final class h_2 {

    /** dp2px */
    public static int o(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
