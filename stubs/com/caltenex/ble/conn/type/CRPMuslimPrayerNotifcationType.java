// Stand-in for the watch SDK's type com.caltenex.ble.conn.type.CRPMuslimPrayerNotifcationType (not served)
package com.caltenex.ble.conn.type;

public enum CRPMuslimPrayerNotifcationType {
    FAJR(0), SUNRISE(1), DHUHR(2), ASR(3), MAGHRIB(4), ISHA(5);

    private final int value;

    CRPMuslimPrayerNotifcationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
