// Stand-in for the MediaTek wearable SDK's obfuscated controller, x4.c_2 (MediaTek wearable SDK, not served)
package x4;


import com.mediatek.wearable.d_2;

public class c_2 extends d_2 {

    private static c_2 instance;

    private c_2() {
        super("x4", 0);
    }

    public static synchronized c_2 n() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
