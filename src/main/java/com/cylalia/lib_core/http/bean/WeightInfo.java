/*
 * Holds one weight record: an int weight, a long recordTime and an int id, each with a getter and
 * setter, plus a toString for logs.
 */
package com.cylalia.lib_core.http.bean;

public class WeightInfo {

    /**
     * An int, so fractional readings cannot be held here.
     */
    private int weight;
    private long recordTime;
    private int id;

    public int getId() {
        return id;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightInfo{" +
                "weight=" + weight +
                ", recordTime=" + recordTime +
                ", id=" + id +
                '}';
    }
}
