/*
 * Serializable record of one health check: an id, an ECG value, heart rate and systolic and
 * diastolic aggregates, sleep figures, average oxygen, weight and a record time. The metric fields
 * are boxed Integer, so any of them can be null to mean no value, while id and recordTime are
 * primitive longs that default to 0. The full constructor fills everything except id, which only
 * setId assigns. HealthReportResponse carries a list of these records.
 */
package com.cylalia.lib_core.bean.health;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping fields changes it, and bytes written by the earlier shape then fail to deserialize.
 */
public class HealthReportData implements Serializable {
    /**
     * Primitive long, so it is never null; it stays 0 unless setId is called, including after the
     * full constructor.
     */
    private long id; //体检记录

    /**
     * Boxed like the other metrics, so assigning a null getter result to an int throws
     * NullPointerException; check for null first.
     */
    private Integer ecg; //心电

    /**
     * Heart rate aggregates; no rule here keeps min at or below avg, or avg at or below max.
     */
    private Integer avgHeart; //均心率
    private Integer minHeart; //小心率
    private Integer maxHeart; //大心率

    /**
     * Systolic aggregates; stored as given with no ordering check between min, avg and max.
     */
    private Integer avgSbp; //均收缩压
    private Integer minSbp; //小收缩压
    private Integer maxSbp; //大缩压

    /**
     * Diastolic aggregates; like the systolic group, they are independent nullable values.
     */
    private Integer avgDbp; //均扩张压
    private Integer minDbp; //小扩张压
    private Integer maxDbp; //大扩张压

    /**
     * The sleep figures are nullable and unchecked, so their units and ranges depend entirely on
     * whoever fills them.
     */
    private Integer lastSleepTime; //上次睡眠时间
    private Integer avgSleepTime; //平睡眠时间
    private Integer avgDeepSleepPer; //平深睡占比
    private Integer avgLightSleepPer; // 均浅睡占比
    private Integer remSleepPer;// 均REM占比

    private Integer avgOxygen;
    private Integer weight;
    /**
     * Primitive long that defaults to 0 when the no-argument constructor is used and setRecordTime
     * is never called.
     */
    private long recordTime;

    /**
     * Leaves every Integer field null and both long fields at 0, so the object can be filled field
     * by field through setters.
     */
    public HealthReportData() {
    }

    /**
     * Parameter order is ecg, then heart avg/min/max, then systolic avg/min/max, then diastolic
     * avg/min/max, then the five sleep values, oxygen, weight and recordTime. Because seventeen of
     * the parameters share the type Integer, swapping two of them, for example minSbp and maxSbp,
     * still compiles and silently stores the wrong value.
     */
    public HealthReportData(Integer ecg, Integer avgHeart, Integer minHeart, Integer maxHeart, Integer avgSbp, Integer minSbp, Integer maxSbp, Integer avgDbp, Integer minDbp, Integer maxDbp, Integer lastSleepTime, Integer avgSleepTime, Integer avgDeepSleepPer, Integer avgLightSleepPer, Integer remSleepPer, Integer avgOxygen, Integer weight, long recordTime) {
        this.ecg = ecg;
        this.avgHeart = avgHeart;
        this.minHeart = minHeart;
        this.maxHeart = maxHeart;
        this.avgSbp = avgSbp;
        this.minSbp = minSbp;
        this.maxSbp = maxSbp;
        this.avgDbp = avgDbp;
        this.minDbp = minDbp;
        this.maxDbp = maxDbp;
        this.lastSleepTime = lastSleepTime;
        this.avgSleepTime = avgSleepTime;
        this.avgDeepSleepPer = avgDeepSleepPer;
        this.avgLightSleepPer = avgLightSleepPer;
        this.remSleepPer = remSleepPer;
        this.avgOxygen = avgOxygen;
        this.weight = weight;
        this.recordTime = recordTime;
    }

    public Integer getAvgDbp() {
        return avgDbp;
    }

    public Integer getAvgDeepSleepPer() {
        return avgDeepSleepPer;
    }

    public Integer getAvgHeart() {
        return avgHeart;
    }

    public Integer getAvgLightSleepPer() {
        return avgLightSleepPer;
    }

    public Integer getAvgOxygen() {
        return avgOxygen;
    }

    public Integer getAvgSbp() {
        return avgSbp;
    }

    public Integer getAvgSleepTime() {
        return avgSleepTime;
    }

    public Integer getEcg() {
        return ecg;
    }

    public long getId() {
        return id;
    }

    public Integer getLastSleepTime() {
        return lastSleepTime;
    }

    public Integer getMaxDbp() {
        return maxDbp;
    }

    public Integer getMaxHeart() {
        return maxHeart;
    }

    public Integer getMaxSbp() {
        return maxSbp;
    }

    public Integer getMinDbp() {
        return minDbp;
    }

    public Integer getMinHeart() {
        return minHeart;
    }

    public Integer getMinSbp() {
        return minSbp;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public Integer getRemSleepPer() {
        return remSleepPer;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setAvgDbp(Integer avgDbp) {
        this.avgDbp = avgDbp;
    }

    public void setAvgDeepSleepPer(Integer avgDeepSleepPer) {
        this.avgDeepSleepPer = avgDeepSleepPer;
    }

    public void setAvgHeart(Integer avgHeart) {
        this.avgHeart = avgHeart;
    }

    public void setAvgLightSleepPer(Integer avgLightSleepPer) {
        this.avgLightSleepPer = avgLightSleepPer;
    }

    public void setAvgOxygen(Integer avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public void setAvgSbp(Integer avgSbp) {
        this.avgSbp = avgSbp;
    }

    public void setAvgSleepTime(Integer avgSleepTime) {
        this.avgSleepTime = avgSleepTime;
    }

    public void setEcg(Integer ecg) {
        this.ecg = ecg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastSleepTime(Integer lastSleepTime) {
        this.lastSleepTime = lastSleepTime;
    }

    public void setMaxDbp(Integer maxDbp) {
        this.maxDbp = maxDbp;
    }

    public void setMaxHeart(Integer maxHeart) {
        this.maxHeart = maxHeart;
    }

    public void setMaxSbp(Integer maxSbp) {
        this.maxSbp = maxSbp;
    }

    public void setMinDbp(Integer minDbp) {
        this.minDbp = minDbp;
    }

    public void setMinHeart(Integer minHeart) {
        this.minHeart = minHeart;
    }

    public void setMinSbp(Integer minSbp) {
        this.minSbp = minSbp;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRemSleepPer(Integer remSleepPer) {
        this.remSleepPer = remSleepPer;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Prints every field including id; null metrics appear as the text null.
        return "HealthReportData{" +
                "id=" + id +
                ", ecg=" + ecg +
                ", avgHeart=" + avgHeart +
                ", minHeart=" + minHeart +
                ", maxHeart=" + maxHeart +
                ", avgSbp=" + avgSbp +
                ", minSbp=" + minSbp +
                ", maxSbp=" + maxSbp +
                ", avgDbp=" + avgDbp +
                ", minDbp=" + minDbp +
                ", maxDbp=" + maxDbp +
                ", lastSleepTime=" + lastSleepTime +
                ", avgSleepTime=" + avgSleepTime +
                ", avgDeepSleepPer=" + avgDeepSleepPer +
                ", avgLightSleepPer=" + avgLightSleepPer +
                ", remSleepPer=" + remSleepPer +
                ", avgOxygen=" + avgOxygen +
                ", weight=" + weight +
                ", recordTime=" + recordTime +
                '}';
    }
}
