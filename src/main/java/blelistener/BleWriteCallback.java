package blelistener;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Write callback for a characteristic; subclasses handle each sent packet after calling super.
 */
public abstract class BleWriteCallback implements DataSentCallback {

    @Override
    public void onDataSent(BluetoothDevice device, Data data) {
    }
}
