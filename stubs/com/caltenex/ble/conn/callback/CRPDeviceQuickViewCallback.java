// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback (not served)
package com.caltenex.ble.conn.callback;

public interface CRPDeviceQuickViewCallback {
    void onQuickView(boolean b);
}
