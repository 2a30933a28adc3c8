package com.cylalia.lib_core.http.bean;

/**
 * A discover tab: its title and icon.
 */
public class DiscoverTab2 {

    private String title;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
