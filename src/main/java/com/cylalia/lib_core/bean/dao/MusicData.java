package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A song the user picked from the phone for the watch.
 */
@Entity(tableName = "musicTable")
public class MusicData {

    /**
     * Null until Room assigns it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "singer")
    private String singer;
    /**
     * Where the copy of the song sent to the watch lies on the phone.
     */
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "duration")
    private int duration;
    /**
     * File size in bytes.
     */
    @ColumnInfo(name = "size")
    private long size;
    @ColumnInfo(name = "downFlag")
    private boolean downFlag;
    /**
     * Whether the song has been sent to the watch.
     */
    @ColumnInfo(name = "syncFlag")
    private boolean syncFlag;

    public MusicData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDownFlag() {
        return downFlag;
    }

    public void setDownFlag(boolean downFlag) {
        this.downFlag = downFlag;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
