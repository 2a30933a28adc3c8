package com.cylalia.lib_core.http.bean;

/**
 * One entry of a discover tab (a plan, a breath or noise track, a meditation).
 */
public class DiscoverTabInfo {

    private int id;
    private String title;
    private String subtitle;
    private String img;
    private int duration;
    private int week;
    private int day;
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

    public String getImg() {
        return img;
    }

    public int getDuration() {
        return duration;
    }

    public int getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }

    public boolean isFree() {
        return free;
    }
}
