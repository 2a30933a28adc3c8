// Stand-in for the watch SDK's com.caltenex.ble.scan.bean.CRPScanRecordInfo (not served); the platform numbers are placeholders
package com.caltenex.ble.scan.bean;

public class CRPScanRecordInfo {

    public enum McuPlatform {
        PLATFORM_SIFLI(1), PLATFORM_JIELI(2);

        private final int value;

        McuPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private McuPlatform platform;

    public McuPlatform getPlatform() {
        return platform;
    }
}
