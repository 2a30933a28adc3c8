/*
 * Room entity for the "qrCodeTable" table, with one QR code record per row. An instance is built
 * in one of three ways: from a network response, which copies only the buffer, width, height and
 * checksum; empty, for filling through setters; or by Room through the full constructor. Sorting
 * uses index. Equality and hashing use only mid, type and category, so rows with different ids,
 * text or data can still count as the same record. category starts at -1 in both ignored
 * constructors, matching the column default.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cylalia.lib_core.http.bean.MyQRCodeResp;

@Entity(tableName = "qrCodeTable")
public class QRCodeData implements Comparable<QRCodeData>{

    /**
     * Boxed Long so a null id before insert tells Room to generate the key; Room writes the new
     * key back only if the insert result is used to set it.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int  mid;
    @ColumnInfo(name = "type")
    private int type;
    @ColumnInfo(name = "index")
    private int index;
    @ColumnInfo(name = "qrCodeText")
    private String qrCodeText;
    @ColumnInfo(name = "width")
    private int width;
    @ColumnInfo(name = "height")
    private int height;
    @ColumnInfo(name = "data")
    private String data;
    @ColumnInfo(name = "remark")
    private String remark;
    @ColumnInfo(name = "checksum")
    private int checksum;
    /**
     * The SQL default only fills rows inserted without this column; rows written through this
     * entity store whatever the field holds, which is why the ignored constructors set -1
     * themselves.
     */
    @ColumnInfo(defaultValue = "-1", name = "category")
    private int category;

    /**
     * Ignored by Room, which reads rows through the full constructor; mid, type, index, qrCodeText
     * and remark keep their defaults (0 or null) and id stays null until insert.
     */
    @Ignore
    public QRCodeData(MyQRCodeResp qrCodeResp) {
        category = -1;
        this.data = qrCodeResp.getBuffer();
        this.width = qrCodeResp.getWidth();
        this.height = qrCodeResp.getHeight();
        this.checksum = qrCodeResp.getCheckSum();
    }

    @Ignore
    public QRCodeData() {
        this.category = -1;
    }

    /**
     * Room maps each column to the parameter of the same name, so renaming a parameter or field
     * without the other breaks row loading.
     */
    public QRCodeData(Long id, int mid, int type, int index, String qrCodeText, int width, int height, String data, String remark, int checksum, int category) {
        this.id = id;
        this.mid = mid;
        this.type = type;
        this.index = index;
        this.qrCodeText = qrCodeText;
        this.width = width;
        this.height = height;
        this.data = data;
        this.remark = remark;
        this.checksum = checksum;
        this.category = category;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "QRCodeData{" +
                "id=" + id +
                ", mid=" + mid +
                ", type=" + type +
                ", index=" + index +
                ", qrCodeText='" + qrCodeText + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", data='" + data + '\'' +
                ", remark='" + remark + '\'' +
                ", checksum=" + checksum +
                ", category=" + category +
                '}';
    }

    /**
     * Orders by index ascending: with index 3 against index 5 the result is -2, so the index-3
     * record sorts first; equal indices return 0 even when the records are not equal().
     */
    @Override
    public int compareTo(QRCodeData qrCodeData) {
        return getIndex() - qrCodeData.getIndex();
    }


    /**
     * Compares only mid, type and category, so a HashSet or list.contains treats two rows that
     * share these three values as duplicates even if id, index, text or data differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QRCodeData that = (QRCodeData) o;
        // Integer.valueOf(...).equals(...) on primitives gives the same result as comparing them
        // with ==.
        return Integer.valueOf(mid).equals(Integer.valueOf(that.mid)) &&
                Integer.valueOf(type).equals(Integer.valueOf(that.type)) &&
                Integer.valueOf(category).equals(Integer.valueOf(that.category));
    }

    /**
     * Hashes exactly the fields used by equals so equal records land in the same bucket; for mid
     * 1, type 2, category -1: 1, then 31*1+2 = 33, then 31*33-1 = 1022.
     */
    @Override
    public int hashCode() {
        int result = mid;
        result = 31 * result + type;
        result = 31 * result + category;
        return result;
    }
}
