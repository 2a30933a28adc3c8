// Stand-in for the MediaTek wearable SDK's obfuscated notification filter, z4.f_2 (MediaTek wearable SDK, not served)
package z4;

import android.content.Context;

public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    private int enabledTypes;

    public static f_2 i() {
        return INSTANCE;
    }

    /** Enables notification type on the watch. */
    public void j(Context context, int type) {
        enabledTypes |= type;
    }
}
