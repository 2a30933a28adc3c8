package com.cylalia.lib_core.bean.glucose;

import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;

/**
 * Pairs a date string with one glucose detail record; the record is null and the flag false until
 * set, and the date format is never checked here.
 */
public class GlucoseDay {
    private String date;
    private HealthGlucoseDetailData spo2Data;
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthGlucoseDetailData getGlucoseData() {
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

    public void setGlucoseData(HealthGlucoseDetailData spo2Data) {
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
