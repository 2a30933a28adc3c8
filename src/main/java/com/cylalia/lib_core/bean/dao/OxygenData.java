/*
 * Room entity for oxygenTable: one summary row per record with maximum, minimum, average and
 * oxygen values, a mid number, timestamps, a macAddress string and an upload flag. A list of
 * OxygenDetailData, not stored as a column, is loaded lazily by getOxygenDetailDataList. On first
 * use it passes oxygenDetailTimestamp to the oxygenDetailDao query of the AppDatabase singleton
 * and caches what comes back. Calling setOxygenDetailDataList first supplies the list and avoids
 * that read.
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

@Entity(tableName = "oxygenTable")
public class OxygenData {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * The same column name appears on OxygenDetailData; this value is the argument of the detail
     * query, and changing it after the list is cached does not refresh the list.
     */
    @ColumnInfo(name = "oxygenDetailTimestamp")
    private long oxygenDetailTimestamp;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "maxOxygen")
    private int maxOxygen;
    @ColumnInfo(name = "minOxygen")
    private int minOxygen;
    @ColumnInfo(name = "avgOxygen")
    private int avgOxygen;
    @ColumnInfo(name = "oxygen")
    private int oxygen;
    /**
     * Stored as a 0 or 1 INTEGER; Room reads it through getUpload because isUpload is ignored.
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Excluded from the table and null until the getter loads it or the setter assigns it.
     */
    @Ignore
    private List<OxygenDetailData> oxygenDetailDataList;

    public int getAvgOxygen() {
        return this.avgOxygen;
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

    public int getMaxOxygen() {
        return this.maxOxygen;
    }

    public int getMid() {
        return this.mid;
    }

    public int getMinOxygen() {
        return this.minOxygen;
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

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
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

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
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
     * Room uses this constructor for rows read from oxygenTable, matching each parameter to the
     * field of the same name, since the no-argument constructor is ignored.
     */
    public OxygenData(Long id, int mid, long oxygenDetailTimestamp, String macAddress, long timestamp, String dateTimes, int maxOxygen, int minOxygen, int avgOxygen, int oxygen, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.maxOxygen = maxOxygen;
        this.minOxygen = minOxygen;
        this.avgOxygen = avgOxygen;
        this.oxygen = oxygen;
        this.upload = upload;
    }

    @Ignore
    public boolean isUpload() {
        return upload;
    }

    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) {
        this.oxygenDetailDataList = oxygenDetailDataList;
    }

    /**
     * Marked for keeping through code shrinking, so the shrinker neither removes nor renames this
     * getter.
     */
    @Keep
    public List<OxygenDetailData> getOxygenDetailDataList() {
        // The query runs only while the field is null; a non-null result, empty or not, is reused
        // on every later call, so rows added to the detail table afterwards are not seen by this
        // object.
        if(oxygenDetailDataList == null){
            oxygenDetailDataList = AppDatabase.getInstance(MyApp.getInstance()).oxygenDetailDao().query(oxygenDetailTimestamp);
        }
        return oxygenDetailDataList;
    }

    @Ignore
    public OxygenData(){}

    @Override
    public String toString() {
        // Prints the list field directly, so it shows null for an unloaded list and never triggers
        // a database read.
        return "OxygenData{" +
                "id=" + id +
                ", mid=" + mid +
                ", oxygenDetailTimestamp=" + oxygenDetailTimestamp +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", maxOxygen=" + maxOxygen +
                ", minOxygen=" + minOxygen +
                ", oxygen=" + oxygen +
                ", upload=" + upload +
                ", oxygenDetailDataList=" + oxygenDetailDataList +
                '}';
    }
}
