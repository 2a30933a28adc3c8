// Stand-in for CalendarView's obfuscated day class com.haibin.calendarview.b_2 (the year/month/day base of Calendar) (com.haibin:calendarview, not served)
package com.haibin.calendarview;

public class b_2 {

    protected int year;
    protected int month;
    protected int day;

    /** Year. */
    public int u() {
        return year;
    }

    /** Month, 1-12. */
    public int o() {
        return month;
    }

    /** Day of month. */
    public int k() {
        return day;
    }

    /** Start of the day in milliseconds, local time. */
    public long s() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date.getTimeInMillis();
    }

    /** Whole days from other to this one. */
    public int i(b_2 other) {
        return (int) Math.round((s() - other.s()) / 86400000d);
    }
}
