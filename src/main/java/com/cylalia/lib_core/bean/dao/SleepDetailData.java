/*
 * Room entity for the "sleepDetailTable" table, with one sleep segment per row. Each row holds
 * begin and end times as numbers and as text, a begin mode, a duration, the device address and an
 * upload flag. Rows are grouped under a SleepData summary by sharing its sleepDetailTimestamp
 * value, and SleepData.getSleepDetails fetches a group by that value. Room reads rows through the
 * full constructor, while other code can start from the empty one and use setters.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "sleepDetailTable")
public class SleepDetailData {

    /**
     * Boxed Long so a null id tells Room to autogenerate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * Grouping key: every segment of one summary carries the same value as that SleepData's
     * sleepDetailTimestamp, and the detail query selects rows by it.
     */
    @ColumnInfo(name = "sleepDetailTimestamp")
    private long sleepDetailTimestamp;
    @ColumnInfo(name = "beginTime")
    private long beginTime;
    @ColumnInfo(name = "beginDateTimes")
    private String beginDateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;

    @ColumnInfo(name = "sleepBeginMode")
    private int sleepBeginMode;
    @ColumnInfo(name = "endTime")
    private long endTime;
    @ColumnInfo(name = "endDateTimes")
    private String endDateTimes;
    /**
     * Stored as its own column and not derived from beginTime and endTime here; the setters do not
     * keep these three values in step, so callers must set them together.
     */
    @ColumnInfo(name = "sleepDuration")
    private long sleepDuration;
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room, which uses the full constructor; all fields start at defaults and id stays
     * null for autogeneration.
     */
    @Ignore
    public SleepDetailData() {
    }

    /**
     * Room matches each column to the parameter with the same name, so parameter names must track
     * the field names.
     */
    public SleepDetailData(Long id, long sleepDetailTimestamp, long beginTime, String beginDateTimes, String macAddress,
                           int sleepBeginMode, long endTime, String endDateTimes, long sleepDuration, boolean upload) {
        this.id = id;
        this.sleepDetailTimestamp = sleepDetailTimestamp;
        this.beginTime = beginTime;
        this.beginDateTimes = beginDateTimes;
        this.macAddress = macAddress;
        this.sleepBeginMode = sleepBeginMode;
        this.endTime = endTime;
        this.endDateTimes = endDateTimes;
        this.sleepDuration = sleepDuration;
        this.upload = upload;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginDateTimes() {
        return beginDateTimes;
    }

    public void setBeginDateTimes(String beginDateTimes) {
        this.beginDateTimes = beginDateTimes;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getSleepBeginMode() {
        return sleepBeginMode;
    }

    public void setSleepBeginMode(int sleepBeginMode) {
        this.sleepBeginMode = sleepBeginMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndDateTimes() {
        return endDateTimes;
    }

    public void setEndDateTimes(String endDateTimes) {
        this.endDateTimes = endDateTimes;
    }

    public long getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(long sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public boolean getUpload() {
        return upload;
    }

    @Ignore
    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Prints both the numeric and the text form of each time, so a mismatch between them shows
        // up in logs.
        return "SleepDetailData{" +
                "id=" + id +
                ", sleepDetailTimestamp=" + sleepDetailTimestamp +
                ", beginTime=" + beginTime +
                ", beginDateTimes='" + beginDateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", sleepBeginMode=" + sleepBeginMode +
                ", endTime=" + endTime +
                ", endDateTimes='" + endDateTimes + '\'' +
                ", sleepDuration=" + sleepDuration +
                ", upload=" + upload +
                '}';
    }
}
