/*
 * Holds one temperature record as plain mutable state: two triples of average, maximum and
 * minimum, one in avg, max and min and one in the shell fields, plus times, uid and a details
 * String. Getters return fields unchanged and setters overwrite them without checks. The class
 * does not override toString, so logging one prints only Object's class name and hash code, not
 * the values.
 */
package com.cylalia.lib_core.http.bean;

//温度
public class ServerTempBean {

    private String createTime;    //开始时间
    private String updateTime;    //结束时间
    private int uid;    //用户ID
    /**
     * No ordering is enforced: min 37.2 with max 36.5 is stored as given, and avg is never
     * recomputed from details.
     */
    private double avg;    //平均体表温度
    private double max;    //最大体表温度
    private double min;    //最小体表温度
    private double avgShellTemp;    //体表平均外壳温度
    private double maxShellTemp;    //体表最大外壳温度
    private double minShellTemp;    //体表最小外壳温度
    /**
     * An unparsed String that no method here reads.
     */
    private String details;    //温度数据详情
    private String dateTime;    //数据采集日期


    public double getAvg() {
        return avg;
    }

    public double getAvgShellTemp() {
        return avgShellTemp;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDetails() {
        return details;
    }

    public double getMax() {
        return max;
    }

    public double getMaxShellTemp() {
        return maxShellTemp;
    }

    public double getMin() {
        return min;
    }

    public double getMinShellTemp() {
        return minShellTemp;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public void setAvgShellTemp(double avgShellTemp) {
        this.avgShellTemp = avgShellTemp;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMaxShellTemp(double maxShellTemp) {
        this.maxShellTemp = maxShellTemp;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMinShellTemp(double minShellTemp) {
        this.minShellTemp = minShellTemp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
