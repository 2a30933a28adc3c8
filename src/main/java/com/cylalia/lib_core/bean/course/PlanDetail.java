/*
 * Describes one day cell of a course plan: course title, header, type and id, a long date, and
 * three flags for rest day, greyed-out (finished) and whether the cell is shown. As a Parcelable
 * it writes two strings, two ints, a long and three one-byte flags in that order. The Parcel
 * constructor and readFromParcel read the same order back. PlanInfo carries lists of these and
 * rebuilds them through CREATOR.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanDetail implements Parcelable {
    private String courseTitle;
    private String courseHeader;
    private int courseType;//训练类型
    private int courseId;//课程id

    private long date;//时间
    private boolean offDay;//休息日没有课程
    private boolean isGrayedOut;//方块是否变灰//已经完成
    /**
     * The true default applies only to objects made with the no-arg constructor; the Parcel
     * constructor replaces it with whatever byte was written.
     */
    private boolean show = true;//方块是否显示,没有课程的地方都不显示

    public PlanDetail() {
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseHeader() {
        return courseHeader;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getDate() {
        return date;
    }

    public boolean isOffDay() {
        return offDay;
    }

    public boolean isGrayedOut() {
        return isGrayedOut;
    }

    public boolean isShow() {
        return show;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseHeader(String courseHeader) {
        this.courseHeader = courseHeader;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOffDay(boolean offDay) {
        this.offDay = offDay;
    }

    /**
     * The setter drops the is prefix, but it writes the isGrayedOut field that the isGrayedOut()
     * getter returns.
     */
    public void setGrayedOut(boolean grayedOut) {
        isGrayedOut = grayedOut;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlanDetail{" +
                "courseTitle='" + courseTitle + '\'' +
                ", courseHeader='" + courseHeader + '\'' +
                ", courseType=" + courseType +
                ", courseId=" + courseId +
                ", date=" + date +
                ", offDay=" + offDay +
                ", isGrayedOut=" + isGrayedOut +
                ", show=" + show +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseTitle);
        dest.writeString(this.courseHeader);
        dest.writeInt(this.courseType);
        dest.writeInt(this.courseId);
        dest.writeLong(this.date);
        // Parcel has no boolean slot here, so each flag becomes one byte, 1 or 0. The readers test
        // != 0, so any nonzero byte reads back as true.
        dest.writeByte(this.offDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGrayedOut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites all eight fields of this instance in write order. The parcel must be positioned
     * at the start of a PlanDetail record.
     */
    public void readFromParcel(Parcel source) {
        this.courseTitle = source.readString();
        this.courseHeader = source.readString();
        this.courseType = source.readInt();
        this.courseId = source.readInt();
        this.date = source.readLong();
        this.offDay = source.readByte() != 0;
        this.isGrayedOut = source.readByte() != 0;
        this.show = source.readByte() != 0;
    }

    protected PlanDetail(Parcel in) {
        this.courseTitle = in.readString();
        this.courseHeader = in.readString();
        this.courseType = in.readInt();
        this.courseId = in.readInt();
        this.date = in.readLong();
        this.offDay = in.readByte() != 0;
        this.isGrayedOut = in.readByte() != 0;
        this.show = in.readByte() != 0;
    }

    /**
     * PlanInfo passes this CREATOR to createTypedArrayList to rebuild its day lists. newArray
     * returns an array of nulls.
     */
    public static final Creator<PlanDetail> CREATOR = new Creator<PlanDetail>() {
        @Override
        public PlanDetail createFromParcel(Parcel source) {
            return new PlanDetail(source);
        }

        @Override
        public PlanDetail[] newArray(int size) {
            return new PlanDetail[size];
        }
    };
}
