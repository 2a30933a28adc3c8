/*
 * Describes one downloadable custom watch face: its ids, display name, preview and thumbnail
 * images with their pixel sizes, type, download locations, size, checksum and update time. It is a
 * mutable bean with one getter and setter per field and a toString that prints them all in
 * declaration order. Setters store values unchecked, so zero sizes, empty strings or null URLs
 * pass through unchanged.
 */
package com.cylalia.lib_core.http.bean;

public class WatchFaceCustomBean {
    /**
     * Numeric row id, separate from the string face id in no; the two are not interchangeable.
     */
    private int id;  // 自增Id
    private String no;  // 表盘Id
    /**
     * Several records can share one groupNo while each keeps its own no.
     */
    private String groupNo;  // 同一表盘不同瞬间id
    private String name;  // 名称
    private String preview;  // 预览url
    /**
     * Both thumbnail paths share the single thumbWidth and thumbHeight pair below.
     */
    private String frontImage1;  // 缩略图路径
    private String frontImage2;  // 缩略图路径
    /**
     * Background and thumbnail sizes are separate int pairs, and nothing here ties one pair to the
     * other or checks that they are positive.
     */
    private int bgWidth;  // 背景宽
    private int bgHeight;  // 背景高
    private int thumbWidth;  // 缩略图宽
    private int thumbHeight;  // 缩略图高
    private String type;  // 种类
    /**
     * location and file are independent URLs, and either can be set without the other.
     */
    private String location;  // 文件url
    private String file;  // 分成包文件url
    /**
     * A long, so sizes beyond the 2,147,483,647-byte int limit still fit.
     */
    private long fileSize;  // 文件大小
    /**
     * Stored as plain text; the class computes and compares nothing.
     */
    private String md5;  // 完整性检测码
    /**
     * Kept as an unparsed string, so ordering records by update time needs parsing by the caller.
     */
    private String updateTime;  // 更新时间

    public int getBgHeight() {
        return bgHeight;
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public String getFile() {
        return file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFrontImage1() {
        return frontImage1;
    }

    public String getFrontImage2() {
        return frontImage2;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getPreview() {
        return preview;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFrontImage1(String frontImage1) {
        this.frontImage1 = frontImage1;
    }

    public void setFrontImage2(String frontImage2) {
        this.frontImage2 = frontImage2;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "WatchFaceCustomBean{" +
                "id=" + id +
                ", no='" + no + '\'' +
                ", groupNo='" + groupNo + '\'' +
                ", name='" + name + '\'' +
                ", preview='" + preview + '\'' +
                ", frontImage1='" + frontImage1 + '\'' +
                ", frontImage2='" + frontImage2 + '\'' +
                ", bgWidth=" + bgWidth +
                ", bgHeight=" + bgHeight +
                ", thumbWidth=" + thumbWidth +
                ", thumbHeight=" + thumbHeight +
                ", type='" + type + '\'' +
                ", location='" + location + '\'' +
                ", file='" + file + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
