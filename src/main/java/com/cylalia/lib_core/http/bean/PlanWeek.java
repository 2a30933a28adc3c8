/*
 * Pairs a long date with a boolean offDay and makes the pair Parcelable. writeToParcel writes the
 * date and then one byte for the flag. The Parcel constructor used by CREATOR and readFromParcel
 * read the same two values in the same order.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanWeek implements Parcelable {
    private long date;
    /**
     * Here offDay is a boolean, while PlanInfo keeps a String under the same name.
     */
    private boolean offDay;

    /**
     * Leaves date at 0 and offDay false until they are set.
     */
    public PlanWeek() {

    }

    public long getDate() {
        return date;
    }

    public boolean isOffDay() {
        return offDay;
    }

    public void readFromParcel(Parcel source) {
        date = source.readLong();
        offDay = source.readByte() != 0;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOffDay(boolean offDay) {
        this.offDay = offDay;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlanWeek{");
        stringBuilder.append("date=").append(date);
        stringBuilder.append(", offDay=").append(offDay);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        // The flag is written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.offDay ? (byte) 1 : (byte) 0);
    }

    protected PlanWeek(Parcel in) {
        this.date = in.readLong();
        this.offDay = in.readByte() != 0;
    }

    public static final Creator<PlanWeek> CREATOR = new Creator<PlanWeek>() {
        @Override
        public PlanWeek createFromParcel(Parcel source) {
            return new PlanWeek(source);
        }

        @Override
        public PlanWeek[] newArray(int size) {
            return new PlanWeek[size];
        }
    };
}
