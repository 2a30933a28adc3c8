// Stand-in for the watch SDK's GATT-server service interface app.bleserver.BleServerService (not served)
package app.bleserver;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.List;

public interface BleServerService {

    void setGattServer(BluetoothGattServer gattServer);

    List createServices();

    BluetoothGattServerCallback getServerCallback();
}
