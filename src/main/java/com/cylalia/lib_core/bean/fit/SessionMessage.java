/*
 * Copies the summary of one whole session from a FIT session message into plain boxed fields.
 * These cover start time, total distance, timer time, calories, average and maximum speed and
 * heart rate, and total ascent and descent. Unlike the lap and record copies, it carries no
 * position, so no semicircle conversion takes place. Any field the session lacks stays null, and
 * with no toString, logging shows only the default object text.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.SessionMesg;

import java.util.Date;

public class SessionMessage {

    private Date startTime;

    private Float totalDistance;

    private Float totalTimerTime;

    private Integer totalCalories;

    private Float avgSpeed;

    private Float maxSpeed;

    private Short avgHeartRate;

    private Short maxHeartRate;

    private Integer totalAscent;

    private Integer totalDescent;

    /**
     * session itself must not be null. startTime is converted with getDate(). Every other value is
     * copied as given, only when present.
     */
    public SessionMessage(SessionMesg session) {
        if (session.getStartTime() != null) {
            this.startTime = session.getStartTime().getDate();
        }
        if (session.getTotalDistance() != null) {
            this.totalDistance = session.getTotalDistance();
        }
        if (session.getTotalTimerTime() != null) {
            this.totalTimerTime = session.getTotalTimerTime();
        }
        // Calories, ascent and descent are held as Integer, speeds and distance as Float, and
        // heart rates as Short, matching the getter types of the source message.
        if (session.getTotalCalories() != null) {
            this.totalCalories = session.getTotalCalories();
        }
        if (session.getAvgSpeed() != null) {
            this.avgSpeed = session.getAvgSpeed();
        }
        if (session.getMaxSpeed() != null) {
            this.maxSpeed = session.getMaxSpeed();
        }
        if (session.getAvgHeartRate() != null) {
            this.avgHeartRate = session.getAvgHeartRate();
        }
        if (session.getMaxHeartRate() != null) {
            this.maxHeartRate = session.getMaxHeartRate();
        }
        if (session.getTotalAscent() != null) {
            this.totalAscent = session.getTotalAscent();
        }
        if (session.getTotalDescent() != null) {
            this.totalDescent = session.getTotalDescent();
        }

    }
    /**
     * Every getter returns the stored boxed value, so unboxing it into a primitive throws
     * NullPointerException when the session had no such value.
     */
    public Short getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public Float getAvgSpeed() {
        return this.avgSpeed;
    }

    public Short getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public Float getMaxSpeed() {
        return this.maxSpeed;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Integer getTotalAscent() {
        return this.totalAscent;
    }

    public Integer getTotalCalories() {
        return this.totalCalories;
    }

    public Integer getTotalDescent() {
        return this.totalDescent;
    }

    public Float getTotalDistance() {
        return this.totalDistance;
    }

    public Float getTotalTimerTime() {
        return this.totalTimerTime;
    }

}
