// Stand-in for the watch-face transfer SDK's BLE controller (not served): the link the SDK's update
// engine writes through, which also hears the dial characteristics' notifications and writes
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import dial.DialTransfer;

import java.util.HashMap;

public interface BleController extends DialTransfer {

    interface Callback {
        void onReady();

        void onFailed();
    }

    void setup(HashMap<String, Object> params, BluetoothGatt gatt, Callback callback);

    Object getTransport();

    boolean isEnabled();

    void enable();

    void setAutoConnect(boolean autoConnect);

    void setUpdating(boolean updating);

    void connect(BluetoothDevice device);

    void disconnect();

    void reset();

    void release();
}
