// Stand-in for com.htsmart.wristband2.bean.WristbandAlarm (htsmart wristband2 SDK, not served); m..u are its obfuscated setters
package com.htsmart.wristband2.bean;

public class WristbandAlarm {

    private int alarmId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean enabled;
    private String label;
    private int repeat;

    /** setAlarmId */
    public void m(int alarmId) {
        this.alarmId = alarmId;
    }

    /** setDay */
    public void n(int day) {
        this.day = day;
    }

    /** setEnable */
    public void o(boolean enabled) {
        this.enabled = enabled;
    }

    /** setHour */
    public void p(int hour) {
        this.hour = hour;
    }

    /** setLabel */
    public void q(String label) {
        this.label = label;
    }

    /** setMinute */
    public void r(int minute) {
        this.minute = minute;
    }

    /** setMonth */
    public void s(int month) {
        this.month = month;
    }

    /** setRepeat: one bit a weekday */
    public void t(int repeat) {
        this.repeat = repeat;
    }

    /** setYear */
    public void u(int year) {
        this.year = year;
    }
}
