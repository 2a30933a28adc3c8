package com.cylalia.lib_core.http.bean;

/**
 * A white-noise track on the discover page.
 */
public class DiscoverNoise {

    private int id;
    private String title;
    private String img;
    private boolean free;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public boolean isFree() {
        return free;
    }
}
