/*
 * Carries one calendar day for the cycle view: its date string, an int status whose values are
 * assigned by callers, and whether that day is today. All three fields are set and read directly,
 * with no checks.
 */
package com.cylalia.lib_core.bean.health;

public class  MenstrualCycle {
    /**哪一天的日期*/
    private String date;

    private int status;

    private boolean isToday;

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    @Override
    public String toString() {
        return "MenstrualCycle{" +
                "date='" + date + '\'' +
                ", status=" + status +
                ", isToday=" + isToday +
                '}';
    }
}
