// Stand-in for com.realsil.sdk.dfu.model.DfuConfig (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class DfuConfig {

    private String address;
    private int protocolType;
    private String filePath;
    private int fileLocation;
    private String fileSuffix;
    private int fileIndicator = -1;
    private boolean batteryCheckEnabled;
    private int lowBatteryThreshold;
    private int otaWorkMode;
    private boolean versionCheckEnabled;
    private BinParameters binParameters;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileIndicator(int fileIndicator) {
        this.fileIndicator = fileIndicator;
    }

    public void setBatteryCheckEnabled(boolean enabled) {
        batteryCheckEnabled = enabled;
    }

    public void setLowBatteryThreshold(int threshold) {
        lowBatteryThreshold = threshold;
    }

    public void setOtaWorkMode(int mode) {
        otaWorkMode = mode;
    }

    public void setVersionCheckEnabled(boolean enabled) {
        versionCheckEnabled = enabled;
    }

    public void setBinParameters(BinParameters parameters) {
        binParameters = parameters;
    }
}
