// Stand-in for the MediaTek wearable SDK's obfuscated controller, t4.a_2 (MediaTek wearable SDK, not served)
package t4;


import com.mediatek.wearable.d_2;

public class a_2 extends d_2 {

    private static a_2 instance;

    private a_2() {
        super("t4", 0);
    }

    public static synchronized a_2 k() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
