package com.cylalia.lib_core.http.bean;

/**
 * A titled piece of advice attached to a training plan.
 */
public class PlanExtraInfo {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
