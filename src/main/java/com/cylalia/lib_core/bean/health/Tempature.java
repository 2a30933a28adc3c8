package com.cylalia.lib_core.bean.health;

/**
 * One half-hour point of the body-temperature day chart: its time and the last, highest and lowest reading.
 */
public class Tempature {

    private String dateTime;
    private double value;
    private double max;
    private double min;

    public String getDateTime() {
        return dateTime;
    }

    public double getValue() {
        return value;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }
}
