/*
 * Holds one entry whose form is chosen by an int type. The first constructor fills type, distance
 * and month and leaves sportDetailData null. The second fills type, month and a SportDetailData
 * and leaves distance at 0.0. Callers tell the two forms apart by type.
 */
package com.cylalia.lib_core.bean.sport;

import com.cylalia.lib_core.bean.dao.SportDetailData;

public class SportListAdapterBean {
    private int type;
    private double distance;
    private long month;
    private SportDetailData sportDetailData;

    public SportListAdapterBean(int type, double distance, long month) {
        this.type = type;
        this.distance = distance;
        this.month = month;
    }

    public double getDistance() {
        return distance;
    }

    public long getMonth() {
        return month;
    }

    public SportDetailData getSportDetailData() {
        return sportDetailData;
    }

    public int getType() {
        return type;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Takes an int while the field is a long. The argument widens, so a month outside int range
     * can only be set through a constructor.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setSportDetailData(SportDetailData sportDetailData) {
        this.sportDetailData = sportDetailData;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SportListAdapterBean{" +
                "type=" + type +
                ", distance=" + distance +
                ", month=" + month +
                ", sportDetailData=" + sportDetailData +
                '}';
    }

    /**
     * Uses a different parameter order from the first constructor (month before detail, no
     * distance). Distance stays 0.0 here.
     */
    public SportListAdapterBean(int type, long month, SportDetailData sportDetailData) {
        this.month = month;
        this.type = type;
        this.sportDetailData = sportDetailData;
    }
}
