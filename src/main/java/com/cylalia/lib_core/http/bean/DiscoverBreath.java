package com.cylalia.lib_core.http.bean;

/**
 * A breathing exercise on the discover page.
 */
public class DiscoverBreath {

    private int id;
    private String title;
    private String subtitle;
    private String coverImg;
    private boolean free;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public boolean isFree() {
        return free;
    }
}
