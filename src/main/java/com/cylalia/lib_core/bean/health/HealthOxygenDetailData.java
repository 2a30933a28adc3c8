/*
 * Blood oxygen summary for one date: a single value, a count, an average, a maximum, a minimum,
 * two date strings, and a list of column-chart entries. Each field is independent and set only
 * through its setter; nothing here computes the average or extremes from the entries. The int
 * fields start at 0, and the strings and list start null.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthOxygenDetailData {
    /**
     * 血氧值
     */
    private int oxygen;
    /**
     * 血氧次数
     */
    private int count;
    /**
     * 平均值
     */
    private int avgOxygen;
    /**
     * 最大值
     */
    private int maxOxygen;
    /**
     * 最小值
     */
    private int minOxygen;
    /**
     * A free-form string stored next to date; neither string is parsed or validated, and the two
     * are never kept in step.
     */
    private String dateTimes;
    /**
     * 日期
     */
    private String date;


    /**
     * 血氧数据
     */
    private List<ColumnChartView.ColumnEntry> data;

    public int getAvgOxygen() {
        return avgOxygen;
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

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    /**
     * Returns the stored single value, which is unrelated to avgOxygen unless the caller sets them
     * to match.
     */
    public int getOxygen() {
        return oxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list change this
     * object's data.
     */
    public void setData(List<ColumnChartView.ColumnEntry> data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    @Override
    public String toString() {
        // Debug text with every field; the chart list prints through its own toString.
        return "HealthOxygenDetailData{" +
                "oxygen=" + oxygen +
                ", count=" + count +
                ", avgOxygen=" + avgOxygen +
                ", maxOxygen=" + maxOxygen +
                ", minOxygen=" + minOxygen +
                ", dateTimes='" + dateTimes + '\'' +
                ", date='" + date + '\'' +
                ", data=" + data +
                '}';
    }
}
