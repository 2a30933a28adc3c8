/*
 * Room entity for heartDetailTable, holding one heart value per row with a status code,
 * timestamps, a macAddress string and an upload flag. Its detailTimestamp column has the same name
 * as the HeartData field that HeartData hands to the detail DAO when it loads its list. compareTo
 * orders rows by their own timestamp field.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "heartDetailTable")
public class HeartDetailData implements Comparable<HeartDetailData> {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "detailTimestamp")
    private long detailTimestamp;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "heart")
    private int heart;
    /**
     * The schema default of 0 applies only to rows written without this column; inserts of this
     * entity always supply the field value, which is 0 when the no-argument constructor leaves it
     * unset.
     */
    @ColumnInfo(name = "status",defaultValue = "0")
    private int status;
    @ColumnInfo(name = "upload")
    private boolean upload;

    public HeartDetailData(Long id, long detailTimestamp, long timestamp, String dateTimes, String macAddress, int heart, int status, boolean upload) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.heart = heart;
        this.status = status;
        this.upload = upload;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public long getDetailTimestamp() {
        return this.detailTimestamp;
    }

    public int getHeart() {
        return this.heart;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Ignored so Room maps the upload column through isUpload; in this entity the annotation sits
     * on this getter rather than on isUpload.
     */
    @Ignore
    public boolean getUpload() {
        return this.upload;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }


    public boolean isUpload() {
        return upload;
    }

    @Override
    public String toString() {
        return "HeartDetailData{" +
                "id=" + id +
                ", detailTimestamp=" + detailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", heart=" + heart +
                ", status=" + status +
                ", upload=" + upload +
                '}';
    }

    /**
     * Gives ascending order by timestamp: the long difference is narrowed to int, so with
     * timestamps 1000 and 400 the result is 600 and this record sorts after the other; equal
     * timestamps give 0.
     */
    @Override
    public int compareTo(HeartDetailData heartDetailData) {
        return (int) (this.timestamp - heartDetailData.timestamp);
    }

    /**
     * Ignored so Room builds rows only through the eight-argument constructor.
     */
    @Ignore
    public HeartDetailData(){}
}
