/*
 * Room entity for heartTable: one summary row per record with average, maximum, minimum and
 * heartRate values, a mid number, timestamps and an upload flag, plus a detail list that is not a
 * column. The detailTimestamp column links a summary to its detail rows: the first time the list
 * is requested, getHeartDetails passes it to the heartDetailDao query of the AppDatabase
 * singleton, then keeps the result in the object. Calling setHeartDetails beforehand fills the
 * list and skips the database read.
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

@Entity(tableName = "heartTable")
public class HeartData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * Key handed to heartDetailDao().query when the detail list is loaded, so changing it after
     * the list is cached does not reload the list.
     */
    @ColumnInfo(name = "detailTimestamp")
    private long detailTimestamp;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "avgHeart")
    private int avgHeart;
    @ColumnInfo(name = "maxHeart")
    private int maxHeart;
    @ColumnInfo(name = "minHeart")
    private int minHeart;
    @ColumnInfo(name = "heartRate")
    private int heartRate;
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Excluded from the table; it is null until getHeartDetails or setHeartDetails fills it.
     */
    @Ignore
    private List<HeartDetailData> heartDetails;

    public HeartData(Long id, int mid, long detailTimestamp, String macAddress, long timestamp, String dateTimes, int avgHeart, int maxHeart, int minHeart, int heartRate, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.detailTimestamp = detailTimestamp;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.avgHeart = avgHeart;
        this.maxHeart = maxHeart;
        this.minHeart = minHeart;
        this.heartRate = heartRate;
        this.upload = upload;
    }


    public int getAvgHeart() {
        return this.avgHeart;
    }

    public String getDateTimes() {
        return this.dateTimes;
    }

    public long getDetailTimestamp() {
        return this.detailTimestamp;
    }

    /**
     * Marked for keeping through code shrinking, so the shrinker neither removes nor renames this
     * getter.
     */
    @Keep
    public List<HeartDetailData> getHeartDetails() {

        // Only a null list triggers the query; a non-null result, even an empty list, is cached
        // and returned on later calls without touching the database. The read runs on the calling
        // thread through the singleton built from MyApp.getInstance().
        if(heartDetails == null){
            heartDetails = AppDatabase.getInstance(MyApp.getInstance()).heartDetailDao().query(detailTimestamp);
        }

        return heartDetails;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public Long getId() {
        return this.id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getMaxHeart() {
        return this.maxHeart;
    }

    public int getMid() {
        return this.mid;
    }

    public int getMinHeart() {
        return this.minHeart;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean getUpload() {
        return this.upload;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public void setHeartDetails(List<HeartDetailData> heartDetails) {
        this.heartDetails = heartDetails;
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


    /**
     * Ignored by Room, leaving the eleven-argument constructor as the one used to build rows read
     * from heartTable.
     */
    @Ignore
    public HeartData(){}

    @Override
    public String toString() {
        // Reads the heartDetails field directly rather than through the getter, so printing never
        // queries the database and shows null for a list not yet loaded.
        return "HeartData{" +
                "id=" + id +
                ", mid=" + mid +
                ", detailTimestamp=" + detailTimestamp +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", avgHeart=" + avgHeart +
                ", maxHeart=" + maxHeart +
                ", minHeart=" + minHeart +
                ", heartRate=" + heartRate +
                ", upload=" + upload +
                ", heartDetails=" + heartDetails +
                '}';
    }
}
