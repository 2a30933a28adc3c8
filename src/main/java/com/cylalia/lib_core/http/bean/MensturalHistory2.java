/*
 * Plain data holder for one menstrual-history record, with get/set pairs and a toString for
 * logging; nothing validates the fields or links them to each other.
 */
package com.cylalia.lib_core.http.bean;

public class MensturalHistory2 {
    /**
     * Kept as a String and not parsed into a date here, so whatever format the caller supplies is
     * stored unchanged.
     */
    private String lastMenstrualPeriod;
    private int menstrualLength;
    private int cycleLength;
    private int type;
    /**
     * Also a String; callers decide how to split or interpret it.
     */
    private String days;

    public int getCycleLength() {
        return cycleLength;
    }

    public String getDays() {
        return days;
    }

    public String getLastMenstrualPeriod() {
        return lastMenstrualPeriod;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public int getType() {
        return type;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setLastMenstrualPeriod(String lastMenstrualPeriod) {
        this.lastMenstrualPeriod = lastMenstrualPeriod;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are quoted and a null field prints as null inside the quotes, for example
        // days='null'.
        return "MensturalHistory2{" +
                "lastMenstrualPeriod='" + lastMenstrualPeriod + '\'' +
                ", menstrualLength=" + menstrualLength +
                ", cycleLength=" + cycleLength +
                ", type=" + type +
                ", days='" + days + '\'' +
                '}';
    }
}
