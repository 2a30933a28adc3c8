/*
 * Room entity for one blood-pressure summary row in bloodTable. It holds max, min and average SBP
 * and DBP values, plus mid, device address, time fields and an upload flag. The individual
 * readings are not stored in this row. bloodDetailTimestamp is the value getBloodDetails passes to
 * the detail DAO from AppDatabase.getInstance(MyApp.getInstance()), and the returned list is
 * cached in a field Room ignores. Room builds the rows it reads through the thirteen-argument
 * constructor; the no-argument constructor and the setters are for code that fills an object
 * before inserting it.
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
@Entity(tableName = "bloodTable")
public class BloodData {
    /**
     * Not a column. It is filled by setBloodDetails or lazily by getBloodDetails and stays null
     * until one of them runs, so toString prints null before the first load.
     */
    @Ignore
    private List<BloodDetailData> bloodDetails;

    /**
     * Boxed Long so a new object can carry null, which Room treats as unset and replaces with a
     * generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    /**
     * Link to the detail rows: getBloodDetails passes this value to the detail DAO's query, so a
     * reading is only found for this summary when it carries the same bloodDetailTimestamp.
     */
    @ColumnInfo(name = "bloodDetailTimestamp")
    private long bloodDetailTimestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "maxSBP")
    private int maxSBP;
    @ColumnInfo(name = "minSBP")
    private int minSBP;
    @ColumnInfo(name = "avgSBP")
    private int avgSBP;
    @ColumnInfo(name = "maxDBP")
    private int maxDBP;
    @ColumnInfo(name = "minDBP")
    private int minDBP;
    @ColumnInfo(name = "avgDBP")
    private int avgDBP;
    @ColumnInfo(name = "upload")
    private boolean upload;

    @Ignore
    public BloodData() {
    }

    /**
     * Room fills rows through this constructor, matching parameters to fields by name, so a new
     * column also needs a parameter here.
     */
    public BloodData(Long id, int mid, long bloodDetailTimestamp, String dateTimes, String macAddress, long timestamp, int maxSBP, int minSBP, int avgSBP, int maxDBP, int minDBP, int avgDBP, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.maxSBP = maxSBP;
        this.minSBP = minSBP;
        this.avgSBP = avgSBP;
        this.maxDBP = maxDBP;
        this.minDBP = minDBP;
        this.avgDBP = avgDBP;
        this.upload = upload;
    }

    public int getAvgDBP() {
        return this.avgDBP;
    }

    public int getAvgSBP() {
        return this.avgSBP;
    }

    public long getBloodDetailTimestamp() {
        return this.bloodDetailTimestamp;
    }

    @Keep
    public List<BloodDetailData> getBloodDetails() {
        if (bloodDetails == null) {
            bloodDetails = AppDatabase.getInstance(MyApp.getInstance()).bloodDetailDao().query(bloodDetailTimestamp);
        }
        return bloodDetails;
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

    public int getMaxDBP() {
        return this.maxDBP;
    }

    public int getMaxSBP() {
        return this.maxSBP;
    }

    public int getMid() {
        return this.mid;
    }

    public int getMinDBP() {
        return this.minDBP;
    }

    public int getMinSBP() {
        return this.minSBP;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean getUpload() {
        return this.upload;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    /**
     * Supplying a list here skips the database query in getBloodDetails, since that only queries
     * while the field is null; passing null makes the next get query again.
     */
    public void setBloodDetails(List<BloodDetailData> bloodDetails) {
        this.bloodDetails = bloodDetails;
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

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        return "BloodData{" +
                "id=" + id +
                ", mid=" + mid +
                ", bloodDetailTimestamp=" + bloodDetailTimestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", maxSBP=" + maxSBP +
                ", minSBP=" + minSBP +
                ", avgSBP=" + avgSBP +
                ", maxDBP=" + maxDBP +
                ", minDBP=" + minDBP +
                ", avgDBP=" + avgDBP +
                ", upload=" + upload +
                ", bloodDetails=" + bloodDetails +
                '}';
    }
}
