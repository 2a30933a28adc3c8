// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
    void onFirmwareDownloadStarting();

    void onFirmwareDownloadComplete();

    void onUpgradeProgressStarting(boolean is_cold_update);

    void onUpgradeProgressChanged(int i, float v);

    void onError(int i, String s);

    void onUpgradeAborted();

    void onUpgradeCompleted();
}
