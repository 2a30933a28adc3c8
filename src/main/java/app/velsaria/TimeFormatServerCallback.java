/*
 * Handles GATT server requests for the time format service. A characteristic read returns the
 * cached format as one unsigned byte. Reads and writes of the client configuration descriptor
 * report or set the service's notifyEnabled flag. Connection changes record or clear a single
 * connected device. All state lives on the owning TimeFormatService, which TimeFormatObserver also
 * reads when pushing notifications.
 */
package app.velsaria;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.UUID;

import app.bleserver.TimeCharacteristicIds;
import app.bleserver.TimeDescriptorIds;
import app.bleserver.TimeServiceIds;

class TimeFormatServerCallback extends BluetoothGattServerCallback {
    final TimeFormatService owner;

    TimeFormatServerCallback(TimeFormatService owner) {
        super();
        this.owner = owner;
    }

    @Override                               // BluetoothGattServerCallback
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Reads of other services' or characteristics' values return without any response sent.
        if (characteristic != null) {
            UUID serviceUUID = characteristic.getService().getUuid();
            if (!TimeServiceIds.TIME_FORMAT_SERVICE.equals(serviceUUID) || !TimeCharacteristicIds.TIME_FORMAT.equals(characteristic.getUuid())) {
                return;
            }
        }
        // Written as one unsigned byte at offset 0, so the value is one byte long: offset 0 sends
        // that byte and offset 1 sends an empty array.
        characteristic.setValue(owner.getTimeFormat(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        new StringBuilder("onCharacteristicReadRequest, Current Time format: ").append(owner.getTimeFormat());
        byte[] charValue = characteristic.getValue();
        if (owner.gattServer != null) {
            owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(charValue, offset, charValue.length));
        }
    }

    /**
     * Ignored: nothing is stored and no response is sent; the characteristic is created with read
     * permission only.
     */
    @Override                               // BluetoothGattServerCallback
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
    }

    @Override                               // BluetoothGattServerCallback
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        new StringBuilder("onConnectionStateChange- device:").append(device).append(" status:").append(status).append(" newState:").append(newState);
        // Disconnect clears both the device and the notify flag, so a later client starts with
        // notifications off until it writes the descriptor. A new connection only replaces the
        // recorded device.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            owner.connectedDevice = null;
            owner.notifyEnabled = false;
        } else if (newState == BluetoothGatt.STATE_CONNECTED) {
            owner.connectedDevice = device;
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        UUID descriptorUUID = descriptor.getUuid();
        UUID characteristicUUID = characteristic.getUuid();
        UUID serviceUUID = characteristic.getService().getUuid();
        // On a UUID mismatch or with no server set, the request gets no response.
        if (owner.gattServer == null || !TimeDescriptorIds.CLIENT_CONFIG.equals(descriptorUUID) || !TimeCharacteristicIds.TIME_FORMAT.equals(characteristicUUID) || !TimeServiceIds.TIME_FORMAT_SERVICE.equals(serviceUUID)) {
            StringBuilder sb;
            if (owner.gattServer != null) {
                sb = new StringBuilder();
                sb.append("onDescriptorReadRequest(), UUID not matched: service: ").append(serviceUUID).append(", characteristic: ").append(characteristicUUID).append(", descriptor: ").append(descriptorUUID);
                return;
            }
            sb = new StringBuilder();
            sb.append("onDescriptorReadRequest(), UUID error: service: ").append(serviceUUID).append(", charactor: ").append(characteristicUUID).append(", desc: ").append(descriptorUUID);
            return;
        }
        // Answers from the service's flag rather than the descriptor's stored value.
        byte[] result = owner.notifyEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        new StringBuilder("onDescriptorReadRequest, result = ").append(owner.notifyEnabled);
        owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, result);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        byte[] descriptorValue = descriptor.getValue();
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        UUID desUUID = descriptor.getUuid();
        UUID charaUUID = characteristic.getUuid();
        UUID serUUID = characteristic.getService().getUuid();
        byte[] writeValue;
        // Merges value into a copy of the stored descriptor bytes at offset, e.g. stored [0,0],
        // offset 1, value [1] gives [0,1]. Bytes past offset + value.length are dropped. Writes to
        // any other descriptor are ignored without a response.
        if (TimeDescriptorIds.CLIENT_CONFIG.equals(desUUID) && TimeCharacteristicIds.TIME_FORMAT.equals(charaUUID) && TimeServiceIds.TIME_FORMAT_SERVICE.equals(serUUID)) {
            if (descriptorValue.length >= value.length + offset) {
                writeValue = new byte[offset + value.length];
                System.arraycopy(descriptorValue, 0, writeValue, 0, offset);
                System.arraycopy(value, 0, writeValue, offset, value.length);
            } else {
                writeValue = new byte[offset + value.length];
                System.arraycopy(descriptorValue, 0, writeValue, 0, descriptorValue.length);
                System.arraycopy(value, 0, writeValue, offset, value.length);
            }
            // Prepared writes are not stored here, though the flag below is still updated from
            // them.
            if (!preparedWrite) {
                descriptor.setValue(writeValue);
            }
            // Tests bit 0 of the first written byte, ignoring offset: [0x01,0x00] enables,
            // [0x02,0x00] disables, [0x03,0x00] enables.
            owner.notifyEnabled = (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] & value[0]) == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0];
            new StringBuilder("onDescriptorWriteRequest, enabled: ").append(owner.notifyEnabled);
            if (responseNeeded && owner.gattServer != null) {
                // The response echoes the written bytes.
                owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            }
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
    }
}
