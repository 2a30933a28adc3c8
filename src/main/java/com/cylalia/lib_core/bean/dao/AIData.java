/*
 * Defines the Room entity stored in table "aiTable". Each row holds q and a text, a timeStamp,
 * mid, mac, local and network image paths, imageType and a type flag. Room builds rows through the
 * ten-argument constructor, which is the only one without @Ignore. The two shorter constructors
 * let callers build either a TYPE_Q_AND_A or a TYPE_DIAL row. Serializable lets instances pass
 * through Java serialization.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "aiTable")
public class AIData implements Serializable {
    /**
     * The id is a boxed Long so a new instance can leave it null; with autoGenerate, Room treats a
     * null id as unset on insert and assigns the next rowid.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "q",defaultValue = "")
    private String q;//问题
    @ColumnInfo(name = "a",defaultValue = "")
    private String a;//回复
    /**
     * Each defaultValue only goes into the column's DEFAULT clause in the schema. Room's own
     * inserts still bind the field's value, so a null String field is stored as NULL, not as the
     * default.
     */
    @ColumnInfo(name = "timeStamp",defaultValue = "0")
    private long timeStamp;//时间戳
    @ColumnInfo(name = "mid",defaultValue = "0")
    private int mid;
    @ColumnInfo(name = "localImagePath",defaultValue = "")
    private String localImagePath;//本地图片地址
    @ColumnInfo(name = "netImagePath",defaultValue = "")
    private String netImagePath;//网络图片地址
    @ColumnInfo(name = "imageType",defaultValue = "0")
    private int imageType;//图片类型
    @ColumnInfo(name = "type",defaultValue = "0")
    private int type;
    @ColumnInfo(name = "mac",defaultValue = "")
    private String mac;

    /**
     * The parameter names match the field names, and Room relies on that match to bind columns to
     * arguments when it reads a row.
     */
    public AIData(Long id, String q, String a, long timeStamp, int mid, String localImagePath, String netImagePath, int imageType, int type, String mac) {
        this.id = id;
        this.q = q;
        this.a = a;
        this.timeStamp = timeStamp;
        this.mid = mid;
        this.localImagePath = localImagePath;
        this.netImagePath = netImagePath;
        this.imageType = imageType;
        this.type = type;
        this.mac = mac;
    }

    public String getA() {
        return a;
    }

    public Long getId() {
        return id;
    }

    public int getImageType() {
        return imageType;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getMac() {
        return mac;
    }

    public int getMid() {
        return mid;
    }

    public String getNetImagePath() {
        return netImagePath;
    }

    public String getQ() {
        return q;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setNetImagePath(String netImagePath) {
        this.netImagePath = netImagePath;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AIData{" +
                "id=" + id +
                ", q='" + q + '\'' +
                ", a='" + a + '\'' +
                ", timeStamp=" + timeStamp +
                ", mid=" + mid +
                ", localImagePath='" + localImagePath + '\'' +
                ", netImagePath='" + netImagePath + '\'' +
                ", imageType=" + imageType +
                ", type=" + type +
                ", mac='" + mac + '\'' +
                '}';
    }

    @Ignore
    public AIData() {
    }

    /**
     * Static fields are not columns; these two values are what the short constructors write into
     * type.
     */
    @Ignore
    public static int TYPE_DIAL = 1;//显示表盘
    @Ignore
    public static int TYPE_Q_AND_A = 0;//显示问答

    @Ignore
    public AIData(String q, String a, long timeStamp, int mid,String mac) {
        this.q = q;
        this.a = a;
        this.timeStamp = timeStamp;
        this.mid = mid;
        this.mac = mac;
        type = TYPE_Q_AND_A;
    }

    /**
     * This overload is told apart from the one above by parameter types, not names: (String, long,
     * int, String, String) against (String, String, long, int, String), so q comes last here. For
     * example, new AIData(path, 1000L, 3, mac, text) sets localImagePath to path, q to text and
     * type to 1. It leaves a and netImagePath null and imageType 0.
     */
    @Ignore
    public AIData(String localImagePath,long timeStamp, int mid,String mac,String q) {
        this.q = q;
        this.timeStamp = timeStamp;
        this.mid = mid;
        this.localImagePath = localImagePath;
        this.mac = mac;
        type = TYPE_DIAL;
    }
}
