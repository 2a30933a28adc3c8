package com.cylalia.lib_core.http.bean;

/**
 * One card of the discover page.
 */
public class DiscoverInfo {

    private int id;
    private int type;
    private String title;
    private String subtitle;
    private String backgroundImg;
    private boolean free;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public boolean isFree() {
        return free;
    }
}
