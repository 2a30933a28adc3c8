// Stand-in for the vendor OAID system service behind simpleoaid.SimpleOaidHelper (not served): reports it unsupported
package simpleoaid;

import android.content.Context;

public class SimpleOaidHelper {

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
