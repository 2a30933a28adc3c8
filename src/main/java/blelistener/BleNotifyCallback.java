package blelistener;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Notification callback for a characteristic; subclasses handle the data after calling super.
 */
public abstract class BleNotifyCallback implements DataReceivedCallback {

    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {
    }
}
