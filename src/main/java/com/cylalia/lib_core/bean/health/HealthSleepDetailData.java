/*
 * Sleep summary for one date: deep, light and total sleep, awake time, eyeTime, fall-asleep and
 * wake strings, an index, a count, an awake-times counter, and two lists. The first list feeds
 * SleepChartView segments and the second feeds SleepHistogramView bars. Every value is set
 * independently through its setter; sleepTime is not computed from deepSleep and lightSleep, and
 * neither list is derived from the numbers. The ints start at 0, and the strings and lists start
 * null.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.SleepChartView;
import com.cylalia.lib_core.widgets.SleepHistogramView;

import java.util.List;

public class HealthSleepDetailData {
    private int deepSleep;
    private int lightSleep;
    private int sleepTime;
    /**
     * awakeTime and awakeTimes differ by one letter but are separate fields with separate
     * accessors, so take care to pick the right one.
     */
    private int awakeTime;
    private int eyeTime;
    private String date;
    /**
     * fallSleepTime and awakeDateTime are plain strings, never parsed or checked against each
     * other here.
     */
    private String fallSleepTime;
    private String awakeDateTime;
    /**
     * Plain int with no range check; it stays 0 if never set.
     */
    private int index;
    private int count;
    private int awakeTimes;
    /**
     * Each list is typed to a different view's element class, and both are stored and returned by
     * reference without copying.
     */
    private List<SleepChartView.SleepSegment> chartDataList;
    private List<SleepHistogramView.ValueBean> histogramDataList;

    public String getAwakeDateTime() {
        return awakeDateTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public int getAwakeTimes() {
        return awakeTimes;
    }

    public List<SleepChartView.SleepSegment> getChartDataList() {
        return chartDataList;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getEyeTime() {
        return eyeTime;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public List<SleepHistogramView.ValueBean> getHistogramDataList() {
        return histogramDataList;
    }

    public int getIndex() {
        return index;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setAwakeDateTime(String awakeDateTime) {
        this.awakeDateTime = awakeDateTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setAwakeTimes(int awakeTimes) {
        this.awakeTimes = awakeTimes;
    }

    public void setChartDataList(List<SleepChartView.SleepSegment> chartDataList) {
        this.chartDataList = chartDataList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setEyeTime(int eyeTime) {
        this.eyeTime = eyeTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public void setHistogramDataList(List<SleepHistogramView.ValueBean> histogramDataList) {
        this.histogramDataList = histogramDataList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public String toString() {
        // Debug text with every field; both lists print through their own toString, so long nights
        // produce long output.
        return "HealthSleepDetailData{" +
                "deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", sleepTime=" + sleepTime +
                ", awakeTime=" + awakeTime +
                ", eyeTime=" + eyeTime +
                ", date='" + date + '\'' +
                ", fallSleepTime='" + fallSleepTime + '\'' +
                ", awakeDateTime='" + awakeDateTime + '\'' +
                ", index=" + index +
                ", count=" + count +
                ", awakeTimes=" + awakeTimes +
                ", chartDataList=" + chartDataList +
                ", histogramDataList=" + histogramDataList +
                '}';
    }
}
