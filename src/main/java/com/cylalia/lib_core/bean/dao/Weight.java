/*
 * Room entity for the table weightTable, storing one weight reading with a numeric timestamp and a
 * date text. It also carries an in-memory selection flag that is not stored. Room builds rows
 * through the six-argument constructor, because the no-argument one is marked @Ignore.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "weightTable")
public class Weight{

    /**
     * A boxed Long, so a null id lets Room generate the key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "sId", defaultValue = "0")
    private int sId;

    @ColumnInfo(name = "mid")
    private int mid;

    @ColumnInfo(name = "timestamp")
    private long timestamp;

    @ColumnInfo(name = "dateTimes")
    private String dateTimes;

    @ColumnInfo(name = "weight")
    private float weight;

    /**
     * Ignored by Room, so this flag is never stored and is false on every object Room builds from
     * a row. It changes only through setSelect.
     */
    @Ignore
    private boolean isSelect;

    public Weight(Long id, int sId, int mid, long timestamp, String dateTimes, float weight) {
        this.id = id;
        this.sId = sId;
        this.mid = mid;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.weight = weight;
    }

    @Ignore
    public Weight() {
        super();
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public Long getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public int getSId() {
        return sId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getWeight() {
        return weight;
    }

    @Ignore
    public boolean isSelect() {
        return isSelect;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    @Ignore
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Includes isSelect even though it is not a column, so two prints of the same stored row can
     * differ.
     */
    @Override
    public String toString() {
        return "Weight{" +
                "id=" + id +
                ", sId=" + sId +
                ", mid=" + mid +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", weight=" + weight +
                ", isSelect=" + isSelect +
                '}';
    }
}
