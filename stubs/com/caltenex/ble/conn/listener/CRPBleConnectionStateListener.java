// Stand-in for the watch SDK's connection-state listener of CRPBleConnection (not served)
package com.caltenex.ble.conn.listener;

public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int newState);
}
