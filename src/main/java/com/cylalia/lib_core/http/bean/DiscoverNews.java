package com.cylalia.lib_core.http.bean;

/**
 * An article teaser on the discover page.
 */
public class DiscoverNews {

    private int id;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
