package com.cylalia.lib_core.http.bean;

/**
 * A watch model name and the picture shown for it.
 */
public class ServerDeviceLogoBean {

    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
