/*
 * Watches the system 12/24-hour setting. On each change it rereads the format and stores it on the
 * service if it differs, then notifies the connected central when notifications are enabled and
 * the characteristic exists.
 */
package app.velsaria;

import android.bluetooth.BluetoothGattCharacteristic;
import android.database.ContentObserver;
import android.os.Handler;

class TimeFormatObserver extends ContentObserver {
    final TimeFormatService owner;

    TimeFormatObserver(TimeFormatService owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        new StringBuilder("onChange, ").append(selfChange);
        int format = owner.readSystemTimeFormat();
        // Equal values are dropped, so repeated change callbacks send nothing.
        if (format != owner.timeFormat) {
            new StringBuilder("onChange(), notify format: ").append(format);
            owner.timeFormat = format;
            if (owner.notifyEnabled && owner.connectedDevice != null && owner.timeCharacteristic != null) {
                owner.timeCharacteristic.setValue(owner.timeFormat, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                owner.gattServer.notifyCharacteristicChanged(owner.connectedDevice, owner.timeCharacteristic, false);
            }
        }
    }
}
