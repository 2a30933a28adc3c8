/*
 * Turns one FIT record message, a single sample in time, into plain boxed fields. The timestamp
 * becomes a Date, the position is converted from semicircles to degrees, and distance, speed,
 * heart rate, cadence, altitude, power and temperature are copied as given. Any value the record
 * lacks stays null, and toString prints every field, nulls included.
 */
package com.cylalia.lib_core.bean.fit;

import com.garmin.fit.RecordMesg;

import java.util.Date;

public class RecordMessage {

    private Date timestamp;

    private Double latitude;

    private Double longitude;

    private Float distance;

    private Float speed;

    private Short heartRate;

    private Short cadence;

    private Float altitude;

    private Integer power;

    private Byte temperature;

    /**
     * record must not be null. No field depends on another, so the order of the checks below does
     * not matter.
     */
    public RecordMessage(RecordMesg record) {
        if (record.getTimestamp() != null) {
            this.timestamp = record.getTimestamp().getDate();
        }
        // semicircles to degrees
        if (record.getPositionLat() != null) {
            // intValue keeps the signed 32-bit semicircle count, and multiplying by 180 / 2^31
            // gives degrees. For example, -2^29 becomes -2^29 × 180 / 2^31 = -45.0.
            this.latitude = record.getPositionLat().intValue() * (180.0 / Math.pow(2, 31));
        }
        if (record.getPositionLong() != null) {
            this.longitude = record.getPositionLong().intValue() * (180.0 / Math.pow(2, 31));
        }
        if (record.getDistance() != null) {
            this.distance = record.getDistance();
        }
        if (record.getSpeed() != null) {
            this.speed = record.getSpeed();
        }
        if (record.getHeartRate() != null) {
            this.heartRate = record.getHeartRate();
        }
        if (record.getCadence() != null) {
            this.cadence = record.getCadence();
        }
        if (record.getAltitude() != null) {
            this.altitude = record.getAltitude();
        }
        if (record.getPower() != null) {
            this.power = record.getPower();
        }
        if (record.getTemperature() != null) {
            // The temperature is held as a Byte, so only values from -128 to 127 can appear here.
            this.temperature = record.getTemperature();
        }
    }

    public Float getAltitude() {
        return this.altitude;
    }

    public Short getCadence() {
        return this.cadence;
    }

    public Float getDistance() {
        return this.distance;
    }

    public Short getHeartRate() {
        return this.heartRate;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public Integer getPower() {
        return this.power;
    }

    public Float getSpeed() {
        return this.speed;
    }

    public Byte getTemperature() {
        return this.temperature;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return "RecordMessage{" +
                "timestamp=" + timestamp +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distance=" + distance +
                ", speed=" + speed +
                ", heartRate=" + heartRate +
                ", cadence=" + cadence +
                ", altitude=" + altitude +
                ", power=" + power +
                ", temperature=" + temperature +
                '}';
    }
}
