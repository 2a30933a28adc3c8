/*
 * Pairs a date string with the HealthHeartDetailData returned for it and a boolean flag, for
 * choosing a heart-rate day. Setters and getters pass the values straight through.
 */
package com.cylalia.lib_core.bean.heart;

import com.cylalia.lib_core.bean.health.HealthHeartDetailData;

/**
 * 功能：心率选择
 */
public class HeartDay {

    /**日期*/
    private String date;

    /**返回数据*/
    private HealthHeartDetailData heartData;

    /**
     * flag has no meaning fixed here; it starts false until setFlag is called.
     */
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthHeartDetailData getHeartData() {
        return heartData;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHeartData(HealthHeartDetailData heartData) {
        this.heartData = heartData;
    }

    @Override
    public String toString() {
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", heartData=" + heartData +
                ", flag=" + flag +
                '}';
    }
}
