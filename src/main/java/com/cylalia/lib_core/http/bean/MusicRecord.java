/*
 * Data holder for one music play record linked to a plan id, read and written through plain
 * accessors.
 */
package com.cylalia.lib_core.http.bean;

public class MusicRecord {
    private int planId;
    private int id;
    private int duration;
    /**
     * Declared long, unlike the int fields, so values beyond the int range fit; this class does
     * not fix a unit.
     */
    private long datetime;
    /**
     * Defaults to false and is read through isNewOne.
     */
    private boolean newOne;

    public long getDatetime() {
        return datetime;
    }

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public int getPlanId() {
        return planId;
    }

    public boolean isNewOne() {
        return newOne;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNewOne(boolean newOne) {
        this.newOne = newOne;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order.
        return "MusicRecord{" +
                "planId=" + planId +
                ", id=" + id +
                ", duration=" + duration +
                ", datetime=" + datetime +
                ", newOne=" + newOne +
                '}';
    }
}
