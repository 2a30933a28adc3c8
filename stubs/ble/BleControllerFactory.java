// Stand-in for the watch-face transfer SDK's controller factory (not served): the SDK's transfer
// engine is not here, so no controller is made and callers report that none could be had
package ble;

import android.content.Context;

public class BleControllerFactory {

    public static BleController create(Context context, String type) {
        return null;
    }
}
