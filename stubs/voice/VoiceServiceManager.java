// Stand-in for the watch vendor's voice service SDK, imported as voice.VoiceServiceManager (not served): it keeps the
// GATT service BluetoothStateHolder hands it; no voice session runs here, so no notification is handled
package voice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class VoiceServiceManager {

    /** The SDK's own service layout is not known here; the nil UUID matches no device's service. */
    public static final UUID SERVICE_UUID = new UUID(0L, 0L);
    public static final UUID NOTIFY_UUID = new UUID(0L, 0L);
    public static final UUID WRITE_UUID = new UUID(0L, 0L);

    private static final VoiceServiceManager INSTANCE = new VoiceServiceManager();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private int mtu = 23;

    public static VoiceServiceManager getInstance() {
        return INSTANCE;
    }

    public void bindGatt(BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic notifyCharacteristic,
            BluetoothGattCharacteristic writeCharacteristic) {
        this.gatt = gatt;
        this.notifyCharacteristic = notifyCharacteristic;
        this.writeCharacteristic = writeCharacteristic;
    }

    /** Returns whether the notification belonged to a voice session; none runs in the stand-in. */
    public boolean handleNotification(byte[] value) {
        return false;
    }

    /** A write on the voice characteristic finished; the stand-in has nothing queued behind it. */
    public void onWriteComplete() {
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
}
