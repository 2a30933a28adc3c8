/*
 * Room entity for one ECG report row in ecgReportTable, tied to a user by mid and to a device by
 * macAddress. It holds avgHeart, height, weight, a details string and an upload flag. Unlike the
 * blood and glucose summaries it has no detail table behind it, so whatever detail a report
 * carries lives in the details column as text.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * ECG 数据详细信息
 */
@SuppressWarnings("all")
@Entity(tableName = "ecgReportTable")
public class EcgReportData {
    /**
     * Null on a new report lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "avgHeart")
    private int avgHeart;
    @ColumnInfo(name = "height")
    private int height;
    @ColumnInfo(name = "weight")
    private int weight;
    /**
     * Stored as plain text with no converter, so any structure inside it is encoded and parsed by
     * the caller.
     */
    @ColumnInfo(name = "details")
    private String details;
    @ColumnInfo(name = "upload")
    private boolean upload;


    /**
     * Ignored by Room so it reads rows through the ten-argument constructor.
     */
    @Ignore
    public EcgReportData() {
    }

    /**
     * Room's constructor: parameters match fields by name, so a new column also needs a parameter
     * here.
     */
    public EcgReportData(Long id, int mid, String macAddress, long timestamp, String dateTimes, int avgHeart, int height, int weight, String details, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.avgHeart = avgHeart;
        this.height = height;
        this.weight = weight;
        this.details = details;
        this.upload = upload;
    }

    public int getAvgHeart() {
        return this.avgHeart;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public String getDetails() {
        return this.details;
    }

    public int getHeight() {
        return this.height;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getMid() {
        return this.mid;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean getUpload() {
        return this.upload;
    }

    public int getWeight() {
        return this.weight;
    }

    @Ignore
    public boolean isUpload() {
        return this.upload;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "EcgReportData{" +
               "id=" + id +
               ", mid=" + mid +
               ", macAddress='" + macAddress + '\'' +
               ", timestamp=" + timestamp +
               ", dateTimes='" + dateTimes + '\'' +
               ", avgHeart=" + avgHeart +
               ", height=" + height +
               ", weight=" + weight +
               ", details=" + details +
               ", upload=" + upload +
               '}';
    }
}
