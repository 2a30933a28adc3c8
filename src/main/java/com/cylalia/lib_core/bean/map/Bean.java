package com.cylalia.lib_core.bean.map;

/**
 * A place found by the offline-map search: its name, address and position.
 */
public class Bean {

    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;

    public Bean(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
