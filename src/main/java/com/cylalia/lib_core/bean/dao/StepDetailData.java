/*
 * Room entity for stepDetailTable: a step, calorie and distance figure tied to an hour value and a
 * device, with its own timestamp, date string and upload flag. Its stepDetailTimestamp column
 * holds the value that StepData.getStepDetails hands to the step detail DAO, and that value
 * connects these rows to a summary record. The upload flag here is stored separately from the
 * summary's, so each row is marked on its own.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "stepDetailTable")
public class StepDetailData {

    /**
     * Null before insert, so that autoGenerate lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * 步数详情时间戳
     */
    @ColumnInfo(name = "stepDetailTimestamp")
    private long stepDetailTimestamp;
    /**
     * 时间戳
     */
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    /**
     * 时间日期
     */
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    /**
     * 设备标识
     */
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    /**
     * 小时数
     */
    @ColumnInfo(name = "hour")
    private int hour;
    /**
     * 步数
     */
    @ColumnInfo(name = "realStep")
    private int realStep;
    /**
     * kal
     */
    @ColumnInfo(name = "realCalorie")
    private double realCalorie;
    /**
     * 公里
     */
    @ColumnInfo(name = "realDistance")
    private double realDistance;
    /**
     * 是否已经上传至服务器
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room. It builds a row through setters before insert, and all fields keep their
     * default values until set.
     */
    @Ignore
    public StepDetailData() {
    }

    /**
     * Room reads rows through this constructor, matching each parameter to the field of the same
     * name. The hour and the step, calorie and distance values are stored exactly as passed, with
     * no range check.
     */
    public StepDetailData(Long id, long stepDetailTimestamp, long timestamp, String dateTimes, String macAddress, int hour, int realStep, double realCalorie, double realDistance, boolean upload) {
        this.id = id;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.hour = hour;
        this.realStep = realStep;
        this.realCalorie = realCalorie;
        this.realDistance = realDistance;
        this.upload = upload;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public int getHour() {
        return hour;
    }

    public Long getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public double getRealCalorie() {
        return realCalorie;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public int getRealStep() {
        return realStep;
    }

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRealCalorie(double realCalorie) {
        this.realCalorie = realCalorie;
    }

    public void setRealDistance(double realDistance) {
        this.realDistance = realDistance;
    }

    public void setRealStep(int realStep) {
        this.realStep = realStep;
    }

    /**
     * Changing this moves the row to whatever summary the new value is looked up under, but only
     * once the row is saved again.
     */
    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Ignore
    public boolean isUpload() {
        return upload;
    }

    @Override
    public String toString() {
        // Builds the string from the fields directly, so calling it never touches the database; a
        // null dateTimes prints as null inside the quotes.
        return "StepDetailData{" +
                "id=" + id +
                ", stepDetailTimestamp=" + stepDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", hour=" + hour +
                ", realStep=" + realStep +
                ", realCalorie=" + realCalorie +
                ", realDistance=" + realDistance +
                ", upload=" + upload +
                '}';
    }
}
