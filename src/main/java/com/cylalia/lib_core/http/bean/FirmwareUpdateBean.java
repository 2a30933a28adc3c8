package com.cylalia.lib_core.http.bean;

/**
 * The newest firmware for a watch plan and model: version, file and notes.
 */
public class FirmwareUpdateBean {

    private String name;
    private String version;
    private String description;
    private String file;
    private boolean forceUpdate;
    private int devicePlan;
    private int number;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public int getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
