/*
 * Holds one weight plan as a mutable bean: its id, planned and actual time span, starting, target
 * and final weights, calorie figures, plan length, status code and a recommended exercise text.
 * Each field has one getter and setter, and toString prints all twelve fields in declaration
 * order.
 */
package com.cylalia.lib_core.http.bean;

public class WeightPlanInfo {

    private int planId;
    /**
     * endTime and actualEndTime are stored independently, so a plan can hold a planned end and a
     * different actual one; nothing here keeps start before either end.
     */
    private long startTime;
    private long endTime;
    private long actualEndTime;
    /**
     * Starting, target and final weights are all ints, so comparing weight with targetWeight or
     * finalWeight is plain integer arithmetic with no rounding.
     */
    private int weight;
    private int targetWeight;
    /**
     * Calorie totals are kept as ints, and this class computes no link between them.
     */
    private int consumeCal;
    private int intakeCal;
    private int planTime;
    /**
     * Status is a bare int code with no enum or range check, and any value passed to the setter is
     * kept.
     */
    private int planStatus;
    private int finalWeight;
    /**
     * The only text field; it is null if never set.
     */
    private String recommendedExercise;

    public long getActualEndTime() {
        return actualEndTime;
    }

    public int getConsumeCal() {
        return consumeCal;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFinalWeight() {
        return finalWeight;
    }

    public int getIntakeCal() {
        return intakeCal;
    }

    public int getPlanId() {
        return planId;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public int getPlanTime() {
        return planTime;
    }

    public String getRecommendedExercise() {
        return recommendedExercise;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTargetWeight() {
        return targetWeight;
    }

    public int getWeight() {
        return weight;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setConsumeCal(int consumeCal) {
        this.consumeCal = consumeCal;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFinalWeight(int finalWeight) {
        this.finalWeight = finalWeight;
    }

    public void setIntakeCal(int intakeCal) {
        this.intakeCal = intakeCal;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    public void setRecommendedExercise(String recommendedExercise) {
        this.recommendedExercise = recommendedExercise;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTargetWeight(int targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightPlanInfo{" +
                "planId=" + planId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", actualEndTime=" + actualEndTime +
                ", weight=" + weight +
                ", targetWeight=" + targetWeight +
                ", consumeCal=" + consumeCal +
                ", intakeCal=" + intakeCal +
                ", planTime=" + planTime +
                ", planStatus=" + planStatus +
                ", finalWeight=" + finalWeight +
                ", recommendedExercise='" + recommendedExercise + '\'' +
                '}';
    }
}
