package com.cylalia.lib_core.bean.health;

/**
 * One half-hour point of the blood-oxygen day chart: its time and the average, highest and lowest reading.
 */
public class BloodOxygen {

    private String dateTime;
    private int value;
    private int max;
    private int min;

    public String getDateTime() {
        return dateTime;
    }

    public int getValue() {
        return value;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
