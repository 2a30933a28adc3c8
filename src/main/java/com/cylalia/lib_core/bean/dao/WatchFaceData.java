/*
 * Room entity for the table watchFaceTable, holding one watch face record: identifiers, download
 * file details and checksum, two price amounts with a currency, purchase and coupon state, and a
 * position value. Room builds instances through the 22-argument constructor, because the other two
 * are marked @Ignore. That constructor does not take fileName or couponCount, so Room fills those
 * two through their setters afterwards. The class implements Serializable, so a whole record can
 * go through Java serialization.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 功能描述：表盘实体
 */

@Entity(tableName = "watchFaceTable")
public class WatchFaceData implements Serializable {

    /**
     * A primitive long with autoGenerate means Room treats 0 as unset on insert and lets SQLite
     * assign the key. A record built with the no-argument constructor therefore gets a generated
     * id, while a non-zero id is inserted or matched as that exact row.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * 表盘信息
     */
    @ColumnInfo(name = "no")
    private String no;
    @ColumnInfo(name = "name")
    private String name;
    /**
     * A column default such as this one only applies to rows that get no value for the column, for
     * example rows that already exist when a migration adds it. Inserts through this entity write
     * the field's current value instead.
     */
    @ColumnInfo(name = "dynamic", defaultValue = "false")
    private boolean dynamic;
    @ColumnInfo(name = "preview")
    private String preview;
    @ColumnInfo(name = "type")
    private String type;
    @ColumnInfo(name = "file")
    private String file;
    /**
     * This field is not a parameter of the Room constructor, so Room sets it through setFileName
     * after construction. A record built by hand with the long constructor keeps it null until
     * setFileName is called.
     */
    @ColumnInfo(defaultValue = "", name = "fileName")
    private String fileName;
    @ColumnInfo(name = "fileSize")
    private long fileSize;
    @ColumnInfo(name = "md5")
    private String md5;
    @ColumnInfo(name = "free", defaultValue = "false")
    private boolean free;
    /**
     * amount and usdAmount are separate whole numbers stored as long. Nothing here converts one
     * into the other, so each must be set on its own.
     */
    @ColumnInfo(name = "amount", defaultValue = "0")
    private long amount;
    @ColumnInfo(name = "usdAmount", defaultValue = "0")
    private long usdAmount;
    @ColumnInfo(name = "buyed", defaultValue = "false")
    private boolean buyed;
    @ColumnInfo(name = "installs")
    private int installs;
    @ColumnInfo(name = "pos_index")
    private long pos_index;
    @ColumnInfo(name = "updateTime")
    private String updateTime;
    @ColumnInfo(name = "mid", defaultValue = "0")
    private int mid;

    @ColumnInfo(name = "devicePlan", defaultValue = "0")
    private int devicePlan;

    @ColumnInfo(name = "number", defaultValue = "0")
    private int number;

    @ColumnInfo(name = "flag", defaultValue = "0")
    private int flag;

    @ColumnInfo(name = "couponType", defaultValue = "0")
    private int couponType;

    //商店货币符号
    @ColumnInfo(name = "currency", defaultValue = "¥")
    private String currency;
    //优惠券
    @ColumnInfo(name = "couponCount",defaultValue = "0")
    private int couponCount;

    @Ignore
    public WatchFaceData(long pos_index, long id) {
        this.id = id;
        this.pos_index = pos_index;
    }
    @Ignore
    public WatchFaceData() {
    }

    /**
     * Room matches these parameters to fields by name, so renaming a parameter without its field,
     * or the reverse, breaks the generated Room code at build time.
     */
    public WatchFaceData(long id, String no, String name, boolean dynamic, String preview, String type, String file, long fileSize, String md5, boolean free, long amount, long usdAmount, boolean buyed, int installs, long pos_index, String updateTime, int mid, int devicePlan, int number, int flag, int couponType,String currency ) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.dynamic = dynamic;
        this.preview = preview;
        this.type = type;
        this.file = file;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.free = free;
        this.amount = amount;
        this.usdAmount = usdAmount;
        this.buyed = buyed;
        this.installs = installs;
        this.pos_index = pos_index;
        this.updateTime = updateTime;
        this.mid = mid;
        this.devicePlan = devicePlan;
        this.number = number;
        this.flag = flag;
        this.couponType = couponType;
        this.currency=currency;
    }

    public long getAmount() {
        return amount;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public String getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public int getInstalls() {
        return installs;
    }

    public String getMd5() {
        return md5;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public int getNumber() {
        return number;
    }

    public long getPos_index() {
        return pos_index;
    }

    public String getPreview() {
        return preview;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getUsdAmount() {
        return usdAmount;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isFree() {
        return free;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstalls(int installs) {
        this.installs = installs;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPos_index(long pos_index) {
        this.pos_index = pos_index;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsdAmount(long usdAmount) {
        this.usdAmount = usdAmount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * Builds a one-line debug string with string fields in single quotes. A null string prints as
     * 'null' inside the quotes, so it cannot be told apart from the text null.
     */
    @Override
    public String toString() {
        return "WatchFaceData{" +
                "id=" + id +
                ", no='" + no + '\'' +
                ", name='" + name + '\'' +
                ", dynamic=" + dynamic +
                ", preview='" + preview + '\'' +
                ", type='" + type + '\'' +
                ", file='" + file + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                ", free=" + free +
                ", amount=" + amount +
                ", usdAmount=" + usdAmount +
                ", buyed=" + buyed +
                ", installs=" + installs +
                ", pos_index=" + pos_index +
                ", updateTime='" + updateTime + '\'' +
                ", mid=" + mid +
                ", devicePlan=" + devicePlan +
                ", number=" + number +
                ", flag=" + flag +
                ", couponType=" + couponType +
                ", currency='" + currency + '\'' +
                '}';
    }
}
