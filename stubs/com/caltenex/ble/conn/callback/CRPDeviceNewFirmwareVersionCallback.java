// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPFirmwareVersionInfo;

public interface CRPDeviceNewFirmwareVersionCallback {
    void onNewFirmwareVersion(CRPFirmwareVersionInfo crpFirmwareVersionInfo);

    void onLatestVersion();
}
