package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pairing manager reads the system's bond states: a finished bond reports, a removed one disconnects. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPairingManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private void bondStateChanged(BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedBondReportsAndARemovedOneDisconnects() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0A:1B:2C:3D:4E:5F");
        shadowOf(watch).setBondState(BluetoothDevice.BOND_NONE);
        shadowOf(watch).setCreatedBond(true);
        BluetoothPairingManager manager = new BluetoothPairingManager(app) {
            @Override
            protected boolean isReady() {
                return false;
            }

            @Override
            public BluetoothDevice getTargetDevice() {
                return watch;
            }

            @Override
            public void onDeviceBonded(BluetoothDevice device) {
            }

            @Override
            public void onDeviceUnbonded(BluetoothDevice device) {
            }
        };
        manager.setCallback(new PairingCallback() {
            @Override
            public void notifyState(BluetoothDevice device, int state) {
                calls.add("state " + state);
            }

            @Override
            public void connect() {
                calls.add("connect");
            }

            @Override
            public void disconnect() {
                calls.add("disconnect");
            }
        });
        try {
            manager.onDeviceSelected(watch);
            assertEquals(BluetoothDevice.BOND_BONDED, watch.getBondState());
            bondStateChanged(watch);
            assertEquals(List.of("state 1"), calls);

            shadowOf(watch).setBondState(BluetoothDevice.BOND_NONE);
            bondStateChanged(watch);
            assertEquals(List.of("state 1", "disconnect", "state 3"), calls);
        } finally {
            manager.release();
        }
    }
}
