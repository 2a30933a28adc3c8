package app.taldarex;

import android.bluetooth.BluetoothDevice;

/**
 * A watch found by BluetoothStateHolder's scan: the device, its signal strength, the watch type the
 * advertisement was recognised as (the value setWatchType takes) and the advertised name. The sub
 * type tells platforms of one type apart (for type 8 the MCU platform, for types 3 and 10 the
 * variant the manufacturer key names); it is 0 unless the scan sets it.
 */
public class ScanResult2 {

    private final BluetoothDevice device;
    private final int rssi;
    private final int type;
    private final String name;
    private int subType;

    public ScanResult2(BluetoothDevice device, int rssi, int type, String name) {
        this.device = device;
        this.rssi = rssi;
        this.type = type;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public int getType() {
        return type;
    }

    /** The watch type under the name BluetoothStateHolder.setDeviceType uses. */
    public int getDeviceType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** No advertisement carries a work mode, so a scanned watch starts in mode 0. */
    public int getWorkMode() {
        return 0;
    }
}
