/*
 * Holds a map's name and centre point as latitude and longitude in decimal degrees fields, with
 * plain getters and setters and a toString for logging.
 */
package com.cylalia.lib_core.bean.map;

public class MapConfig {
    private String mapName;
    /**
     * Both coordinates stay 0.0 until their setters are called, and mapName stays null.
     */
    private double centerLat;
    private double centerLon;

    public double getCenterLat() {
        return centerLat;
    }

    public double getCenterLon() {
        return centerLon;
    }

    public String getMapName() {
        return mapName;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public void setCenterLon(double centerLon) {
        this.centerLon = centerLon;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    @Override
    public String toString() {
        return "MapConfig{" +
                "mapName='" + mapName + '\'' +
                ", centerLat=" + centerLat +
                ", centerLon=" + centerLon +
                '}';
    }
}
