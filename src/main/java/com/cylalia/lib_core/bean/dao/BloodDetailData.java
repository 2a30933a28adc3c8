/*
 * Room entity for single SBP and DBP readings in bloodDetailTable. Readings are grouped under a
 * BloodData summary by the bloodDetailTimestamp value that BloodData.getBloodDetails sends to the
 * detail DAO.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 此类用于持久化储存血压详细信息
 */
@SuppressWarnings("all")
@Entity(tableName = "bloodDetailTable")
public class BloodDetailData {
    /**
     * Null on a new reading lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * Group key, separate from this reading's own timestamp below. It has to equal the owning
     * BloodData's bloodDetailTimestamp for the reading to come back from that summary's query.
     */
    @ColumnInfo(name = "bloodDetailTimestamp")
    private long bloodDetailTimestamp;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "SBP")
    private int SBP;
    @ColumnInfo(name = "DBP")
    private int DBP;
    @ColumnInfo(name = "upload")
    private boolean upload;


    /**
     * Ignored by Room so the full constructor is the one used when rows are read.
     */
    @Ignore
    public BloodDetailData() {
    }

    public BloodDetailData(Long id, long bloodDetailTimestamp, long timestamp, String dateTimes, String macAddress, int SBP, int DBP, boolean upload) {
        this.id = id;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.SBP = SBP;
        this.DBP = DBP;
        this.upload = upload;
    }

    public long getBloodDetailTimestamp() {
        return this.bloodDetailTimestamp;
    }

    public int getDBP() {
        return this.DBP;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getSBP() {
        return this.SBP;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Boolean getter in is-form, unlike BloodData's getUpload; Room accepts either form for a
     * boolean field.
     */
    public boolean isUpload() {
        return this.upload;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    public void setDBP(int DBP) {
        this.DBP = DBP;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSBP(int SBP) {
        this.SBP = SBP;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Leaves out macAddress, so log lines from this method do not show which device a reading
        // came from.
        return "BloodDetailData{" +
                "id=" + id +
                ", bloodDetailTimestamp=" + bloodDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", SBP=" + SBP +
                ", DBP=" + DBP +
                ", upload=" + upload +
                '}';
    }

}
