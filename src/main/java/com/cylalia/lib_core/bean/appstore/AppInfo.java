/*
 * Holds one app-store entry as a mutable bean with a type, display name, description, icon value,
 * install state and file string. It is filled either by the no-argument constructor plus setters
 * or by one of the two argument constructors. toString prints every field, so instances read
 * clearly in logs.
 */
package com.cylalia.lib_core.bean.appstore;

public class AppInfo {

    private int type;
    private String appName;
    private String appDes;
    private int icon;
    /**
     * No constructor sets this field, so it stays 0 until setInstallState is called.
     */
    private int installState;
    private String file;

    public AppInfo() {
    }

    public String getAppDes() {
        return appDes;
    }

    public String getAppName() {
        return appName;
    }

    public String getFile() {
        return file;
    }

    public int getIcon() {
        return icon;
    }

    public int getInstallState() {
        return installState;
    }

    public int getType() {
        return type;
    }

    public void setAppDes(String appDes) {
        this.appDes = appDes;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "type=" + type +
                ", appName='" + appName + '\'' +
                ", appDes='" + appDes + '\'' +
                ", icon=" + icon +
                ", installState=" + installState +
                ", file='" + file + '\'' +
                '}';
    }

    /**
     * Leaves file null and installState 0, so code that reads getFile must handle null for entries
     * built this way.
     */
    public AppInfo(int type, String appName, String appDes, int icon) {
        this.type = type;
        this.appName = appName;
        this.appDes = appDes;
        this.icon = icon;
    }

    /**
     * Does the same as the four-argument constructor but also sets file; installState is still
     * left at 0.
     */
    public AppInfo(int type, String appName, String appDes, int icon,String file) {
        this.type = type;
        this.appName = appName;
        this.appDes = appDes;
        this.icon = icon;
        this.file = file;
    }
}
