/*
 * Room entity for a glucose summary row in glucoseTable. It holds max, min and average values and
 * a single glucose value, plus mid, device, time and upload fields. It mirrors BloodData:
 * glucoseDetailTimestamp is the value handed to the glucose detail DAO. getGlucoseDetailDataList
 * loads those rows on first use and caches them in a field Room does not persist.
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

@SuppressWarnings("all")
@Entity(tableName = "glucoseTable")
public class GlucoseData {
    /**
     * Not a column. It stays null until setGlucoseDetailDataList or the first
     * getGlucoseDetailDataList fills it, so toString prints null before that.
     */
    @Ignore
    private List<GlucoseDetailData> glucoseDetailDataList;

    /**
     * Null on a new object lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * Group key for detail rows; getGlucoseDetailDataList shows only the GlucoseDetailData rows
     * the detail DAO returns for this value.
     */
    @ColumnInfo(name = "glucoseDetailTimestamp")
    private long glucoseDetailTimestamp;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "maxGlucose")
    private int maxGlucose;
    @ColumnInfo(name = "minGlucose")
    private int minGlucose;
    @ColumnInfo(name = "avgGlucose")
    private int avgGlucose;
    @ColumnInfo(name = "glucose")
    private int glucose;
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room so the eleven-argument constructor is the only one it uses for reading rows.
     */
    @Ignore
    public GlucoseData() {
    }

    /**
     * Room's constructor: parameter names must match the field names for Room to map columns, so a
     * new column needs a parameter here.
     */
    public GlucoseData(Long id, int mid,long glucoseDetailTimestamp, String macAddress, long timestamp, String dateTimes, int maxGlucose, int minGlucose, int avgGlucose, int glucose, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.glucoseDetailTimestamp = glucoseDetailTimestamp;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.maxGlucose = maxGlucose;
        this.minGlucose = minGlucose;
        this.avgGlucose = avgGlucose;
        this.glucose = glucose;
        this.upload = upload;
    }

    public int getAvgGlucose() {
        return this.avgGlucose;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public int getGlucose() {
        return this.glucose;
    }

    @Keep
    public List<GlucoseDetailData> getGlucoseDetailDataList() {
        if(glucoseDetailDataList==null){
            glucoseDetailDataList = AppDatabase.getInstance(MyApp.getInstance()).glucoseDetailDao().query(glucoseDetailTimestamp);
        }
        return glucoseDetailDataList;
    }

    public long getGlucoseDetailTimestamp() {
        return glucoseDetailTimestamp;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getMaxGlucose() {
        return this.maxGlucose;
    }

    public int getMid() {
        return this.mid;
    }

    public int getMinGlucose() {
        return this.minGlucose;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean getUpload() {
        return this.upload;
    }

    @Ignore
    public boolean isUpload() {
        return this.upload;
    }

    public void setAvgGlucose(int avgGlucose) {
        this.avgGlucose = avgGlucose;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    /**
     * Setting a list bypasses the database query in the getter; setting null makes the next get
     * query again.
     */
    public void setGlucoseDetailDataList(List<GlucoseDetailData> glucoseDetailDataList) {
        this.glucoseDetailDataList = glucoseDetailDataList;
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

    public void setMaxGlucose(int maxGlucose) {
        this.maxGlucose = maxGlucose;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMinGlucose(int minGlucose) {
        this.minGlucose = minGlucose;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        return "GlucoseData{" +
               "id=" + id +
               ", mid=" + mid +
               ", glucoseDetailTimestamp=" + glucoseDetailTimestamp +
               ", macAddress='" + macAddress + '\'' +
               ", timestamp=" + timestamp +
               ", dateTimes='" + dateTimes + '\'' +
               ", maxGlucose=" + maxGlucose +
               ", minGlucose=" + minGlucose +
               ", avgGlucose=" + avgGlucose +
               ", glucose=" + glucose +
               ", upload=" + upload +
               ", glucoseDetailDataList=" + glucoseDetailDataList +
               '}';
    }
}
