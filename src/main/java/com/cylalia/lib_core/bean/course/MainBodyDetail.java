/*
 * Holds one action of a course's main body (title, video and audio URLs, thumbnail, type, duration
 * and count figures, rest time, exercise type and an int action number) so it can be passed
 * between Android components as a Parcelable. writeToParcel lays the fields out as five strings,
 * five ints, one string and one int. The Parcel constructor, which CREATOR uses, and
 * readFromParcel both read that same sequence back. Nothing is checked or derived; every value
 * arrives through a setter or a parcel.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

public class MainBodyDetail implements Parcelable {

    private String actionTitle;
    private String actionVideoURL;
    private String actionAudioURL;
    private String actionThumbnail;
    private String actionType;
    private int actionDuration;

    private int actionCounts;
    private int totalPlayingTime;
    private int totalActionCounts;
    private int restTime;
    private String exerciseType;
    private int actionNumber;

    /**
     * With the no-arg constructor every string stays null and every int stays 0 until a setter
     * runs.
     */
    public MainBodyDetail() {
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionVideoURL() {
        return actionVideoURL;
    }

    public String getActionAudioURL() {
        return actionAudioURL;
    }

    public String getActionThumbnail() {
        return actionThumbnail;
    }

    public String getActionType() {
        return actionType;
    }

    public int getActionDuration() {
        return actionDuration;
    }

    public int getActionCounts() {
        return actionCounts;
    }

    public int getTotalPlayingTime() {
        return totalPlayingTime;
    }

    public int getTotalActionCounts() {
        return totalActionCounts;
    }

    public int getRestTime() {
        return restTime;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public int getActionNumber() {
        return actionNumber;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setActionVideoURL(String actionVideoURL) {
        this.actionVideoURL = actionVideoURL;
    }

    public void setActionAudioURL(String actionAudioURL) {
        this.actionAudioURL = actionAudioURL;
    }

    public void setActionThumbnail(String actionThumbnail) {
        this.actionThumbnail = actionThumbnail;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionDuration(int actionDuration) {
        this.actionDuration = actionDuration;
    }

    public void setActionCounts(int actionCounts) {
        this.actionCounts = actionCounts;
    }

    public void setTotalPlayingTime(int totalPlayingTime) {
        this.totalPlayingTime = totalPlayingTime;
    }

    public void setTotalActionCounts(int totalActionCounts) {
        this.totalActionCounts = totalActionCounts;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setActionNumber(int actionNumber) {
        this.actionNumber = actionNumber;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are printed bare. A title of Squat with
        // actionDuration 30 gives MainBodyDetail{actionTitle='Squat', ..., actionDuration=30,
        // ...}, and a null string prints as 'null'.
        return "MainBodyDetail{" +
                "actionTitle='" + actionTitle + '\'' +
                ", actionVideoURL='" + actionVideoURL + '\'' +
                ", actionAudioURL='" + actionAudioURL + '\'' +
                ", actionThumbnail='" + actionThumbnail + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionDuration=" + actionDuration +
                ", actionCounts=" + actionCounts +
                ", totalPlayingTime=" + totalPlayingTime +
                ", totalActionCounts=" + totalActionCounts +
                ", restTime=" + restTime +
                ", exerciseType='" + exerciseType + '\'' +
                ", actionNumber=" + actionNumber +
                '}';
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString later returns null for it, so unset strings
        // survive the round trip.
        dest.writeString(this.actionTitle);
        dest.writeString(this.actionVideoURL);
        dest.writeString(this.actionAudioURL);
        dest.writeString(this.actionThumbnail);
        dest.writeString(this.actionType);
        // Ints are written even when they are 0, so the record has the same shape whatever the
        // values are.
        dest.writeInt(this.actionDuration);
        dest.writeInt(this.actionCounts);
        dest.writeInt(this.totalPlayingTime);
        dest.writeInt(this.totalActionCounts);
        dest.writeInt(this.restTime);
        dest.writeString(this.exerciseType);
        dest.writeInt(this.actionNumber);
    }

    /**
     * Overwrites every field of an existing instance rather than creating one. The parcel must be
     * positioned at the start of a record written by writeToParcel, and the order here must match
     * that method field for field.
     */
    public void readFromParcel(Parcel source) {
        this.actionTitle = source.readString();
        this.actionVideoURL = source.readString();
        this.actionAudioURL = source.readString();
        this.actionThumbnail = source.readString();
        this.actionType = source.readString();
        this.actionDuration = source.readInt();
        this.actionCounts = source.readInt();
        this.totalPlayingTime = source.readInt();
        this.totalActionCounts = source.readInt();
        this.restTime = source.readInt();
        this.exerciseType = source.readString();
        this.actionNumber = source.readInt();
    }

    /**
     * Mirrors readFromParcel line for line. If the write order changes, both readers have to
     * change with it or later fields pick up the wrong values.
     */
    protected MainBodyDetail(Parcel in) {
        this.actionTitle = in.readString();
        this.actionVideoURL = in.readString();
        this.actionAudioURL = in.readString();
        this.actionThumbnail = in.readString();
        this.actionType = in.readString();
        this.actionDuration = in.readInt();
        this.actionCounts = in.readInt();
        this.totalPlayingTime = in.readInt();
        this.totalActionCounts = in.readInt();
        this.restTime = in.readInt();
        this.exerciseType = in.readString();
        this.actionNumber = in.readInt();
    }

    /**
     * Android finds the unmarshalling entry point through a public static final field named
     * exactly CREATOR. createFromParcel delegates to the protected constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<MainBodyDetail> CREATOR = new Creator<MainBodyDetail>() {
        @Override
        public MainBodyDetail createFromParcel(Parcel source) {
            return new MainBodyDetail(source);
        }

        @Override
        public MainBodyDetail[] newArray(int size) {
            return new MainBodyDetail[size];
        }
    };
}
