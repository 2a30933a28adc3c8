/*
 * Holds one step-count detail record: totals (Step, maxStep, calorie, duration, distance, count),
 * a date string, and up to three lists of ColumnChartView.ColumnEntry chart bars. Callers fill it
 * through setters and read it back through getters. No field is computed or checked, so any value,
 * null list or empty date passes through unchanged.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

/**
 * 功能：计步详情数据
 */
public class HealthStepDetailData {

    /**步数*/
    private int Step;

    /**时间*/
    private String date;

    /**最大步数*/
    private int maxStep;

    /**消耗卡路里*/
    private double calorie;

    private int duration;

    /**距离*/
    private double distance;

    /**次数*/
    private int count;


    /**计步数据*/
    private List<ColumnChartView.ColumnEntry> dataList;

    /**
     * The second and third chart series sit beside dataList, but nothing here ties the three lists
     * together, so they may differ in length or be null independently.
     */
    private List<ColumnChartView.ColumnEntry> dataList2;

    private List<ColumnChartView.ColumnEntry> dataList3;

    public double getCalorie() {
        return calorie;
    }

    public int getCount() {
        return count;
    }

    public List<ColumnChartView.ColumnEntry> getDataList() {
        return dataList;
    }

    public List<ColumnChartView.ColumnEntry> getDataList2() {
        return dataList2;
    }

    public List<ColumnChartView.ColumnEntry> getDataList3() {
        return dataList3;
    }

    public String getDate() {
        return date;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public int getStep() {
        return Step;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataList(List<ColumnChartView.ColumnEntry> dataList) {
        this.dataList = dataList;
    }

    public void setDataList2(List<ColumnChartView.ColumnEntry> dataList2) {
        this.dataList2 = dataList2;
    }

    public void setDataList3(List<ColumnChartView.ColumnEntry> dataList3) {
        this.dataList3 = dataList3;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    /**
     * The parameter is named step but writes the capitalized field Step, which is the same field
     * getStep reads.
     */
    public void setStep(int step) {
        Step = step;
    }

    @Override
    public String toString() {
        // Prints every field, including the three lists through their own toString, so a large
        // chart series makes a long log line; only date is quoted.
        return "HealthStepDetailData{" +
                "Step=" + Step +
                ", maxStep=" + maxStep +
                ", dataList=" + dataList +
                ", dataList2=" + dataList2 +
                ", dataList3=" + dataList3 +
                ", duration=" + duration +
                ", calorie=" + calorie +
                ", distance=" + distance +
                ", count=" + count +
                ", date='" + date + '\'' +
                '}';
    }
}
