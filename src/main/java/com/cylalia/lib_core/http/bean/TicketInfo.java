/*
 * One ticket record with an id, a number, a used flag and an expiry value, stored as set with no
 * checks.
 */
package com.cylalia.lib_core.http.bean;

public class TicketInfo {
    private int id;
    private int number;
    private boolean use;
    /**
     * A plain long; nothing here compares it with the current time, so callers decide whether the
     * ticket has expired.
     */
    private long expirationTime;

    public long getExpirationTime() {
        return expirationTime;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public boolean isUse() {
        return use;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    @Override
    public String toString() {
        return "TicketInfo{" +
                "id=" + id +
                ", number=" + number +
                ", use=" + use +
                ", expirationTime=" + expirationTime +
                '}';
    }
}
