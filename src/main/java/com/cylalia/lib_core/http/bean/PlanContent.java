/*
 * Holds one plan content entry, including its actual-result figures, and implements Parcelable so
 * it can be put into Intents and Bundles. writeToParcel writes the eleven fields in declaration
 * order. The Parcel constructor used by CREATOR, and readFromParcel, read them back in that same
 * order. Adding, removing or reordering a field therefore means changing all three methods
 * together. The accessors set and return fields with no checks.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanContent implements Parcelable {
    private int id;
    private int type;
    private String title;
    private String backgroundImg;
    private String desc;
    /**
     * Declared as a String, unlike the other actual values, which are ints, so it is written with
     * writeString and read with readString.
     */
    private String actualDifficulty;
    private int actualDuration;
    private int actualCal;
    /**
     * The only long field. It is written with writeLong; reading it with readInt at this position
     * would misalign every field after it.
     */
    private long actualEndTime;
    private int totalPlayingTime;
    private int totalActionCounts;

    public int getActualCal() {
        return actualCal;
    }

    public String getActualDifficulty() {
        return actualDifficulty;
    }

    public int getActualDuration() {
        return actualDuration;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalActionCounts() {
        return totalActionCounts;
    }

    public int getTotalPlayingTime() {
        return totalPlayingTime;
    }

    public int getType() {
        return type;
    }

    public void setActualCal(int actualCal) {
        this.actualCal = actualCal;
    }

    public void setActualDifficulty(String actualDifficulty) {
        this.actualDifficulty = actualDifficulty;
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalActionCounts(int totalActionCounts) {
        this.totalActionCounts = totalActionCounts;
    }

    public void setTotalPlayingTime(int totalPlayingTime) {
        this.totalPlayingTime = totalPlayingTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // actualDifficulty is printed without quotes, unlike the other String fields.
        return "PlanContent{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", desc='" + desc + '\'' +
                ", actualDifficulty=" + actualDifficulty +
                ", actualDuration=" + actualDuration +
                ", actualCal=" + actualCal +
                ", actualEndTime=" + actualEndTime +
                ", totalPlayingTime=" + totalPlayingTime +
                ", totalActionCounts=" + totalActionCounts +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: int, int, four Strings, int, int, long, int, int.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.desc);
        dest.writeString(this.actualDifficulty);
        dest.writeInt(this.actualDuration);
        dest.writeInt(this.actualCal);
        dest.writeLong(this.actualEndTime);
        dest.writeInt(this.totalPlayingTime);
        dest.writeInt(this.totalActionCounts);
    }

    /**
     * Overwrites every field of this instance from a parcel written by writeToParcel, using the
     * same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.type = source.readInt();
        this.title = source.readString();
        this.backgroundImg = source.readString();
        this.desc = source.readString();
        this.actualDifficulty = source.readString();
        this.actualDuration = source.readInt();
        this.actualCal = source.readInt();
        this.actualEndTime = source.readLong();
        this.totalPlayingTime = source.readInt();
        this.totalActionCounts = source.readInt();
    }

    public PlanContent() {
    }

    /**
     * Mirrors writeToParcel exactly. If actualCal were read before actualDuration, a duration of
     * 30 and calories of 120 would come back swapped.
     */
    protected PlanContent(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.backgroundImg = in.readString();
        this.desc = in.readString();
        this.actualDifficulty = in.readString();
        this.actualDuration = in.readInt();
        this.actualCal = in.readInt();
        this.actualEndTime = in.readLong();
        this.totalPlayingTime = in.readInt();
        this.totalActionCounts = in.readInt();
    }

    /**
     * Used by Parcel to rebuild instances; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<PlanContent> CREATOR = new Parcelable.Creator<PlanContent>() {
        @Override
        public PlanContent createFromParcel(Parcel source) {
            return new PlanContent(source);
        }

        @Override
        public PlanContent[] newArray(int size) {
            return new PlanContent[size];
        }
    };
}
