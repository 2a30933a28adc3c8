/*
 * Carries a blood pressure summary for one date: average, maximum and minimum for both systolic
 * and diastolic values, a reading count, and one ColumnChartView.ColumnEntry list per series for
 * drawing columns. Every field is filled only through setters, and nothing here derives the
 * averages or extremes from the lists, so the numbers and the lists agree only if whoever fills
 * the object makes them agree. The int fields default to 0, and the date and lists default to
 * null.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthBloodDetailData {
    private int avgSBP;
    private int avgDBP;
    /**
     * Stored exactly as given, with no check against the sizes of sbpData or dbpData.
     */
    private int count;
    private String date;
    private int maxSbp;
    private int minSbp;
    private int maxDbp;
    private int minDbp;
    /**
     * Both lists are stored and returned as the same objects, so a caller that edits a returned
     * list changes this object's data as well.
     */
    private List<ColumnChartView.ColumnEntry> sbpData;
    private List<ColumnChartView.ColumnEntry> dbpData;

    public int getAvgDBP() {
        return avgDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public List<ColumnChartView.ColumnEntry> getDbpData() {
        return dbpData;
    }

    public int getMaxDbp() {
        return maxDbp;
    }

    public int getMaxSbp() {
        return maxSbp;
    }

    public int getMinDbp() {
        return minDbp;
    }

    public int getMinSbp() {
        return minSbp;
    }

    public List<ColumnChartView.ColumnEntry> getSbpData() {
        return sbpData;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDbpData(List<ColumnChartView.ColumnEntry> dbpData) {
        this.dbpData = dbpData;
    }

    public void setMaxDbp(int maxDbp) {
        this.maxDbp = maxDbp;
    }

    public void setMaxSbp(int maxSbp) {
        this.maxSbp = maxSbp;
    }

    public void setMinDbp(int minDbp) {
        this.minDbp = minDbp;
    }

    public void setMinSbp(int minSbp) {
        this.minSbp = minSbp;
    }

    public void setSbpData(List<ColumnChartView.ColumnEntry> sbpData) {
        this.sbpData = sbpData;
    }

    @Override
    public String toString() {
        // Each list is printed through its own toString, so the debug text grows with the number
        // of chart entries.
        return "HealthBloodDetailData{" +
                "avgSBP=" + avgSBP +
                ", avgDBP=" + avgDBP +
                ", count=" + count +
                ", date='" + date + '\'' +
                ", maxSbp=" + maxSbp +
                ", minSbp=" + minSbp +
                ", maxDbp=" + maxDbp +
                ", minDbp=" + minDbp +
                ", sbpData=" + sbpData +
                ", dbpData=" + dbpData +
                '}';
    }
}
