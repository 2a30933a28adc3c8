/*
 * Room entity for temperatureTable: a summary of body and shell temperature for a mid and device.
 * It stores the current value and the average, maximum and minimum for each, with an upload flag.
 * Its detailTimestamp links it to TemperatureDetailData: getTempDetailData passes that value to
 * the temperature detail DAO and caches the result in a field that Room does not persist. The
 * summary values are stored as given and are not recomputed from the details in this class.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;

import java.util.List;

@Entity(tableName = "temperatureTable")
public class TemperatureData {

    /**
     * Null before insert, so that autoGenerate lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * 用户唯一标识
     */
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * 蓝牙标识
     */
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    /**
     * 温度详情时间戳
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
     * 平均温度
     */
    @ColumnInfo(name = "avgTemp")
    private double avgTemp;
    /**
     * 最大体表温度
     */
    @ColumnInfo(name = "maxTemp")
    private double maxTemp;
    /**
     * 最小体表温度
     */
    @ColumnInfo(name = "minTemp")
    private double minTemp;
    /**
     * 平均壳温
     */
    @ColumnInfo(name = "avgShellTemp")
    private double avgShellTemp;
    /**
     * 最大壳温
     */
    @ColumnInfo(name = "maxShellTemp")
    private double maxShellTemp;
    /**
     * 最小壳温
     */
    @ColumnInfo(name = "minShellTemp")
    private double minShellTemp;
    /**
     * 是否已经上传至服务器
     */
    @ColumnInfo(name = "upload")
    private boolean upload;
    /**
     * 温度详情(数据库)
     */
    @Ignore
    private List<TemperatureDetailData> tempDetailData;

    /**
     * Ignored by Room. It builds a record through setters; id stays null until an insert generates
     * it.
     */
    @Ignore
    public TemperatureData() {
    }

    /**
     * Room's constructor for reading rows. It takes id and every persisted column by field name,
     * so a new column needs a matching parameter here. tempDetailData starts null, so the first
     * getTempDetailData call queries.
     */
    public TemperatureData(Long id, int mid, String macAddress, long detailTimestamp, long timestamp, String dateTimes, double bodyTemp, double shellTemp, double avgTemp, double maxTemp, double minTemp, double avgShellTemp, double maxShellTemp, double minShellTemp, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.bodyTemp = bodyTemp;
        this.shellTemp = shellTemp;
        // Nothing here checks that the minimum, average and maximum values are in order; each is
        // kept exactly as passed.
        this.avgTemp = avgTemp;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.avgShellTemp = avgShellTemp;
        this.maxShellTemp = maxShellTemp;
        this.minShellTemp = minShellTemp;
        this.upload = upload;
    }

    public double getAvgShellTemp() {
        return avgShellTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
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

    public double getMaxShellTemp() {
        return maxShellTemp;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public int getMid() {
        return mid;
    }

    public double getMinShellTemp() {
        return minShellTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public double getShellTemp() {
        return shellTemp;
    }

    @Keep
    public List<TemperatureDetailData> getTempDetailData() {
        // Only a null list triggers the query. An empty result is cached, and a null result makes
        // the next call query again. A list set through setTempDetailData is returned without a
        // query.
        if (tempDetailData == null) {
            // The DAO call returns the list directly, so it runs on the calling thread. The key is
            // the current detailTimestamp: a record holding 5000 asks the detail DAO for its rows
            // under 5000.
            tempDetailData = AppDatabase.getInstance(MyApp.getInstance()).temperatureDetailDao().query(detailTimestamp);
        }
        return tempDetailData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setAvgShellTemp(double avgShellTemp) {
        this.avgShellTemp = avgShellTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public void setBodyTemp(double bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    /**
     * Changing this after a list has been cached does not reload it. Call setTempDetailData(null)
     * so the next read queries with the new value.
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

    public void setMaxShellTemp(double maxShellTemp) {
        this.maxShellTemp = maxShellTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMinShellTemp(double minShellTemp) {
        this.minShellTemp = minShellTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public void setShellTemp(double shellTemp) {
        this.shellTemp = shellTemp;
    }

    /**
     * Replaces the cached detail list, which Room does not persist with this row.
     */
    public void setTempDetailData(List<TemperatureDetailData> tempDetailData) {
        this.tempDetailData = tempDetailData;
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
}
