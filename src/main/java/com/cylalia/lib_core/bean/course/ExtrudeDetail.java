/*
 * Describes one action step with titles, media URLs, a thumbnail, type strings, durations, counts,
 * rest time and an action number. It implements Parcelable so it can cross Android component
 * boundaries. writeToParcel, the protected constructor reached through CREATOR, and readFromParcel
 * all share one field order, which differs from the order the fields are declared in. Changing any
 * one of the three without the others shifts every later read.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtrudeDetail implements Parcelable {

    private String actionTitle;
    private String actionVideoURL;
    private String actionAudioURL;
    private String actionType;
    private int actionDuration;
    private int actionCounts;
    private int totalPlayingTime;
    private int totalActionCounts;
    private int restTime;
    private String exerciseType;
    private int actionNumber;
    private String actionThumbnail;

    public ExtrudeDetail() {
    }

    public String getActionAudioURL() {
        return actionAudioURL;
    }

    public int getActionCounts() {
        return actionCounts;
    }

    public int getActionDuration() {
        return actionDuration;
    }

    public int getActionNumber() {
        return actionNumber;
    }

    public String getActionThumbnail() {
        return actionThumbnail;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionVideoURL() {
        return actionVideoURL;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getTotalActionCounts() {
        return totalActionCounts;
    }

    public int getTotalPlayingTime() {
        return totalPlayingTime;
    }

    /**
     * Overwrites every field of this instance from a parcel in the same order as the protected
     * constructor, so an existing object can be reused instead of creating a new one. The parcel
     * must hold data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        actionTitle = in.readString();
        actionVideoURL = in.readString();
        actionAudioURL = in.readString();
        // actionThumbnail is declared last but is read fourth here, to match writeToParcel.
        // Reading it after actionNumber, as in the field list, would misread every value after
        // actionAudioURL.
        actionThumbnail = in.readString();
        actionType = in.readString();
        // The five ints are read in a row: duration, counts, total playing time, total counts,
        // then rest time. Each is only a 32-bit slot with no tag, so swapping two of them silently
        // exchanges their values.
        actionDuration = in.readInt();
        actionCounts = in.readInt();
        totalPlayingTime = in.readInt();
        totalActionCounts = in.readInt();
        restTime = in.readInt();
        exerciseType = in.readString();
        actionNumber = in.readInt();
    }

    public void setActionAudioURL(String actionAudioURL) {
        this.actionAudioURL = actionAudioURL;
    }

    public void setActionCounts(int actionCounts) {
        this.actionCounts = actionCounts;
    }

    public void setActionDuration(int actionDuration) {
        this.actionDuration = actionDuration;
    }

    public void setActionNumber(int actionNumber) {
        this.actionNumber = actionNumber;
    }

    public void setActionThumbnail(String actionThumbnail) {
        this.actionThumbnail = actionThumbnail;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionVideoURL(String actionVideoURL) {
        this.actionVideoURL = actionVideoURL;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public void setTotalActionCounts(int totalActionCounts) {
        this.totalActionCounts = totalActionCounts;
    }

    public void setTotalPlayingTime(int totalPlayingTime) {
        this.totalPlayingTime = totalPlayingTime;
    }

    /**
     * Lists the fields in parcel order rather than declaration order.
     */
    @Override
    public String toString() {
        return "ExtrudeDetail{" +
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
     * Reports 0 because none of these strings or ints is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire format: five strings, five ints, exerciseType, then actionNumber. The flags
     * argument is ignored. Strings may be null, since writeString records null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionTitle);
        dest.writeString(this.actionVideoURL);
        dest.writeString(this.actionAudioURL);
        dest.writeString(this.actionThumbnail);
        dest.writeString(this.actionType);
        dest.writeInt(this.actionDuration);
        dest.writeInt(this.actionCounts);
        dest.writeInt(this.totalPlayingTime);
        dest.writeInt(this.totalActionCounts);
        dest.writeInt(this.restTime);
        dest.writeString(this.exerciseType);
        dest.writeInt(this.actionNumber);
    }

    /**
     * Mirrors writeToParcel step by step. It is protected so that instances rebuilt from a parcel
     * come through CREATOR.
     */
    protected ExtrudeDetail(Parcel in) {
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
     * Android reads this public static CREATOR field by name when unparcelling. newArray returns
     * an array whose slots are all null.
     */
    public static final Creator<ExtrudeDetail> CREATOR = new Creator<ExtrudeDetail>() {
        @Override
        public ExtrudeDetail createFromParcel(Parcel source) {
            return new ExtrudeDetail(source);
        }

        @Override
        public ExtrudeDetail[] newArray(int size) {
            return new ExtrudeDetail[size];
        }
    };
}
