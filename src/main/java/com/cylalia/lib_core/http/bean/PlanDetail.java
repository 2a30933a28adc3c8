/*
 * Carries one plan's details between Android components as a Parcelable: two ids, a title, a
 * header image string, a list of introduction image strings, week, day and minute ints, two flags,
 * a number, a long noticeTime and a list of PlanInfo entries. writeToParcel writes the fields in a
 * fixed order. The protected Parcel constructor, reached through CREATOR, and readFromParcel both
 * read them back in that same order, so all three must change together. Getters and setters hand
 * out and store the list references themselves, so callers share those lists with this object.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlanDetail implements Parcelable {
    private int foundId;
    private int planId;
    private String title;
    private String headImg;
    /**
     * A null list survives a parcel round trip, because writeStringList marks a null list and
     * createStringArrayList returns null for that mark; planList is handled differently.
     */
    private List<String> introduceImgList;
    private int week;
    private int day;
    private int minute;
    private boolean inPlan;
    private boolean free;
    private int number;
    private long noticeTime;
    /**
     * Never null after unparceling, because both read paths assign a fresh ArrayList before
     * filling it. It stays null when the object comes from the no-arg constructor and setPlanList
     * is never called.
     */
    private List<PlanInfo> planList;

    /**
     * Leaves every reference field null and every number and flag at zero or false until the
     * setters run.
     */
    public PlanDetail() {
    }

    public int getDay() {
        return day;
    }

    public int getFoundId() {
        return foundId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public List<String> getIntroduceImgList() {
        return introduceImgList;
    }

    public int getMinute() {
        return minute;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public int getNumber() {
        return number;
    }

    public int getPlanId() {
        return planId;
    }

    public List<PlanInfo> getPlanList() {
        return planList;
    }

    public String getTitle() {
        return title;
    }

    public int getWeek() {
        return week;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isInPlan() {
        return inPlan;
    }

    /**
     * Refills this existing instance from a parcel positioned where writeToParcel began,
     * overwriting every field. It repeats the protected constructor's read sequence, so any change
     * to the field order has to be made here as well.
     */
    public void readFromParcel(Parcel source) {
        foundId = source.readInt();
        planId = source.readInt();
        title = source.readString();
        headImg = source.readString();
        introduceImgList = source.createStringArrayList();
        week = source.readInt();
        day = source.readInt();
        minute = source.readInt();
        // A boolean travels as one byte, and any non-zero byte reads back as true, matching the 1
        // or 0 that writeToParcel writes.
        inPlan = source.readByte() != 0;
        free = source.readByte() != 0;
        number = source.readInt();
        noticeTime = source.readLong();
        // The list is created first because readList adds into a list it is given. The PlanInfo
        // class loader lets readList rebuild each element, which writeList stored with its class
        // name.
        planList = new ArrayList<>();
        source.readList(planList, PlanInfo.class.getClassLoader());
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setFoundId(int foundId) {
        this.foundId = foundId;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setInPlan(boolean inPlan) {
        this.inPlan = inPlan;
    }

    public void setIntroduceImgList(List<String> introduceImgList) {
        this.introduceImgList = introduceImgList;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanList(List<PlanInfo> planList) {
        this.planList = planList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Builds a debug string of every field; lists are appended through their own toString, so
     * PlanInfo entries print through PlanInfo.toString.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlanResult{");
        stringBuilder.append("foundId=").append(foundId);
        stringBuilder.append("planId=").append(planId);
        stringBuilder.append(", title='").append(title).append('\'');
        stringBuilder.append(", headImg='").append(headImg).append('\'');
        stringBuilder.append(", introduceImgList=").append(introduceImgList);
        stringBuilder.append(", week=").append(week);
        stringBuilder.append(", day=").append(day);
        stringBuilder.append(", minute=").append(minute);
        stringBuilder.append(", inPlan=").append(inPlan);
        stringBuilder.append(", free=").append(free);
        stringBuilder.append(", number=").append(number);
        stringBuilder.append(", noticeTime=").append(noticeTime);
        stringBuilder.append(", planList=").append(planList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors that need special
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.foundId);
        dest.writeInt(this.planId);
        dest.writeString(this.title);
        dest.writeString(this.headImg);
        dest.writeStringList(this.introduceImgList);
        dest.writeInt(this.week);
        dest.writeInt(this.day);
        dest.writeInt(this.minute);
        dest.writeByte(this.inPlan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeInt(this.number);
        dest.writeLong(this.noticeTime);
        dest.writeList(this.planList);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a single mismatch would
     * shift every later read onto the wrong bytes.
     */
    protected PlanDetail(Parcel in) {
        this.foundId = in.readInt();
        this.planId = in.readInt();
        this.title = in.readString();
        this.headImg = in.readString();
        this.introduceImgList = in.createStringArrayList();
        this.week = in.readInt();
        this.day = in.readInt();
        this.minute = in.readInt();
        this.inPlan = in.readByte() != 0;
        this.free = in.readByte() != 0;
        this.number = in.readInt();
        this.noticeTime = in.readLong();
        this.planList = new ArrayList<PlanInfo>();
        in.readList(this.planList, PlanInfo.class.getClassLoader());
    }

    /**
     * The static CREATOR field is what the Parcelable contract looks up to rebuild instances and
     * arrays of this type from a parcel.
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
