/*
 * Data holder describing the app and device. It holds the app platform, resource and version
 * strings, device plan and number integers, the device name and firmware version, and the phone's
 * system language and model. Every field has a plain getter and setter, and toString prints all
 * nine.
 */
package com.cylalia.lib_core.http.bean;

public class FeedbackExtra {
    private String appPlatform;
    private String appResource;
    private String appVersion;
    /**
     * devicePlan and deviceNumber are primitive ints, so an unset value reads 0 and can't be told
     * apart from a real 0; the other seven fields are Strings that stay null until set.
     */
    private int devicePlan;
    private String deviceName;
    private int deviceNumber;
    private String deviceFirmwareVersion;
    private String systemLanguage;
    private String systemPhoneModel;

    public String getAppPlatform() {
        return appPlatform;
    }

    public String getAppResource() {
        return appResource;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceFirmwareVersion() {
        return deviceFirmwareVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public String getSystemPhoneModel() {
        return systemPhoneModel;
    }

    /**
     * Setters store values as given, with no null check, trimming or format check, for this field
     * and every one below.
     */
    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setAppResource(String appResource) {
        this.appResource = appResource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceFirmwareVersion(String deviceFirmwareVersion) {
        this.deviceFirmwareVersion = deviceFirmwareVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setSystemPhoneModel(String systemPhoneModel) {
        this.systemPhoneModel = systemPhoneModel;
    }

    /**
     * Prints fields in declaration order, quoting the String fields and leaving the two ints bare,
     * for example devicePlan=0 when it was never set.
     */
    @Override
    public String toString() {
        return "FeedbackExtra{" +
                "appPlatform='" + appPlatform + '\'' +
                ", appResource='" + appResource + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", devicePlan=" + devicePlan +
                ", deviceName='" + deviceName + '\'' +
                ", deviceNumber=" + deviceNumber +
                ", deviceFirmwareVersion='" + deviceFirmwareVersion + '\'' +
                ", systemLanguage='" + systemLanguage + '\'' +
                ", systemPhoneModel='" + systemPhoneModel + '\'' +
                '}';
    }
}
