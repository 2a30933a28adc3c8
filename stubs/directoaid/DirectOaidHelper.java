// Stand-in for the vendor OAID system service behind directoaid.DirectOaidHelper (not served): reports it unsupported
package directoaid;

import android.content.Context;

public class DirectOaidHelper {

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
