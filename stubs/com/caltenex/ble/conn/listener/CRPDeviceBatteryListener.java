// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPDeviceBatteryListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPDeviceBatteryListener {
    void onDeviceBattery(int level);

    void onSubscribe(boolean b);
}
