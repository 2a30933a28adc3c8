// Stand-in for the vendor OAID system service behind lazyinitoaid.LazyInitOaidHelper (not served): reports it unsupported
package lazyinitoaid;

import android.content.Context;

public class LazyInitOaidHelper {

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
