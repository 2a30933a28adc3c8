package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "AppNotifyRecordTable")
public class AppNotifyRecord {
    @Ignore
    public AppNotifyRecord() {
    }

    public AppNotifyRecord(Long id, int mid, long releaseTime, long timestamp) {
        this.id = id;
        this.mid = mid;
        this.releaseTime = releaseTime;
        this.timestamp = timestamp;
    }

    /**
     * The fields are declared after the constructors. A null id lets Room generate the key on
     * insert. releaseTime and timestamp are primitive, so they are NOT NULL columns and start at 0
     * in a new object.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "releaseTime")
    private long releaseTime;
    @ColumnInfo(name = "timestamp")
    private long timestamp;

    public Long getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "AppNotifyRecord{" +
                "id=" + id +
                ", mid=" + mid +
                ", releaseTime=" + releaseTime +
                ", timestamp=" + timestamp +
                '}';
    }
}
