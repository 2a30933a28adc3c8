package com.cylalia.lib_core.http.bean;

/**
 * A sleep-music track as the discover page lists it.
 */
public class SleepMusic {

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
