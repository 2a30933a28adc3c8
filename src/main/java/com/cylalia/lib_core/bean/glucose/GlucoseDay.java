/*
 * Pairs a date string with one HealthGlucoseDetailData and a boolean flag. The glucose object is
 * kept by reference, so changes made to it after setGlucoseData are seen through getGlucoseData.
 * The flag starts false and the other fields start null until set.
 */
package com.cylalia.lib_core.bean.glucose;

import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;

public class GlucoseDay {
    private String date;
    private HealthGlucoseDetailData glucoseData;
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthGlucoseDetailData getGlucoseData() {
        return glucoseData;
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

    public void setGlucoseData(HealthGlucoseDetailData glucoseData) {
        this.glucoseData = glucoseData;
    }

    @Override
    public String toString() {
        // Builds debug text from the date, the nested glucose object's own toString output and the
        // flag; a glucose object that was never set prints as null.
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", spo2Data=" + glucoseData +
                ", flag=" + flag +
                '}';
    }
}
