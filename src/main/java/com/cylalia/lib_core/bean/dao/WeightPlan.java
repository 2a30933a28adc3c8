/*
 * Room entity for the table weightPlanTable, describing one weight plan: start, planned end and
 * actual end times, weight, target weight and final weight, calorie figures, recommended exercise
 * text and a status code. It is also Parcelable, so it can be passed between Android components.
 * writeToParcel and readFromParcel work as a pair, writing and reading the fourteen fields in the
 * same fixed order. The Parcel constructor used by CREATOR only delegates to readFromParcel. Room
 * uses the fourteen-argument constructor, because the no-argument one is marked @Ignore.
 */
package com.cylalia.lib_core.bean.dao;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "weightPlanTable")
public class WeightPlan implements Parcelable {

    /**
     * A boxed Long, so null can mark a plan that has not been saved yet and let Room generate its
     * key. This is also why the Parcel code uses writeValue and readValue for id instead of
     * writeLong.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "sId", defaultValue = "0")
    private int sId;

    @ColumnInfo(name = "mid")
    private int mid;

    @ColumnInfo(name = "startTime")
    private long startTime;

    @ColumnInfo(name = "endTime")
    private long endTime;

    /**
     * actualEndTime, finalWeight and status all declare a column default of 0. That schema default
     * applies only to rows written without the column, because the full constructor and the parcel
     * read both set all three fields.
     */
    @ColumnInfo(name = "actualEndTime", defaultValue = "0")
    private long actualEndTime;

    @ColumnInfo(name = "weight")
    private float weight;

    @ColumnInfo(name = "targetWeight")
    private float targetWeight;

    @ColumnInfo(name = "finalWeight", defaultValue = "0")
    private float finalWeight;

    @ColumnInfo(name = "planTime")
    private int planTime;

    @ColumnInfo(name = "consumeCal")
    private int consumeCal;

    @ColumnInfo(name = "intakeCal")
    private int intakeCal;

    @ColumnInfo(name = "recommendedExercise")
    private String recommendedExercise;

    @ColumnInfo(name = "status", defaultValue = "0")
    private int status;

    /**
     * Delegates to readFromParcel so there is one reading routine. It expects the data laid out
     * exactly as writeToParcel writes it.
     */
    protected WeightPlan(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Rebuilds plans from a Parcel through the protected constructor. newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<WeightPlan> CREATOR = new Creator<WeightPlan>() {
        @Override
        public WeightPlan createFromParcel(Parcel in) {
            return new WeightPlan(in);
        }

        @Override
        public WeightPlan[] newArray(int size) {
            return new WeightPlan[size];
        }
    };

    public long getActualEndTime() {
        return actualEndTime;
    }

    public int getConsumeCal() {
        return consumeCal;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getFinalWeight() {
        return finalWeight;
    }

    public Long getId() {
        return id;
    }

    public int getIntakeCal() {
        return intakeCal;
    }

    public int getMid() {
        return mid;
    }

    public int getPlanTime() {
        return planTime;
    }

    public String getRecommendedExercise() {
        return recommendedExercise;
    }

    public int getSId() {
        return sId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names.
     * For example, swapping the weight and targetWeight writes would swap those two values on
     * arrival without any error. Adding a field to only one of the two methods shifts every read
     * after it. readValue gives back null for an id that was written as null.
     */
    public void readFromParcel(Parcel source) {
        id = (Long) source.readValue(Long.class.getClassLoader());
        sId = source.readInt();
        mid = source.readInt();
        startTime = source.readLong();
        endTime = source.readLong();
        actualEndTime = source.readLong();
        weight = source.readFloat();
        targetWeight = source.readFloat();
        finalWeight = source.readFloat();
        planTime = source.readInt();
        consumeCal = source.readInt();
        intakeCal = source.readInt();
        // readString returns null when a null string was written, so an empty recommendedExercise
        // survives the round trip as null.
        recommendedExercise = source.readString();
        status = source.readInt();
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

    public void setFinalWeight(float finalWeight) {
        this.finalWeight = finalWeight;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntakeCal(int intakeCal) {
        this.intakeCal = intakeCal;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    public void setRecommendedExercise(String recommendedExercise) {
        this.recommendedExercise = recommendedExercise;
    }

    public void setSId(int sId) {
        this.sId = sId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightPlan{" +
                "id=" + id +
                ", sId=" + sId +
                ", mid=" + mid +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", actualEndTime=" + actualEndTime +
                ", weight=" + weight +
                ", targetWeight=" + targetWeight +
                ", finalWeight=" + finalWeight +
                ", planTime=" + planTime +
                ", consumeCal=" + consumeCal +
                ", intakeCal=" + intakeCal +
                ", recommendedExercise='" + recommendedExercise + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Returns 0 because the written fields are plain values and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignored by Room. It leaves every field at its Java default, including a null id.
     */
    @Ignore
    public WeightPlan() {
        super();
    }

    public WeightPlan(Long id, int sId, int mid, long startTime, long endTime, long actualEndTime, float weight, float targetWeight, float finalWeight, int planTime, int consumeCal, int intakeCal, String recommendedExercise, int status) {
        this.id = id;
        this.sId = sId;
        this.mid = mid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.actualEndTime = actualEndTime;
        this.weight = weight;
        this.targetWeight = targetWeight;
        this.finalWeight = finalWeight;
        this.planTime = planTime;
        this.consumeCal = consumeCal;
        this.intakeCal = intakeCal;
        this.recommendedExercise = recommendedExercise;
        this.status = status;
    }
    /**
     * This write order is the format that readFromParcel reads. writeValue stores a type marker
     * before the value, which lets a null id be written, something writeLong cannot do.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(sId);
        dest.writeInt(mid);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(actualEndTime);
        dest.writeFloat(weight);
        dest.writeFloat(targetWeight);
        dest.writeFloat(finalWeight);
        dest.writeInt(planTime);
        dest.writeInt(consumeCal);
        dest.writeInt(intakeCal);
        dest.writeString(recommendedExercise);
        dest.writeInt(status);
    }

}
