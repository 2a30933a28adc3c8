/*
 * Ties a date string to one HealthSleepDetailData and a boolean flag. All three are set and read
 * through plain accessors, and toString prints them together.
 */
package com.cylalia.lib_core.bean.sleep;

import com.cylalia.lib_core.bean.health.HealthSleepDetailData;

public class SleepDay {

    private String date;
    private HealthSleepDetailData sleepData;
    /**
     * The class gives flag no meaning of its own. It defaults to false until setFlag is called.
     */
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthSleepDetailData getSleepData() {
        return sleepData;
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

    public void setSleepData(HealthSleepDetailData sleepData) {
        this.sleepData = sleepData;
    }

    @Override
    public String toString() {
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", sleepData=" + sleepData +
                ", flag=" + flag +
                '}';
    }
}
