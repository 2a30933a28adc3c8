package blelistener;

import app.taldarex.ScanResult2;

import listener.BleConnectListener;

/**
 * Hears a scan started through BluetoothStateHolder (startScan, startScanByAddress) as well as the
 * link. Each listener overrides the callbacks it needs.
 */
public interface BleStateListener extends BleConnectListener {

    /** A scan was asked for while one was already running; the new one starts anyway. */
    default void onAlreadyScanning() {
    }

    default void onDeviceFound(ScanResult2 scanResult) {
    }

    /** The device whose address was given to startScanByAddress. */
    default void onTargetDeviceFound(ScanResult2 scanResult) {
    }

    default void onScanFailed() {
    }
}
