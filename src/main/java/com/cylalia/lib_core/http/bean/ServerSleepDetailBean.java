/*
 * Describes one sleep segment and accepts two spellings of each value: the getters prefer
 * beginTimes, endTimes and sleepDuration, and fall back to beginTime, endTime and sleepDurtaion.
 * Callers should read through the getters, since either spelling of a raw field may hold the data.
 */
package com.cylalia.lib_core.http.bean;

public class ServerSleepDetailBean {


    private String beginTime;    //睡眠段开始时间
    private String endTime;    //睡眠段结束时间
    private int sleepMode;    //0-清醒 1-浅睡 2-中睡 3-深睡
    private int sleepDurtaion;    //睡觉时间 分钟
    private int sleepDuration;
    private String beginTimes;
    private String endTimes;

    // Prefers beginTimes when present, otherwise falls back to beginTime
    public String getBeginTime() {
        // Null and empty both count as absent: beginTimes "" with beginTime set returns beginTime,
        // and getEndTime below follows the same rule.
        if(beginTimes != null && !"".equals(beginTimes)) {
            return beginTimes;
        }
        return beginTime;
    }

    // Prefers endTimes when present, otherwise falls back to endTime
    public String getEndTime() {
        if(endTimes != null && !"".equals(endTimes)) {
            return endTimes;
        }
        return endTime;
    }

    // Falls back to sleepDurtaion when sleepDuration is unset
    public int getSleepDuration() {
        // Zero counts as unset, so a real 0 falls through: sleepDuration 0 with sleepDurtaion 35
        // returns 35, while sleepDuration 20 returns 20 whatever sleepDurtaion holds.
        if(sleepDuration == 0) {
            return sleepDurtaion;
        }
        return sleepDuration;
    }

    /**
     * Returns the raw field with no fallback, so it can differ from getSleepDuration.
     */
    public int getSleepDurtaion() {
        return sleepDurtaion;
    }

    public int getSleepMode() {
        return sleepMode;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepDurtaion(int sleepDurtaion) {
        this.sleepDurtaion = sleepDurtaion;
    }

    public void setSleepMode(int sleepMode) {
        this.sleepMode = sleepMode;
    }

    /**
     * Prints the raw beginTime, endTime and sleepDurtaion fields, not the getter results, so the
     * log can disagree with what the getters return.
     */
    @Override
    public String toString() {
        return "ServerSleepDetailBean{" +
                "beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", sleepMode=" + sleepMode +
                ", sleepDurtaion=" + sleepDurtaion +
                '}';
    }
}
