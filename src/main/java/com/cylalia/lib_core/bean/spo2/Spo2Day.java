/*
 * Ties a date string to one HealthOxygenDetailData and a boolean flag, matching SleepDay field for
 * field. toString labels its output SleepDay, so log lines from the two types share that prefix
 * and differ only by the spo2Data or sleepData key.
 */
package com.cylalia.lib_core.bean.spo2;

import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;

public class Spo2Day {

    private String date;
    private HealthOxygenDetailData spo2Data;
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthOxygenDetailData getSpo2Data() {
        return spo2Data;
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

    public void setSpo2Data(HealthOxygenDetailData spo2Data) {
        this.spo2Data = spo2Data;
    }

    @Override
    public String toString() {
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", spo2Data=" + spo2Data +
                ", flag=" + flag +
                '}';
    }
}
