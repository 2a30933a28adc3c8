package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

@Entity(tableName = "AlarmClockTable")
public class AlarmClockData implements Serializable {
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mac")
    private String mac;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "upload")
    private String upload;
    @ColumnInfo(name = "time")
    private String time;
    @ColumnInfo(name = "type")
    private String type;
    @ColumnInfo(name = "cycle")
    private String cycle;
    @ColumnInfo(name = "alarm_time")
    private String alarm_time;
    @ColumnInfo(name = "remind")
    private String remind;

    /**
     * Equality compares all nine fields, id included. A copy not yet inserted (id null) never
     * equals the stored row it mirrors, and two rows with the same content but different ids are
     * unequal. Objects.equals treats two nulls as equal, so any String field may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmClockData that = (AlarmClockData) o;
        return mid == that.mid &&
                Objects.equals(id, that.id) &&
                Objects.equals(mac, that.mac) &&
                Objects.equals(upload, that.upload) &&
                Objects.equals(time, that.time) &&
                Objects.equals(type, that.type) &&
                Objects.equals(cycle, that.cycle) &&
                Objects.equals(alarm_time, that.alarm_time) &&
                Objects.equals(remind, that.remind);
    }

    /**
     * This is the constructor Room uses. Its parameter names must stay the same as the field names
     * for Room to bind columns.
     */
    public AlarmClockData(Long id, String mac, int mid, String upload, String time, String type, String cycle, String alarm_time, String remind) {
        this.id = id;
        this.mac = mac;
        this.mid = mid;
        this.upload = upload;
        this.time = time;
        this.type = type;
        this.cycle = cycle;
        this.alarm_time = alarm_time;
        this.remind = remind;
    }


    public String getAlarm_time() {
        return alarm_time;
    }

    public String getCycle() {
        return cycle;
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

    public String getRemind() {
        return remind;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUpload() {
        return upload;
    }

    /**
     * Hashes the same nine fields that equals compares, which keeps the equals/hashCode contract.
     * Every field has a setter, so changing one on an instance already held in a HashSet, or used
     * as a HashMap key, leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, mac, mid, upload, time, type, cycle, alarm_time, remind);
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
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

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    /**
     * mid is printed in quotes like the String fields, even though it is an int.
     */
    @Override
    public String toString() {
        return "AlarmClockData{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", mid='" + mid + '\'' +
                ", upload='" + upload + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", cycle='" + cycle + '\'' +
                ", alarm_time='" + alarm_time + '\'' +
                ", remind='" + remind + '\'' +
                '}';
    }

    @Ignore
    public AlarmClockData() {
    }
}
