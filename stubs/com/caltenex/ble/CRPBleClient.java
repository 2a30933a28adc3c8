// Stand-in for the watch SDK's entry point com.caltenex.ble.CRPBleClient (not served)
package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.caltenex.ble.conn.CRPBleDevice;

public class CRPBleClient {

    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    public CRPBleDevice getBleDevice(String address) {
        return new CRPBleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }
}
