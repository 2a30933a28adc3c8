/*
 * Sleep summary for one date with deep, light, awake and total values, a count, and a single
 * SleepHistogramView.ValueBean list. Unlike HealthSleepDetailData, it has no segment list, no time
 * strings, no index and no awake-times counter. It does not override toString, so printing it
 * gives the default class-name-and-hash form.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.SleepHistogramView;

import java.util.List;

public class HealthSleepListDetailData {
    private int deepSleep;
    private int lightSleep;
    private int awakeTime;
    /**
     * Kept apart from deepSleep, lightSleep and awakeTime; no sum of those parts is computed here.
     */
    private int sleepTime;
    private int count;
    private String date;
    /**
     * Stored and returned by reference; null until setDataList is called.
     */
    private List<SleepHistogramView.ValueBean> dataList;
    public int getAwakeTime() {
        return awakeTime;
    }

    public int getCount() {
        return count;
    }

    public List<SleepHistogramView.ValueBean> getDataList() {
        return dataList;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataList(List<SleepHistogramView.ValueBean> dataList) {
        this.dataList = dataList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

}
