// Stand-in for com.realsil.sdk.dfu.model.OtaDeviceInfo (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo extends DeviceInfo {

    public OtaDeviceInfo(int protocolType) {
        super(protocolType);
    }
}
