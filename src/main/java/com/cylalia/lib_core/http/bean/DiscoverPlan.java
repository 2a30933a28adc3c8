/*
 * Plain data holder for one plan entry: an integer id kept as foundId, title and subtitle text, a
 * background image string, a free flag, and week and day counts. Each field has a getter and
 * setter with no validation, and toString prints every field for logging.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverPlan {

    private int foundId;
    private String title;
    private String subtitle;
    private String backgroundImg;
    /**
     * Primitive, so it reads false until setFree is called; it is read through isFree, not a get
     * method.
     */
    private boolean free;
    /**
     * week and day are plain ints that default to 0 and are never range-checked.
     */
    private int week;
    private int day;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public int getDay() {
        return day;
    }

    public int getFoundId() {
        return foundId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getWeek() {
        return week;
    }

    public boolean isFree() {
        return free;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * The parameter is named id, but it sets foundId, the name that the getter and toString use.
     */
    public void setFoundId(int id) {
        this.foundId = id;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "DiscoverPlan{" +
                "foundId=" + foundId +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", free=" + free +
                ", week=" + week +
                ", day=" + day +
                '}';
    }
}
