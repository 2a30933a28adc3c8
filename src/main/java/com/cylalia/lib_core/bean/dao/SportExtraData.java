/*
 * Room entity for one row of sportExtraTable: a device mac, a mid, a sport timestamp with its date
 * string, a step number and a heart test result. Rows are built by Room through the full
 * constructor, by hand through the shorter ones, and are then read and changed only through plain
 * getters and setters.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "sportExtraTable")
public class SportExtraData {

    /**
     * Boxed so it can be null; with autoGenerate, Room treats a null key as unset and assigns one
     * when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * 设备标识
     */
    @ColumnInfo(name = "mac")
    private String mac;
    /**
     * 用户唯一标识
     */
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * 运动时间戳
     */
    @ColumnInfo(name = "sportTimes")
    private long sportTimes;
    /**
     * 时间日期
     */
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "stepNumber")
    private int stepNumber;
    /**
     * 心率测试结果
     */
    @ColumnInfo(name = "heart")
    private int heart;

    @Ignore
    public SportExtraData(String mac, int mid, long sportTimes, String dateTimes, int stepNumber, int heart) {
        this.mac = mac;
        this.mid = mid;
        this.sportTimes = sportTimes;
        this.dateTimes = dateTimes;
        this.stepNumber = stepNumber;
        this.heart = heart;
    }

    public SportExtraData(Long id, String mac, int mid, long sportTimes, String dateTimes, int stepNumber, int heart) {
        this.id = id;
        this.mac = mac;
        this.mid = mid;
        this.sportTimes = sportTimes;
        this.dateTimes = dateTimes;
        this.stepNumber = stepNumber;
        this.heart = heart;
    }

    /**
     * Also ignored by Room; every field keeps its default (null id and strings, zero numbers)
     * until a setter runs.
     */
    @Ignore
    public SportExtraData() {
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public int getHeart() {
        return heart;
    }

    public Long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public int getMid() {
        return mid;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    @Override
    public String toString() {
        // Reads the fields directly; a null mac or dateTimes prints as null inside the quotes.
        return "SportExtraData{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", mid=" + mid +
                ", sportTimes=" + sportTimes +
                ", dateTimes='" + dateTimes + '\'' +
                ", stepNumber=" + stepNumber +
                ", heart=" + heart +
                '}';
    }
}
