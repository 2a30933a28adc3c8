// Stand-in for the MediaTek wearable SDK's WearableListener, imported as wearlistener.WearableStateListener (MediaTek wearable SDK, not served)
package wearlistener;

import android.bluetooth.BluetoothDevice;

public interface WearableStateListener {

    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int newMode);
}
