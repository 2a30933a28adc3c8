/*
 * Holds a month value as a long, together with duration, distance, times and calc, the
 * SportDetailData list they go with, and a close flag. Nothing here computes the totals from the
 * list. Callers set each value separately, so the totals and the list agree only if the caller
 * keeps them in step.
 */
package com.cylalia.lib_core.bean.sport;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.util.List;

public class SportHistory {
    /**
     * A long with no unit or epoch fixed in this class. SportListAdapterBean also carries its
     * month as a long.
     */
    private long month;
    private long duration;
    private double distance;
    private int times;
    /**
     * A double like distance; no unit is given here.
     */
    private double calc;
    /**
     * Null until set. The getter returns the stored list itself, not a copy.
     */
    private List<SportDetailData> sportDetailDatas;
    /**
     * Defaults to false; only setClose changes it.
     */
    private boolean close;

    public double getCalc() {
        return calc;
    }

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public long getMonth() {
        return month;
    }

    public List<SportDetailData> getSportDetailDatas() {
        return sportDetailDatas;
    }

    public int getTimes() {
        return times;
    }

    public boolean isClose() {
        return close;
    }


    public void setCalc(double calc) {
        this.calc = calc;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public void setSportDetailDatas(List<SportDetailData> sportDetailDatas) {
        this.sportDetailDatas = sportDetailDatas;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "SportHistory{" +
                "month=" + month +
                ", duration=" + duration +
                ", distance=" + distance +
                ", times=" + times +
                ", calc=" + calc +
                ", sportDetailDatas=" + sportDetailDatas +
                ", close=" + close +
                '}';
    }
}
