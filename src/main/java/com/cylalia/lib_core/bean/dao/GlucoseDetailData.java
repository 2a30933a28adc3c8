/*
 * Room entity mapping each row of glucoseDetailTable to one glucose value with two long
 * timestamps, a dateTimes string, a macAddress string and an upload flag. Room builds rows through
 * the seven-argument constructor, matching each parameter to the field of the same name, and reads
 * values back through the getters. Application code can instead start from the no-argument
 * constructor and fill the instance through setters.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "glucoseDetailTable")
public class GlucoseDetailData {

    /**
     * Boxed so that a null id on insert lets the database assign the next key; after the insert
     * the object still holds null unless the caller stores the returned row id in it.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "glucoseDetailTimestamp")
    private long glucoseDetailTimestamp;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "glucose")
    private int glucose;
    /**
     * Stored as an INTEGER column holding 0 or 1.
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    public GlucoseDetailData(Long id, long glucoseDetailTimestamp, long timestamp, String dateTimes, String macAddress, int glucose, boolean upload) {
        this.id = id;
        this.glucoseDetailTimestamp = glucoseDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.glucose = glucose;
        this.upload = upload;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public int getGlucose() {
        return this.glucose;
    }

    public long getGlucoseDetailTimestamp() {
        return this.glucoseDetailTimestamp;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean getUpload() {
        return this.upload;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    public void setGlucoseDetailTimestamp(long glucoseDetailTimestamp) {
        this.glucoseDetailTimestamp = glucoseDetailTimestamp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Marked ignored so Room resolves the upload column to getUpload alone instead of finding two
     * candidate getters; both return the same field.
     */
    @Ignore
    public boolean isUpload() {
        return upload;
    }

    @Override
    public String toString() {
        return "GlucoseDetailData{" +
                "id=" + id +
                ", glucoseDetailTimestamp=" + glucoseDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", glucose=" + glucose +
                ", upload=" + upload +
                '}';
    }

    /**
     * Ignored by Room, which therefore has a single constructor to pick when reading rows.
     */
    @Ignore
    public GlucoseDetailData(){}
}
