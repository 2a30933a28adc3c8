/*
 * Describes one game entry as a serializable mutable value. It holds two ids, a name, header,
 * title, detail and background strings, a type, a resource URL, a vertical flag kept as an int,
 * and pricing made up of a free flag, an amount with its currency, and a buy flag. Nothing links
 * these fields: free, amount and buy are all set independently, and each setter stores its value
 * as given.
 */
package com.cylalia.lib_core.bean.game;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a field changes that value, and older serialized forms then fail to read back.
 */
public class MySMGameInfo implements Serializable {
    private int gid;
    private int id;
    private String gname;
    private String header;
    private String title;
    private String detail;
    private String background;
    private int type;
    private String resourceUrl;
    /**
     * vertical is an int rather than a boolean, so any value can be stored, not only 0 and 1.
     */
    private int vertical;
    private boolean free;
    /**
     * Stored as a whole long with no decimal part; the currency field beside it names the unit.
     */
    private long amount;
    private String currency; // 金额单位
    private boolean buy;

    public long getAmount() {
        return amount;
    }

    public String getBackground() {
        return background;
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

    public int getId() {
        return id;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVertical() {
        return vertical;
    }

    public boolean isBuy() { return buy; }

    public boolean isFree() { return free; }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBuy(boolean buy) { this.buy = buy; }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFree(boolean free) { this.free = free; }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(int id) { this.id = id; }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    @Override
    public String toString() {
        // Every field is printed, with strings in single quotes, so a null string shows as 'null'.
        return "MySMGameInfo{" +
                "gid=" + gid +
                ", id=" + id +
                ", gname='" + gname + '\'' +
                ", header='" + header + '\'' +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", background='" + background + '\'' +
                ", type=" + type +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", vertical=" + vertical +
                ", free=" + free +
                ", amount=" + amount +
                ", currency='" + currency + '\'' +
                ", buy=" + buy +
                '}';
    }
}
