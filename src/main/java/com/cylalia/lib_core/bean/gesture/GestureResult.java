/*
 * Holds three independent on/off flags for call, alarm and reminder, each read and written only
 * through its own getter and setter; all three start false until a setter changes them.
 */
package com.cylalia.lib_core.bean.gesture;

public class GestureResult {
    private boolean call;
    private boolean alarm;
    private boolean reminder;

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isCall() {
        return call;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    @Override
    public String toString() {
        // Debug text listing the three flags in field order, useful for logging a whole result in
        // one line.
        return "GestureResult{" +
                "call=" + call +
                ", alarm=" + alarm +
                ", reminder=" + reminder +
                '}';
    }
}
