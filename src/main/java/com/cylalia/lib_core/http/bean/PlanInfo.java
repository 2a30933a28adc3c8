/*
 * Describes one plan entry as an offDay string, a long date and a list of PlanContent items, and
 * is Parcelable so PlanDetail can carry a list of these entries. writeToParcel writes the three
 * fields in order, and the Parcel constructor behind CREATOR and readFromParcel read them back in
 * that same order.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlanInfo implements Parcelable {
    private String offDay;
    private long date;
    private List<PlanContent> contentList;

    public PlanInfo() {
    }

    public List<PlanContent> getContentList() {
        return contentList;
    }

    public long getDate() {
        return date;
    }

    public String getOffDay() {
        return offDay;
    }

    /**
     * Overwrites this instance's fields from a parcel, repeating the constructor's reads; keep
     * both in step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        offDay = source.readString();
        date = source.readLong();
        contentList = source.createTypedArrayList(PlanContent.CREATOR);
    }

    public void setContentList(List<PlanContent> contentList) {
        this.contentList = contentList;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOffDay(String offDay) {
        this.offDay = offDay;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlanInfo{");
        stringBuilder.append("offDay='").append(offDay).append('\'');
        stringBuilder.append(", date=").append(date);
        stringBuilder.append(", contentList=").append(contentList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offDay);
        dest.writeLong(this.date);
        // writeTypedList stores the elements without class names, so reading them needs
        // PlanContent.CREATOR. A null list is written as a marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.contentList);
    }

    protected PlanInfo(Parcel in) {
        this.offDay = in.readString();
        this.date = in.readLong();
        this.contentList = in.createTypedArrayList(PlanContent.CREATOR);
    }

    public static final Creator<PlanInfo> CREATOR = new Creator<PlanInfo>() {
        @Override
        public PlanInfo createFromParcel(Parcel source) {
            return new PlanInfo(source);
        }

        @Override
        public PlanInfo[] newArray(int size) {
            return new PlanInfo[size];
        }
    };
}
