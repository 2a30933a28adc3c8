// Stand-in for the vendor OAID client behind oaidclient.OaidClient (not served): init answers 0, not supported
package oaidclient;

import android.content.Context;

public class OaidClient {

    public int init(Context context, Object listener) {
        return 0;
    }

    public boolean isAvailable() {
        return false;
    }

    public String getOaid() {
        return null;
    }
}
