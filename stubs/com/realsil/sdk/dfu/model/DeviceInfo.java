// Stand-in for com.realsil.sdk.dfu.model.DeviceInfo (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class DeviceInfo {

    private final int protocolType;

    public DeviceInfo(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
