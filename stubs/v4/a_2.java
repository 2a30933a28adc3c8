// Stand-in for the MediaTek wearable SDK's obfuscated controller, v4.a_2 (MediaTek wearable SDK, not served)
package v4;

import android.content.Context;
import com.mediatek.wearable.d_2;

public class a_2 extends d_2 {

    private static a_2 instance;

    private a_2() {
        super("v4", 0);
    }

    public static synchronized a_2 k(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
