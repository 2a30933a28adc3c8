/*
 * Glucose summary for one date: a single glucose value, a reading count, an average, a maximum and
 * a minimum, two date strings, and a list of column-chart entries. The fields are independent and
 * filled only through setters; none is computed from the list. GlucoseDay wraps one of these
 * objects together with its own date and flag.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthGlucoseDetailData {
    /**
     * Kept separate from avgGlucose, maxGlucose and minGlucose; setting one never updates the
     * others.
     */
    private int glucose;
    private int count;
    private int avgGlucose;
    private int maxGlucose;  //最大血糖
    private int minGlucose; //最小血糖
    private String date;
    /**
     * A second free-form string next to date; neither string is parsed or checked for format here.
     */
    private String dateTimes;
    /**
     * Held by reference, and the getter returns the same list the setter received; null until
     * setData is called.
     */
    private List<ColumnChartView.ColumnEntry> data;

    public int getAvgGlucose() {
        return avgGlucose;
    }

    public int getCount() {
        return count;
    }

    public List<ColumnChartView.ColumnEntry> getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public int getGlucose() {
        return glucose;
    }

    public int getMaxGlucose() {
        return maxGlucose;
    }

    public int getMinGlucose() {
        return minGlucose;
    }

    public void setAvgGlucose(int avgGlucose) {
        this.avgGlucose = avgGlucose;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<ColumnChartView.ColumnEntry> data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    public void setMaxGlucose(int maxGlucose) {
        this.maxGlucose = maxGlucose;
    }

    public void setMinGlucose(int minGlucose) {
        this.minGlucose = minGlucose;
    }

    @Override
    public String toString() {
        // Debug text with every field, including the chart list printed through its own toString.
        return "HealthGlucoseDetailData{" +
                "glucose=" + glucose +
                ", count=" + count +
                ", avgGlucose=" + avgGlucose +
                ", maxGlucose=" + maxGlucose +
                ", minGlucose=" + minGlucose +
                ", date='" + date + '\'' +
                ", dateTimes='" + dateTimes + '\'' +
                ", data=" + data +
                '}';
    }
}
