/*
 * Describes one breathing exercise: its title, subtitle, cover image, free and member flags, the
 * inhale, exhale and hold times with an audio string for each phase, and a nested
 * DiscoverBreathDes detail. It implements Parcelable so it can be passed inside Android Parcels.
 * writeToParcel sets a fixed field order, and both the Parcel constructor and readFromParcel must
 * read in exactly that order. The nested detail goes through writeParcelable and readParcelable,
 * which hand off to DiscoverBreathDes's own writeToParcel and CREATOR.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverBreathInfo implements Parcelable {
    private String title;
    private String subtitle;
    /**
     * Nested Parcelable object. writeParcelable marks a null value, so a null detail comes back as
     * null rather than failing.
     */
    private DiscoverBreathDes detail;
    private String coverImg;
    /**
     * free and member are independent booleans that both default to false; nothing here ties one
     * to the other.
     */
    private boolean free;
    private boolean member;

    /**
     * Three int timings with no unit given in this class. They are copied through unchanged.
     */
    private int inhaleTime;
    private int exhaleTime;
    private int holdTime;
    private String inhaleAudio;
    private String holdAudio;
    private String exhaleAudio;

    public DiscoverBreathInfo() {
    }

    /**
     * Reads title, subtitle, detail, coverImg, free, member, inhaleTime, exhaleTime, holdTime,
     * inhaleAudio, holdAudio and exhaleAudio, mirroring writeToParcel. If the order were off by
     * one step, bytes written as an int would be read as a string or boolean.
     */
    protected DiscoverBreathInfo(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        // Passes DiscoverBreathDes's class loader so that the nested class can be resolved when it
        // is unparcelled.
        detail = in.readParcelable(DiscoverBreathDes.class.getClassLoader());
        coverImg = in.readString();
        // Parcel has no boolean field here, so each flag travels as one byte. Any nonzero byte
        // reads as true: a written 1 becomes true and a written 0 becomes false.
        free = in.readByte() != 0;
        member = in.readByte() != 0;
        inhaleTime = in.readInt();
        exhaleTime = in.readInt();
        holdTime = in.readInt();
        inhaleAudio = in.readString();
        holdAudio = in.readString();
        exhaleAudio = in.readString();
    }

    /**
     * Entry point that readParcelable and Parcelable arrays use to build instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<DiscoverBreathInfo> CREATOR = new Creator<DiscoverBreathInfo>() {
        @Override
        public DiscoverBreathInfo createFromParcel(Parcel in) {
            return new DiscoverBreathInfo(in);
        }

        @Override
        public DiscoverBreathInfo[] newArray(int size) {
            return new DiscoverBreathInfo[size];
        }
    };

    public String getCoverImg() {
        return coverImg;
    }

    public DiscoverBreathDes getDetail() {
        return detail;
    }

    public String getExhaleAudio() {
        return exhaleAudio;
    }

    public int getExhaleTime() {
        return exhaleTime;
    }

    public String getHoldAudio() {
        return holdAudio;
    }

    public int getHoldTime() {
        return holdTime;
    }

    public String getInhaleAudio() {
        return inhaleAudio;
    }

    public int getInhaleTime() {
        return inhaleTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isMember() {
        return member;
    }

    /**
     * Repeats the constructor's sequence on an existing instance. Adding a field means editing
     * writeToParcel, this method and the constructor together.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        detail = in.readParcelable(DiscoverBreathDes.class.getClassLoader());
        coverImg = in.readString();
        free = in.readByte() != 0;
        member = in.readByte() != 0;
        inhaleTime = in.readInt();
        exhaleTime = in.readInt();
        holdTime = in.readInt();
        inhaleAudio = in.readString();
        holdAudio = in.readString();
        exhaleAudio = in.readString();
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDetail(DiscoverBreathDes detail) {
        this.detail = detail;
    }

    public void setExhaleAudio(String exhaleAudio) {
        this.exhaleAudio = exhaleAudio;
    }

    public void setExhaleTime(int exhaleTime) {
        this.exhaleTime = exhaleTime;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setHoldAudio(String holdAudio) {
        this.holdAudio = holdAudio;
    }

    public void setHoldTime(int holdTime) {
        this.holdTime = holdTime;
    }

    public void setInhaleAudio(String inhaleAudio) {
        this.inhaleAudio = inhaleAudio;
    }

    public void setInhaleTime(int inhaleTime) {
        this.inhaleTime = inhaleTime;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints exhaleAudio before holdAudio. This affects only the text and not the Parcel
        // layout.
        return "DiscoverBreathInfo{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", detail=" + detail +
                ", coverImg='" + coverImg + '\'' +
                ", free=" + free +
                ", member=" + member +
                ", inhaleTime=" + inhaleTime +
                ", exhaleTime=" + exhaleTime +
                ", holdTime=" + holdTime +
                ", inhaleAudio='" + inhaleAudio + '\'' +
                ", exhaleAudio='" + exhaleAudio + '\'' +
                ", holdAudio='" + holdAudio + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written, and the nested detail also reports 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        // Passes the flags on to the nested object and also records its class, so the reading side
        // can locate DiscoverBreathDes.CREATOR.
        dest.writeParcelable(detail, flags);
        dest.writeString(coverImg);
        // Example: with free=true and member=false, this writes the bytes 1 and then 0, which read
        // back as true and false.
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (member ? 1 : 0));
        dest.writeInt(inhaleTime);
        dest.writeInt(exhaleTime);
        // The times go inhale, exhale, hold, but the audio strings below go inhale, hold, exhale.
        // Both read paths copy this mixed order, so keep it as it is.
        dest.writeInt(holdTime);
        dest.writeString(inhaleAudio);
        dest.writeString(holdAudio);
        dest.writeString(exhaleAudio);
    }
}
