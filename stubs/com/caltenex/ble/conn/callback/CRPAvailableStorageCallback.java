// Stand-in for the watch SDK's callback of CRPBleConnection.queryAvailableStorage (not served)
package com.caltenex.ble.conn.callback;

public interface CRPAvailableStorageCallback {
    void onAvailableStorage(int available);
}
