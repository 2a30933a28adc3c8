/*
 * Room entity for tempDetailTable: one body and shell temperature reading with its timestamp, date
 * string, device and upload flag. Its detailTimestamp holds the value that
 * TemperatureData.getTempDetailData passes to the temperature detail DAO, and that value connects
 * these readings to a summary record. Room builds rows through the full constructor, and the other
 * accessors just read and write fields.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "tempDetailTable")
public class TemperatureDetailData {

    /**
     * Null before insert, so that autoGenerate lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * 时间戳
     */
    @ColumnInfo(name = "detailTimestamp")
    private long detailTimestamp;
    /**
     * 温度数据时间戳
     */
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    /**
     * 时间日期
     */
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    /**
     * 蓝牙标识
     */
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    /**
     * 体表温度
     */
    @ColumnInfo(name = "bodyTemp")
    private double bodyTemp;
    /**
     * 壳温
     */
    @ColumnInfo(name = "shellTemp")
    private double shellTemp;
    /**
     * 是否已经上传至服务器
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room. It builds a reading through setters before insert, and all fields keep
     * their default values until set.
     */
    @Ignore
    public TemperatureDetailData() {
    }

    /**
     * Room reads rows through this constructor, matching each parameter to the field of the same
     * name. A new column needs a matching parameter here.
     */
    public TemperatureDetailData(Long id, long detailTimestamp, long timestamp, String dateTimes, String macAddress, double bodyTemp, double shellTemp, boolean upload) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.bodyTemp = bodyTemp;
        this.shellTemp = shellTemp;
        this.upload = upload;
    }

    public double getBodyTemp() {
        return bodyTemp;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public Long getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    /**
     * Changing this ties the reading to a different summary key, but only once the row is saved
     * again.
     */
    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Builds the string from the fields directly; a null macAddress or dateTimes prints as
        // null inside the quotes.
        return "TemperatureDetailData{" +
                "id=" + id +
                ", detailTimestamp=" + detailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", bodyTemp=" + bodyTemp +
                ", shellTemp=" + shellTemp +
                ", upload=" + upload +
                '}';
    }

    @Ignore
    public boolean isUpload() {
        return upload;
    }
}
