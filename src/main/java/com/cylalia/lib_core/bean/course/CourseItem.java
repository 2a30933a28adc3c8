/*
 * Describes one action in a course list with a name, an image URL, an action type string and four
 * int counters for counts and durations. It is a plain holder that does not link actionCounts to
 * totalActionCounts or actionDuration to actionTotalDuration. Any totals must be computed and kept
 * consistent by the code that sets them.
 */
package com.cylalia.lib_core.bean.course;

public class CourseItem {

    private String name;
    private String imgUrl;
    private int actionCounts;
    private int actionDuration;
    private int actionTotalDuration;
    private String actionType;
    private int totalActionCounts;

    public int getActionCounts() {
        return actionCounts;
    }

    public int getActionDuration() {
        return actionDuration;
    }

    public int getActionTotalDuration() {
        return actionTotalDuration;
    }

    public String getActionType() {
        return actionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getTotalActionCounts() {
        return totalActionCounts;
    }

    public void setActionCounts(int actionCounts) {
        this.actionCounts = actionCounts;
    }

    public void setActionDuration(int actionDuration) {
        this.actionDuration = actionDuration;
    }

    public void setActionTotalDuration(int actionTotalDuration) {
        this.actionTotalDuration = actionTotalDuration;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalActionCounts(int totalActionCounts) {
        this.totalActionCounts = totalActionCounts;
    }

    /**
     * Prints only name and imgUrl. The counters and actionType are left out, so logs of this
     * object do not show them.
     */
    @Override
    public String toString() {
        return "CourseItem{" +
                "name='" + name + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
