/*
 * Gathers the fields of one order record: gname, gid and tagId; the texts detail, header and
 * title; resourceUrl; a vertical int; and amount with its currency and createTime. Every field has
 * a plain getter and setter with no checks or conversions, so values pass through exactly as set.
 * toString prints all eleven fields and quotes the string ones.
 */
package com.cylalia.lib_core.bean.pay;

public class SMGameOrderInfo{

    private String gname;
    private int gid;
    private int tagId;
    private String resourceUrl;
    /**
     * Kept as an int rather than a boolean. The class gives no meaning to particular values and
     * accepts any int.
     */
    private int vertical;
    private String detail;
    private String header;
    private String title;
    /**
     * A long with no scale applied here. It is only meaningful when read together with currency,
     * since the class does no conversion between currencies.
     */
    private long amount;
    private String currency;//货币
    /**
     * A long here, while PayOrder keeps its createTime as a String. Any conversion between the two
     * forms is left to callers.
     */
    private long createTime;

    public long getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDetail() {
        return detail;
    }

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getHeader() {
        return header;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public int getVertical() {
        return vertical;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    @Override
    public String toString() {
        return "SMGameOrderInfo{" +
                "gname='" + gname + '\'' +
                ", gid=" + gid +
                ", tagId=" + tagId +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", vertical=" + vertical +
                ", detail='" + detail + '\'' +
                ", header='" + header + '\'' +
                ", title='" + title + '\'' +
                ", amount=" + amount +
                ", currency='" + currency + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
