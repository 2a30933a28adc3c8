/*
 * Describes a downloadable offline map file: where it is stored, where it came from, its MD5 text,
 * compressed and uncompressed sizes, creation time, centre point and the watch MAC addresses it
 * has been synced to. The int type is meant to hold one of the three TYPE_ constants, and the
 * separate isSyncWatch flag sits beside it. Neither setter checks or updates the other, so callers
 * keep them in step.
 */
package com.cylalia.lib_core.bean.map;

import java.util.Arrays;
import java.util.List;

public class OfflineMap {
    private String name;//地图名
    private String path;//地图路径
    private int type;//类型，是否同步到手表
    public static final int TYPE_NOT_SYNCED = 0;//未同步到手表
    public static final int TYPE_SYNCHRONIZED = 1;//已同步到手表
    /**
     * A third type value beside the two sync states, so type is not a plain yes-or-no value.
     */
    public static final int TYPE_SUBTITLE = 2;//小标题
    private String md5;//md5值
    private String downloadUrl;//下载链接
    private long uncompressedSize;//原始大小
    private long compressedSize;//压缩后的大小
    private long creatTime;//创建时间
    private boolean isSyncWatch;
    /**
     * The setter and getter share the caller's array without copying; toString prints its values
     * through Arrays.toString, or "null" when unset.
     */
    private double [] centerLatlng;
    /**
     * Stored as the caller's list reference; nothing here removes duplicate addresses.
     */
    private List<String> macs;//该地图同步到的手表mac地址

    public double[] getCenterLatlng() {
        return centerLatlng;
    }

    public long getCompressedSize() {
        return compressedSize;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<String> getMacs() {
        return macs;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getUncompressedSize() {
        return uncompressedSize;
    }

    public boolean isSyncWatch() {
        return isSyncWatch;
    }

    public void setCenterLatlng(double[] centerLatlng) {
        this.centerLatlng = centerLatlng;
    }

    public void setCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSyncWatch(boolean syncWatch) {
        isSyncWatch = syncWatch;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUncompressedSize(long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    @Override
    public String toString() {
        // Writes every field, including isSyncWatch and the MAC list, on a single line.
        return "OfflineMap{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type=" + type +
                ", md5='" + md5 + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", uncompressedSize=" + uncompressedSize +
                ", compressedSize=" + compressedSize +
                ", creatTime=" + creatTime +
                ", isSyncWatch=" + isSyncWatch +
                ", centerLatlng=" + Arrays.toString(centerLatlng) +
                ", macs=" + macs +
                '}';
    }
}
