/*
 * Receives integer bond-state codes with a device, plus connect and disconnect requests.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

public interface PairingCallback {
    void notifyState(BluetoothDevice bluetoothDevice, int state);

    void connect();

    void disconnect();
}
