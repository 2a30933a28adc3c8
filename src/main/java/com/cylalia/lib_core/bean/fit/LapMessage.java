/*
 * Copies one lap message from the Garmin FIT library into plain Java fields. It turns the start
 * time into a Date and converts the start position from semicircles into degrees. Any field the
 * source lap has no value for stays null, so callers must null-check every getter.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.LapMesg;

import java.util.Date;

public class LapMessage {

    private Date startTime;

    private Double startPositionLat;

    private Double startPositionLong;

    private Float totalDistance;

    private Float totalTimerTime;

    private Short avgHeartRate;

    private Short maxHeartRate;

    private Float avgSpeed;

    private Float maxSpeed;

    /**
     * lap must not be null. Each source getter is called twice, once to test for null and once to
     * read the value.
     */
    public LapMessage(LapMesg lap) {
        if (lap.getStartTime() != null) {
            this.startTime = lap.getStartTime().getDate();
        }
        // semicircles to degrees
        if (lap.getStartPositionLat() != null) {
            // One semicircle is 180 / 2^31 degrees, so the signed int range maps onto about -180
            // to +180. For example, 2^30 semicircles gives 2^30 × 180 / 2^31 = 90.0 degrees.
            this.startPositionLat = lap.getStartPositionLat().intValue() * (180.0 / Math.pow(2, 31));
        }
        if (lap.getStartPositionLong() != null) {
            // Uses the same scale as latitude; the lowest int, -2^31, gives exactly -180.0.
            this.startPositionLong = lap.getStartPositionLong().intValue() * (180.0 / Math.pow(2, 31));
        }
        if (lap.getTotalDistance() != null) {
            this.totalDistance = lap.getTotalDistance();
        }
        if (lap.getTotalTimerTime() != null) {
            this.totalTimerTime = lap.getTotalTimerTime();
        }
        if (lap.getAvgHeartRate() != null) {
            this.avgHeartRate = lap.getAvgHeartRate();
        }
        if (lap.getMaxHeartRate() != null) {
            this.maxHeartRate = lap.getMaxHeartRate();
        }
        if (lap.getAvgSpeed() != null) {
            this.avgSpeed = lap.getAvgSpeed();
        }
        if (lap.getMaxSpeed() != null) {
            this.maxSpeed = lap.getMaxSpeed();
        }

    }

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

    public Double getStartPositionLat() {
        return this.startPositionLat;
    }

    public Double getStartPositionLong() {
        return this.startPositionLong;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Float getTotalDistance() {
        return this.totalDistance;
    }

    public Float getTotalTimerTime() {
        return this.totalTimerTime;
    }

}
