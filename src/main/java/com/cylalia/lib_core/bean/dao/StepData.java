/*
 * Room entity for stepTable: a summary of total steps, calorie and distance for a mid and device,
 * with a device type and an upload flag. Its stepDetailTimestamp links it to StepDetailData.
 * getStepDetails passes that value to the step detail DAO from AppDatabase and caches the returned
 * list in a field that Room does not persist. Room builds instances through the full constructor,
 * and the other accessors just read and write fields.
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

@Entity(tableName = "stepTable")
public class StepData {

    /**
     * Null before insert, so that autoGenerate lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * 步数时间戳
     */
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    /**
     * 时间日期
     */
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    /**
     * 用户唯一标识
     */
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * 设备标识
     */
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    /**
     * 总步数
     */
    @ColumnInfo(name = "totalStep")
    private int totalStep;
    /**
     * 总kal
     */
    @ColumnInfo(name = "totalCalorie")
    private double totalCalorie;
    /**
     * 总公里
     */
    @ColumnInfo(name = "totalDistance")
    private double totalDistance;
    /**
     * 步数详情时间戳
     */
    @ColumnInfo(name = "stepDetailTimestamp")
    private long stepDetailTimestamp;
    /**
     * 关联步数详情(数据库)
     */
    @Ignore
    private List<StepDetailData> stepDetails;
    /**
     * 设备类型
     */
    @ColumnInfo(name = "deviceType")
    private int deviceType;
    /**
     * 是否已经上传至服务器
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room. It builds a record through setters and leaves id null so an insert
     * generates it.
     */
    @Ignore
    public StepData() {
    }

    /**
     * Room's constructor for reading rows. It takes id and every persisted column by field name,
     * so a new column needs a matching parameter here. It leaves stepDetails null, so the first
     * getStepDetails call queries.
     */
    public StepData(Long id, long timestamp, String dateTimes, int mid, String macAddress, int totalStep, double totalCalorie, double totalDistance, long stepDetailTimestamp, int deviceType, boolean upload) {
        this.id = id;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.mid = mid;
        this.macAddress = macAddress;
        this.totalStep = totalStep;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.deviceType = deviceType;
        this.upload = upload;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Long getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMid() {
        return mid;
    }

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    @Keep
    public List<StepDetailData> getStepDetails() {
        // Only a null list triggers the query. An empty result is cached, and a null result makes
        // the next call query again. A list set through setStepDetails is returned without
        // touching the database.
        if (stepDetails == null) {
            // The DAO call returns the list directly, so it runs on the calling thread. The key is
            // the current stepDetailTimestamp: a record holding 1000 asks the detail DAO for the
            // rows under 1000.
            stepDetails = AppDatabase.getInstance(MyApp.getInstance()).stepDetailDao().query(stepDetailTimestamp);
        }
        return stepDetails;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    /**
     * Changing this after a list has been cached does not reload it. Call setStepDetails(null) so
     * the next getStepDetails queries with the new value.
     */
    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    /**
     * Replaces the cached detail list, which Room does not persist with this row.
     */
    public void setStepDetails(List<StepDetailData> stepDetails) {
        this.stepDetails = stepDetails;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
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
        // Prints the stepDetails field, not getStepDetails, so logging never queries and shows
        // null until the list is loaded or set.
        return "StepData{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", mid=" + mid +
                ", macAddress='" + macAddress + '\'' +
                ", totalStep=" + totalStep +
                ", totalCalorie=" + totalCalorie +
                ", totalDistance=" + totalDistance +
                ", stepDetailTimestamp=" + stepDetailTimestamp +
                ", stepDetails=" + stepDetails +
                ", deviceType=" + deviceType +
                ", upload=" + upload +
                '}';
    }
}
