package app.velsaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.List;

import app.bleserver.BleServerService;

/** The watch reads the phone's 12/24-hour setting from the time-format GATT service. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatServiceTest {

    /** With the phone's 12/24-hour setting unset, a 24-hour locale gives 24-hour time. */
    @Test
    @Config(qualifiers = "de")
    public void readRequestAnswersTheTimeFormatThePhoneShows() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, null);
        BleServerService service = TimeFormatHub.getInstance(app);
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothGattServer server = manager.openGattServer(app, service.getServerCallback());
        service.setGattServer(server);
        List<BluetoothGattService> services = service.createServices();
        BluetoothGattCharacteristic characteristic = services.get(0).getCharacteristics().get(0);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothGattServer shadowServer = shadowOf(server);

        service.getServerCallback().onCharacteristicReadRequest(watch, 1, 0, characteristic);
        assertArrayEquals(new byte[]{1}, shadowServer.getResponses().get(0));

        // A write to the client configuration turns notifications on; reading it back says so.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(0);
        service.getServerCallback().onDescriptorWriteRequest(watch, 2, descriptor, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        service.getServerCallback().onDescriptorReadRequest(watch, 3, 0, descriptor);
        assertEquals(3, shadowServer.getResponses().size());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowServer.getResponses().get(2));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
    }
}
