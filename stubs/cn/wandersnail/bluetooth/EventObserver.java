// Stand-in for cn.wandersnail.bluetooth.EventObserver (cn.wandersnail:classic-bluetooth, not served)
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface EventObserver {

    default void onBluetoothAdapterStateChanged(int state) {
    }

    default void onRead(BluetoothDevice device, UUIDWrapper wrapper, byte[] value) {
    }

    default void onWrite(BluetoothDevice device, UUIDWrapper wrapper, String tag, byte[] value, boolean result) {
    }

    default void onConnectionStateChanged(BluetoothDevice device, UUIDWrapper wrapper, int state) {
    }
}
