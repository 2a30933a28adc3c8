/*
 * Holds one dated entry of step, calorie and distance values as plain mutable state with unchecked
 * getters and setters, and toString prints all four fields.
 */
package com.cylalia.lib_core.http.bean;

public class ServerStepDetailBean {

    private String dateTime;    //日期
    private int step;    //步数
    /**
     * calories and distance are doubles and step an int, so only step cannot hold a fraction;
     * nothing here ties the three values together.
     */
    private double calories;    //消耗kcal
    private double distance;    //距离 m


    public double getCalories() {
        return calories;
    }

    public String getDateTime() {
        return dateTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "ServerStepDetailBean{" +
                "dateTime='" + dateTime + '\'' +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                '}';
    }
}
