// Stand-in for cn.wandersnail.bluetooth.BTManager (cn.wandersnail:classic-bluetooth, not served): makes and releases classic-Bluetooth connections
package cn.wandersnail.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BTManager {

    private static final BTManager INSTANCE = new BTManager();

    private final List<Connection> connections = new ArrayList<>();

    public static BTManager getInstance() {
        return INSTANCE;
    }

    public synchronized Connection createConnection(BluetoothDevice device, UUIDWrapper uuidWrapper, EventObserver observer) {
        Connection connection = new Connection(device, uuidWrapper, observer);
        connections.add(connection);
        return connection;
    }

    /** Removes the pairing with the device at address, through BluetoothDevice's hidden removeBond. */
    @SuppressLint("MissingPermission")
    public void removeBond(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        try {
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            removeBond.invoke(device);
        } catch (ReflectiveOperationException | SecurityException e) {
            // not allowed on this system
        }
    }

    public synchronized void destroy() {
        for (Connection connection : connections) {
            connection.release();
        }
        connections.clear();
    }
}
