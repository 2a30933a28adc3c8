// Stand-in for the vendor OAID system service behind contextoaid.ContextOaidHelper (not served): reports it unsupported
package contextoaid;

import android.content.Context;

public class ContextOaidHelper {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
