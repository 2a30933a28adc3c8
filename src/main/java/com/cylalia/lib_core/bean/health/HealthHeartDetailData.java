/*
 * Heart rate summary for one date: average, maximum, minimum, a single heart value, a resting
 * value, a reading count, and a column-chart entry list. All values come only from setters; none
 * is derived from the list or from the other fields. The int fields start at 0, and the date and
 * list start null.
 */
package com.cylalia.lib_core.bean.health;

import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.List;

public class HealthHeartDetailData {
    private int avgHeart;
    private int maxHeart;
    private int minHeart;
    /**
     * The single value and restHeart are stored apart from the average and extremes, so each one
     * must be set explicitly.
     */
    private int heart;
    private int restHeart;
    /**
     * Taken as given, with no check that it matches the size of data.
     */
    private int count;
    private String date;
    /**
     * The setter stores the passed list itself, and the getter hands back that same list, so
     * outside edits show up here.
     */
    private List<ColumnChartView.ColumnEntry> data;

    public int getAvgHeart() {
        return avgHeart;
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

    public int getHeart() {
        return heart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public int getRestHeart() {
        return restHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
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

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public void setRestHeart(int restHeart) {
        this.restHeart = restHeart;
    }

    @Override
    public String toString() {
        return "HealthHeartDetailData{" +
                "avgHeart=" + avgHeart +
                ", maxHeart=" + maxHeart +
                ", minHeart=" + minHeart +
                ", heart=" + heart +
                ", count=" + count +
                ", date='" + date + '\'' +
                ", data=" + data +
                '}';
    }
}
