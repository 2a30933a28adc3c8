package dial;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A watch face transfer that follows the dial characteristics: their change notifications and
 * their completed writes.
 */
public interface DialTransfer {

    void onChanged(BluetoothGattCharacteristic characteristic);

    void onWritten(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
}
