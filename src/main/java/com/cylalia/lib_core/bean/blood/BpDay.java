/*
 * Pairs a date string with one HealthBloodDetailData record and a boolean flag, as a plain holder
 * with no logic. The three fields start as null, null and false until their setters run, and
 * toString prints all three together.
 */
package com.cylalia.lib_core.bean.blood;

import com.cylalia.lib_core.bean.health.HealthBloodDetailData;

public class BpDay {
    private String date;
    private HealthBloodDetailData bloodData;
    private boolean flag;

    public HealthBloodDetailData getBloodData() {
        return bloodData;
    }

    public String getDate() {
        return date;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setBloodData(HealthBloodDetailData bloodData) {
        this.bloodData = bloodData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", bloodData=" + bloodData +
                ", flag=" + flag +
                '}';
    }
}
