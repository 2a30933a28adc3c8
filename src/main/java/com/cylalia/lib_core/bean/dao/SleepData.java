/*
 * Room entity for the "sleepTable" table, with one sleep summary per row: device, times as number
 * and text, durations, wake count and an upload flag. Its detail rows live in sleepDetailTable and
 * are linked to it by sharing the sleepDetailTimestamp value. The details list is not a column.
 * getSleepDetails fills it on its first call by querying the app-wide AppDatabase with that
 * timestamp, and setSleepDetails can supply the list directly instead. Room reads rows through the
 * full constructor, which leaves the list unloaded.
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

@Entity(tableName = "sleepTable")
public class SleepData {

    /**
     * Boxed Long so a null id tells Room to autogenerate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "macAddress")
    private String macAddress;
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "fallSleepTime")
    private String fallSleepTime;
    @ColumnInfo(name = "deepSleepDuration")
    private int deepSleepDuration;

    @ColumnInfo(name = "lightSleepDuration")
    private int lightSleepDuration;
    @ColumnInfo(name = "awakeDuration")
    private int awakeDuration;
    @ColumnInfo(name = "awakeTime")
    private String awakeTime;
    @ColumnInfo(name = "awakeCount")
    private int awakeCount;
    @ColumnInfo(name = "totalSleepDuration")
    private int totalSleepDuration;
    /**
     * Shared key for this summary's detail rows: getSleepDetails passes it to the detail DAO
     * query, and each SleepDetailData row carries the same value in its field of the same name.
     */
    @ColumnInfo(name = "sleepDetailTimestamp")
    private long sleepDetailTimestamp;
    /**
     * Not stored in this table; null means not loaded yet, which is what triggers the query in
     * getSleepDetails.
     */
    @Ignore
    private List<SleepDetailData> sleepDetails;
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Ignored by Room so that it builds rows through the full constructor; here every field keeps
     * its default and id stays null for autogeneration.
     */
    @Ignore
    public SleepData() {
    }

    /**
     * Room maps columns to the parameters by name; sleepDetails is not a parameter and stays null,
     * so details load only when first requested.
     */
    public SleepData(Long id, int mid, String macAddress, long timestamp, String dateTimes, String fallSleepTime, int deepSleepDuration, int lightSleepDuration, int awakeDuration, String awakeTime, int awakeCount, int totalSleepDuration, long sleepDetailTimestamp, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.fallSleepTime = fallSleepTime;
        this.deepSleepDuration = deepSleepDuration;
        this.lightSleepDuration = lightSleepDuration;
        this.awakeDuration = awakeDuration;
        this.awakeTime = awakeTime;
        this.awakeCount = awakeCount;
        this.totalSleepDuration = totalSleepDuration;
        this.sleepDetailTimestamp = sleepDetailTimestamp;
        this.upload = upload;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Ignore
    public boolean isUpload() {
        return upload;
    }

    // Loads the detail rows lazily from the database on first access
    @Keep
    public List<SleepDetailData> getSleepDetails() {
        // The query runs synchronously on the calling thread and only while the field is null. A
        // loaded list, even an empty one, is kept, so changing sleepDetailTimestamp later does not
        // reload it.
        if (sleepDetails == null) {
            sleepDetails = AppDatabase.getInstance(MyApp.getInstance()).sleepDetailDao().query(sleepDetailTimestamp);
        }
        return sleepDetails;
    }

    /**
     * A list set here replaces any cached or loaded one and skips the query; passing null makes
     * the next getSleepDetails call query again.
     */
    public void setSleepDetails(List<SleepDetailData> sleepDetails) {
        this.sleepDetails = sleepDetails;
    }

    @Override
    public String toString() {
        // Reads the sleepDetails field rather than the getter, so logging never starts a database
        // query and prints null while the details are unloaded.
        return "SleepData{" +
                "id=" + id +
                ", mid=" + mid +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", fallSleepTime='" + fallSleepTime + '\'' +
                ", deepSleepDuration=" + deepSleepDuration +
                ", lightSleepDuration=" + lightSleepDuration +
                ", awakeDuration=" + awakeDuration +
                ", awakeTime='" + awakeTime + '\'' +
                ", awakeCount=" + awakeCount +
                ", totalSleepDuration=" + totalSleepDuration +
                ", sleepDetailTimestamp=" + sleepDetailTimestamp +
                ", sleepDetails=" + sleepDetails +
                ", upload=" + upload +
                '}';
    }
}
