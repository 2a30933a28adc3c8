// Stand-in for the watch SDK's firmware updater com.caltenex.ble.ota.sifli.SifliDfuController (not served): the update fails at once
package com.caltenex.ble.ota.sifli;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;

public class SifliDfuController {

    private CRPBleFirmwareUpgradeListener listener;

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void start(String address) {
        if (listener != null) {
            listener.onError(-1, "firmware update not available");
        }
    }
}
