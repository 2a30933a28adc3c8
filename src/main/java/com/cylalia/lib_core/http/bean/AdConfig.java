/*
 * Holds seven AdItemConfig slots and two int timing values, filled through setters or by
 * reflection-based mapping that matches the field names.
 */
package com.cylalia.lib_core.http.bean;

public class AdConfig {

    /**
     * Slots stay null unless set, so a caller must check one before calling into it.
     */
    private AdItemConfig beizi;
    private AdItemConfig google;
    private AdItemConfig csj;
    private AdItemConfig pangle;
    private AdItemConfig yunban;
    private AdItemConfig mango;
    private AdItemConfig bjmob;
    /**
     * nextTime and androidNextTime are separate plain ints that default to 0, and no unit is given
     * for them here.
     */
    private int nextTime;
    private int androidNextTime;

    public int getAndroidNextTime() {
        return androidNextTime;
    }

    public AdItemConfig getBeizi() {
        return beizi;
    }

    public AdItemConfig getBjmob() {
        return bjmob;
    }

    public AdItemConfig getCsj() {
        return csj;
    }

    public AdItemConfig getGoogle() {
        return google;
    }

    public AdItemConfig getMango() {
        return mango;
    }

    public int getNextTime() {
        return nextTime;
    }

    public AdItemConfig getPangle() {
        return pangle;
    }

    public AdItemConfig getYunban() {
        return yunban;
    }

    public void setAndroidNextTime(int androidNextTime) {
        this.androidNextTime = androidNextTime;
    }

    public void setBeizi(AdItemConfig beizi) {
        this.beizi = beizi;
    }

    public void setBjmob(AdItemConfig bjmob) {
        this.bjmob = bjmob;
    }

    public void setCsj(AdItemConfig csj) {
        this.csj = csj;
    }

    public void setGoogle(AdItemConfig google) {
        this.google = google;
    }

    public void setMango(AdItemConfig mango) {
        this.mango = mango;
    }

    public void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    public void setPangle(AdItemConfig pangle) {
        this.pangle = pangle;
    }

    public void setYunban(AdItemConfig yunban) {
        this.yunban = yunban;
    }

    @Override
    public String toString() {
        // toString prints the slots in a different order from their declarations, with the two
        // ints last.
        return "AdConfig{" +
                "google=" + google +
                ", csj=" + csj +
                ", pangle=" + pangle +
                ", beizi=" + beizi +
                ", yunban=" + yunban +
                ", mango=" + mango +
                ", bjmob=" + bjmob +
                ", nextTime=" + nextTime +
                ", androidNextTime=" + androidNextTime +
                '}';
    }
}
