// Stand-in for the watch SDK's firmware updater com.caltenex.ble.ota.jieli.JieliDfuController (not served): the update fails at once
package com.caltenex.ble.ota.jieli;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;

public class JieliDfuController {

    private CRPBleFirmwareUpgradeListener listener;

    public void setUpgradeListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onError(-1, "firmware update not available");
        }
    }
}
