/*
 * Carries a course plan request that can travel between Android components as a Parcelable and
 * print itself for logging. writeToParcel, the protected constructor and readFromParcel use the
 * same field order, and the three must change together, since reordering one shifts every later
 * read. CREATOR builds new instances through the constructor, while readFromParcel refills an
 * existing object.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddCoursePlanRequest implements Parcelable {

    /**
     * planId is a boxed Integer so it can be null; writeValue and readValue carry that null across
     * the parcel.
     */
    private Integer planId;
    private String courseType;
    private String courseDifficulty;
    private String coachSex;
    private String duration;
    /**
     * Primitive longs default to 0 when unset, and nothing here checks how start and end relate.
     */
    private long  startTimestamp;
    private long  endTimestamp;
    /**
     * PlanWeek must be Parcelable with a CREATOR, as writeTypedList and createTypedArrayList
     * require; a null list is written as -1 and read back as null.
     */
    private List<PlanWeek> array;

    public List<PlanWeek> getArray() {
        return array;
    }

    public String getCoachSex() {
        return coachSex;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getDuration() {
        return duration;
    }

    public long  getEndTimestamp() {
        return endTimestamp;
    }

    public Integer getPlanId() {
        return planId;
    }

    public long  getStartTimestamp() {
        return startTimestamp;
    }

    public void setArray(List<PlanWeek> array) {
        this.array = array;
    }

    public void setCoachSex(String coachSex) {
        this.coachSex = coachSex;
    }

    public void setCourseDifficulty(String courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTimestamp(long  endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStartTimestamp(long  startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @Override
    public String toString() {
        return "AddCoursePlanRequest{" +
                "planId='" + planId + '\'' +
                "courseType='" + courseType + '\'' +
                ", courseDifficulty='" + courseDifficulty + '\'' +
                ", coachSex='" + coachSex + '\'' +
                ", duration='" + duration + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", array=" + array +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: planId, four strings, two longs, then the list.
        dest.writeValue(this.planId);
        dest.writeString(this.courseType);
        dest.writeString(this.courseDifficulty);
        dest.writeString(this.coachSex);
        dest.writeString(this.duration);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.endTimestamp);
        dest.writeTypedList(this.array);
    }

    /**
     * Reads in the same order as writeToParcel into this instance, replacing every field.
     */
    public void readFromParcel(Parcel source) {
        this.planId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.courseType = source.readString();
        this.courseDifficulty = source.readString();
        this.coachSex = source.readString();
        this.duration = source.readString();
        this.startTimestamp = source.readLong();
        this.endTimestamp = source.readLong();
        this.array = source.createTypedArrayList(PlanWeek.CREATOR);
    }

    public AddCoursePlanRequest() {
    }

    protected AddCoursePlanRequest(Parcel in) {
        this.planId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.courseType = in.readString();
        this.courseDifficulty = in.readString();
        this.coachSex = in.readString();
        this.duration = in.readString();
        this.startTimestamp = in.readLong();
        this.endTimestamp = in.readLong();
        this.array = in.createTypedArrayList(PlanWeek.CREATOR);
    }

    public static final Parcelable.Creator<AddCoursePlanRequest> CREATOR = new Parcelable.Creator<AddCoursePlanRequest>() {
        @Override
        public AddCoursePlanRequest createFromParcel(Parcel source) {
            return new AddCoursePlanRequest(source);
        }

        @Override
        public AddCoursePlanRequest[] newArray(int size) {
            // The framework fills the returned array; it starts out holding nulls.
            return new AddCoursePlanRequest[size];
        }
    };
}
