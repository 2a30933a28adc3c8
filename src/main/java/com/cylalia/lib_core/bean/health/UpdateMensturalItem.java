/*
 * One entry of a cycle update: a uid, a date string, and menstrualDays. menstrualDays is held as a
 * String rather than a number, so any parsing is left to the reader.
 */
package com.cylalia.lib_core.bean.health;

/**
 * 更新月经周期实体类
 */
public class UpdateMensturalItem {

    private int uid;

    /**日期*/
    private String dateTime;

    /**
     * Kept as text; toString prints it unquoted, unlike dateTime.
     */
    private String menstrualDays;

    public String getDateTime() {
        return dateTime;
    }

    public String getMenstrualDays() {
        return menstrualDays;
    }

    public int getUid() {
        return uid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMenstrualDays(String menstrualDays) {
        this.menstrualDays = menstrualDays;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UpdateMensturalItem{" +
                "uid=" + uid +
                ", dateTime='" + dateTime + '\'' +
                ", menstrualDays=" + menstrualDays +
                '}';
    }
}
