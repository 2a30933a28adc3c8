// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPMuslimLocationInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPMuslimLocationInfo {
    private double longitude;
    private double latitude;
    private int timezone;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
