/*
 * Holds the fields of a plan-join request and implements Parcelable so it can be passed between
 * Android components. writeToParcel writes foundId, startTimestamp, the PlanWeek list and
 * noticeTime in that order. The Parcel constructor and readFromParcel both read them back in the
 * same order, so all three methods must change together. The fields are not checked: ints and
 * longs stay 0 and the list stays null until they are set or read from a parcel.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JoinPlanRequest implements Parcelable {
    private int foundId;
    private long startTimestamp;
    /**
     * Stored by reference: setArray keeps the caller's list and getArray returns that same list,
     * so a change made on either side is seen by the other.
     */
    private List<PlanWeek> array;
    private long noticeTime;

    public List<PlanWeek> getArray() {
        return array;
    }

    public int getFoundId() {
        return foundId;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setArray(List<PlanWeek> array) {
        this.array = array;
    }

    public void setFoundId(int foundId) {
        this.foundId = foundId;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @Override
    public String toString() {
        return "JoinPlanRequest{" +
                "foundId=" + foundId +
                ", startTimestamp=" + startTimestamp +
                ", array=" + array +
                ", noticeTime=" + noticeTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.foundId);
        dest.writeLong(this.startTimestamp);
        // The list sits between the two longs, so a reader must consume it before noticeTime or
        // every later value is misread.
        dest.writeList(this.array);
        dest.writeLong(this.noticeTime);
    }

    /**
     * Refills this instance from a parcel written by writeToParcel. It gives array a new ArrayList
     * rather than appending to the old one.
     */
    public void readFromParcel(Parcel source) {
        this.foundId = source.readInt();
        this.startTimestamp = source.readLong();
        this.array = new ArrayList<PlanWeek>();
        source.readList(this.array, PlanWeek.class.getClassLoader());
        this.noticeTime = source.readLong();
    }

    public JoinPlanRequest() {
    }

    /**
     * Used by CREATOR. It reads in the write order (int, long, list, long), so a parcel from
     * writeToParcel restores the same field values.
     */
    protected JoinPlanRequest(Parcel in) {
        this.foundId = in.readInt();
        this.startTimestamp = in.readLong();
        this.array = new ArrayList<PlanWeek>();
        in.readList(this.array, PlanWeek.class.getClassLoader());
        this.noticeTime = in.readLong();
    }

    /**
     * Required by the Parcelable contract. newArray returns an array of nulls of the given size;
     * size 3 gives three null slots.
     */
    public static final Parcelable.Creator<JoinPlanRequest> CREATOR = new Parcelable.Creator<JoinPlanRequest>() {
        @Override
        public JoinPlanRequest createFromParcel(Parcel source) {
            return new JoinPlanRequest(source);
        }

        @Override
        public JoinPlanRequest[] newArray(int size) {
            return new JoinPlanRequest[size];
        }
    };
}
