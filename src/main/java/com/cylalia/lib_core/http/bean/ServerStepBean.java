/*
 * Holds one step-count record as plain mutable state, with getters returning fields unchanged and
 * setters overwriting them without checks. Totals live in step, distance, calories and duration,
 * while details holds further data as one unparsed String, and toString lists all nine fields.
 */
package com.cylalia.lib_core.http.bean;

//计步
public class ServerStepBean {

    private String createTime;// 开始时间
    private String updateTime;// 结束时间
    /**
     * Defaults to 0 when never set, the same as an explicit 0.
     */
    private int uid;// 用户ID
    private int step;// 步数
    /**
     * distance and calories are doubles here, unlike the int distance in ServerSportBean, so
     * fractional values are kept.
     */
    private double distance;// 距离 m
    private double calories;// 消耗kcal
    private int duration;// 运动时长 秒
    /**
     * Nothing here checks the totals against details; each is set separately and read back
     * unchanged.
     */
    private String details;// 计步数据详情
    private String dateTime;// 数据采集日期


    public double getCalories() {
        return calories;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDetails() {
        return details;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getStep() {
        return step;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints details in full, so a long details String gives a long log line.
     */
    @Override
    public String toString() {
        return "ServerStepBean{" +
                "createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", uid=" + uid +
                ", step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", duration=" + duration +
                ", details='" + details + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }
}
