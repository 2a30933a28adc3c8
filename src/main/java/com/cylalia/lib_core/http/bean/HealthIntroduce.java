package com.cylalia.lib_core.http.bean;

/**
 * A health-science article teaser: title and picture.
 */
public class HealthIntroduce {

    private String title;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
