package com.cylalia.lib_core.http.bean;

/**
 * A news or game teaser on the discover page.
 */
public class DiscoverNews2 {

    private String title;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
