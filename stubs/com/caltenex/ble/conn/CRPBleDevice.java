// Stand-in for the watch SDK's com.caltenex.ble.conn.CRPBleDevice (not served)
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;

public class CRPBleDevice {

    private final BluetoothDevice bluetoothDevice;
    private CRPBleConnection connection;

    public CRPBleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public CRPBleConnection connect() {
        connection = new CRPBleConnection();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
