// Stand-in for the mini-game SDK's com.brinotor.smlibrary.utils.DisplayUtil (not served)
package com.brinotor.smlibrary.utils;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
