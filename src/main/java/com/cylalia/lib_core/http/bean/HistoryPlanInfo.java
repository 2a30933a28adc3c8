/*
 * Carries one past plan entry: an int id, an int status code, a title and three long time values,
 * each read and written through a plain getter and setter with no checks.
 */
package com.cylalia.lib_core.http.bean;

public class HistoryPlanInfo {

    private int planId;
    /**
     * startTime, endTime and actualEndTime are stored as given. Nothing checks that the start
     * comes before either end, and all three read 0 until they are set.
     */
    private long startTime;
    private long endTime;
    private long actualEndTime;
    private String title;
    /**
     * planStatus is a raw int, and this class does not map it to any named state.
     */
    private int planStatus;

    public long getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HistoryPlanInfo{" +
                "planId=" + planId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", actualEndTime=" + actualEndTime +
                ", planStatus=" + planStatus +
                '}';
    }
}
