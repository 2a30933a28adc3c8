/*
 * Room entity for oxygenDetailTable, holding one oxygen value per row with timestamps, a dateTimes
 * string, a macAddress string and an upload flag. Its oxygenDetailTimestamp column has the same
 * name as the OxygenData field that OxygenData passes to the detail DAO when it loads its list.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "oxygenDetailTable")
public class OxygenDetailData {

    /**
     * Boxed so a null id tells Room to let the database assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "oxygenDetailTimestamp")
    private long oxygenDetailTimestamp;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "oxygen")
    private int oxygen;
    @ColumnInfo(name = "upload")
    private boolean upload;

    public String getDateTimes() {
        return this.dateTimes;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getOxygen() {
        return this.oxygen;
    }

    public long getOxygenDetailTimestamp() {
        return this.oxygenDetailTimestamp;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * Used by Room to build rows read from the table; parameter names must keep matching the field
     * names for that mapping to work.
     */
    public OxygenDetailData(Long id, long oxygenDetailTimestamp, long timestamp, String dateTimes, String macAddress, int oxygen, boolean upload) {
        this.id = id;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.oxygen = oxygen;
        this.upload = upload;
    }

    /**
     * Ignored so that Room resolves the upload column to getUpload only.
     */
    @Ignore
    public boolean isUpload() {
        return upload;
    }

    /**
     * Ignored so Room has one constructor to choose; callers use it to build an instance and fill
     * it through setters.
     */
    @Ignore
    public OxygenDetailData(){}

    @Override
    public String toString() {
        return "OxygenDetailData{" +
                "id=" + id +
                ", oxygenDetailTimestamp=" + oxygenDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", oxygen=" + oxygen +
                ", upload=" + upload +
                '}';
    }
}
