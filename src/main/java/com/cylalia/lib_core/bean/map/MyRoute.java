/*
 * Carries one route's summary: title, totals, creation time, place, its GPS points, a GPX file
 * path, two pre-formatted distance strings and an int type. An object is built either empty and
 * filled through setters, or all at once through the ten-argument constructor. No method derives
 * one field from another, so callers must keep the totals, texts and points consistent themselves.
 */
package com.cylalia.lib_core.bean.map;

import java.util.List;

public class MyRoute {
    private String title;
    private int totalMileage;//总里程
    private int totalTime;//总时间
    private long creatTime;//创建时间
    private String location;//地点
    /**
     * Each element is a double array for one point; the setter stores the caller's list reference,
     * so later changes to that list show through getGpsList.
     */
    private List<double[]> gpsList;//gps列表
    private String gpxPath;//gpx文件path
    private String routeDistanceText;//路线距离的格式化文本
    private String lineDistanceText;//线路距离的格式化文本
    /**
     * Set only by callers; this class defines no constants or checks for its values.
     */
    private int type;

    public MyRoute() {
    }

    public long getCreatTime() {
        return creatTime;
    }

    public List<double[]> getGpsList() {
        return gpsList;
    }

    public String getGpxPath() {
        return gpxPath;
    }

    public String getLineDistanceText() {
        return lineDistanceText;
    }

    public String getLocation() {
        return location;
    }

    public String getRouteDistanceText() {
        return routeDistanceText;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getType() {
        return type;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setGpsList(List<double[]> gpsList) {
        this.gpsList = gpsList;
    }

    public void setGpxPath(String gpxPath) {
        this.gpxPath = gpxPath;
    }

    public void setLineDistanceText(String lineDistanceText) {
        this.lineDistanceText = lineDistanceText;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRouteDistanceText(String routeDistanceText) {
        this.routeDistanceText = routeDistanceText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // List.toString prints each double[] through the array's own toString, which gives its
        // type and hash rather than the coordinates.
        return "MyRoute{" +
                "title='" + title + '\'' +
                ", totalMileage=" + totalMileage +
                ", totalTime=" + totalTime +
                ", creatTime=" + creatTime +
                ", location='" + location + '\'' +
                ", gpsList=" + gpsList +
                ", gpxPath='" + gpxPath + '\'' +
                ", routeDistanceText='" + routeDistanceText + '\'' +
                ", lineDistanceText='" + lineDistanceText + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Takes type first, unlike the field order, and assigns every field directly, without copying
     * the list or validating any value.
     */
    public MyRoute(int type, String title, int totalMileage, int totalTime, long creatTime, String location, List<double[]> gpsList, String gpxPath, String routeDistanceText, String lineDistanceText) {
        this.type = type;
        this.title = title;
        this.totalMileage = totalMileage;
        this.totalTime = totalTime;
        this.creatTime = creatTime;
        this.location = location;
        this.gpsList = gpsList;
        this.gpxPath = gpxPath;
        this.routeDistanceText = routeDistanceText;
        this.lineDistanceText = lineDistanceText;
    }
}
