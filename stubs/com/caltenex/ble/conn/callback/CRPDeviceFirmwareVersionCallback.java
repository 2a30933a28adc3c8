// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback (not served)
package com.caltenex.ble.conn.callback;

public interface CRPDeviceFirmwareVersionCallback {
    void onDeviceFirmwareVersion(String version);
}
