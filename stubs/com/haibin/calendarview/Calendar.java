// Stand-in for com.haibin.calendarview.Calendar (com.haibin:calendarview, not served): one day of the calendar with its scheme mark
package com.haibin.calendarview;

public class Calendar extends b_2 {

    private String scheme;
    private int schemeColor;
    boolean currentDay;
    boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getTimeInMillis() {
        return s();
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** The scheme text. */
    public String p() {
        return scheme;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** The scheme colour. */
    public int q() {
        return schemeColor;
    }

    /** Whether this is today. */
    public boolean x() {
        return currentDay;
    }

    /** Whether this day belongs to the month shown. */
    public boolean y() {
        return currentMonth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd, the key of CalendarView.setSchemeDate's map. */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
