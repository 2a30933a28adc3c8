/*
 * Holds the start and end of an offer window as two long values, each with a getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class VipOfferTime {
    /**
     * The two bounds are independent; nothing checks that the start comes before the end.
     */
    private long twoForOneStartTime;   //开始时间
    private long twoForOneEndTime;   //结束时间

    public long getTwoForOneEndTime() {
        return twoForOneEndTime;
    }

    public long getTwoForOneStartTime() {
        return twoForOneStartTime;
    }

    public void setTwoForOneEndTime(long twoForOneEndTime) {
        this.twoForOneEndTime = twoForOneEndTime;
    }

    public void setTwoForOneStartTime(long twoForOneStartTime) {
        this.twoForOneStartTime = twoForOneStartTime;
    }

    @Override
    public String toString() {
        return "VipOfferTime{" +
                "twoForOneStartTime=" + twoForOneStartTime +
                ", twoForOneEndTime=" + twoForOneEndTime +
                '}';
    }
}
