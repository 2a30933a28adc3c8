/*
 * Holds one calendar-style entry as a type code, two titles, start and end dates and alarm
 * settings, with no logic of its own. The dates are plain strings whose format is not checked
 * here, and neither is the order of start and end, so parsing and comparing them falls to the
 * reader.
 */
package com.cylalia.lib_core.bean.course;

public class CourseEvent {

    private int type;
    private String eventTitle;
    private String calendarTitle;
    private String startDate;
    private String endDate;
    private boolean isAlarm;
    /**
     * A raw int whose unit and sign this class does not define. It is read independently of
     * isAlarm and stays 0 when unset.
     */
    private int alarmOffset;


    public int getAlarmOffset() {
        return alarmOffset;
    }

    public String getCalendarTitle() {
        return calendarTitle;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    /**
     * The setter and getter drop the field's "is" prefix, which gives the bean property the name
     * alarm.
     */
    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public void setAlarmOffset(int alarmOffset) {
        this.alarmOffset = alarmOffset;
    }

    public void setCalendarTitle(String calendarTitle) {
        this.calendarTitle = calendarTitle;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CourseEvent{" +
                "type=" + type +
                ", eventTitle='" + eventTitle + '\'' +
                ", calendarTitle='" + calendarTitle + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", isAlarm=" + isAlarm +
                ", alarmOffset=" + alarmOffset +
                '}';
    }
}
