/*
 * Holds one warm-up action: an id, title, video and audio URLs, thumbnail, type, duration and
 * count figures, rest time, exercise type, an action number kept as a String, a list of precaution
 * strings, a whichPart int and a calorie figure. It implements Parcelable. writeToParcel, the
 * Parcel constructor and readFromParcel walk the fields in one shared order, so a new field must
 * go in at the same position in all three. Compared with MainBodyDetail it adds actionId,
 * precautions, whichPart and cal, and actionNumber is a String rather than an int.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WarmUpDetail implements Parcelable {

    private int actionId;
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
    /**
     * A String, so it goes through writeString and readString; an unset value is null and crosses
     * a parcel as null.
     */
    private String actionNumber;


    /**
     * Null until set; the setter stores the caller's list reference, so later edits to that list
     * show up here.
     */
    private List<String> precautions;
    private int whichPart;
    private int cal;

    /**
     * Leaves strings and precautions null and every int 0 until setters run.
     */
    public WarmUpDetail() {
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

    public String getActionNumber() {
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

    public void setActionNumber(String actionNumber) {
        this.actionNumber = actionNumber;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getPrecautions() {
        return precautions;
    }

    public void setPrecautions(List<String> precautions) {
        this.precautions = precautions;
    }

    public int getWhichPart() {
        return whichPart;
    }

    public void setWhichPart(int whichPart) {
        this.whichPart = whichPart;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    @Override
    public String toString() {
        // precautions is printed with the list's own toString. A list holding Stretch and Breathe
        // prints as [Stretch, Breathe], and a null list prints as null.
        return "WarmUpDetail{" +
                "actionId='" + actionId + '\'' +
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
                ", actionNumber='" + actionNumber + '\'' +
                ", precautions=" + precautions +
                ", whichPart=" + whichPart +
                ", cal=" + cal +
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
        // actionId goes first, ahead of the strings. The order is one int, five strings, five
        // ints, two strings, the string list, then whichPart and cal. readFromParcel and the Parcel
        // constructor must read in exactly this order, or every later value lands in the wrong
        // field.
        dest.writeInt(this.actionId);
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
        dest.writeString(this.actionNumber);
        // writeStringList writes a count followed by each string. A null list is written as -1 and
        // reads back as null.
        dest.writeStringList(this.precautions);
        dest.writeInt(this.whichPart);
        dest.writeInt(this.cal);
    }

    /**
     * Overwrites all sixteen fields of an existing instance. The parcel must sit at the start of a
     * WarmUpDetail record, beginning with actionId.
     */
    public void readFromParcel(Parcel source) {
        this.actionId = source.readInt();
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
        this.actionNumber = source.readString();
        // createStringArrayList returns a fresh ArrayList, so the receiver does not share the
        // sender's list.
        this.precautions = source.createStringArrayList();
        this.whichPart = source.readInt();
        this.cal = source.readInt();
    }

    /**
     * Used by CREATOR. It repeats the exact read order of readFromParcel, so a change to one
     * reader must be copied to the other.
     */
    protected WarmUpDetail(Parcel in) {
        this.actionId = in.readInt();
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
        this.actionNumber = in.readString();
        this.precautions = in.createStringArrayList();
        this.whichPart = in.readInt();
        this.cal = in.readInt();
    }

    /**
     * Android locates this through the field name CREATOR. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<WarmUpDetail> CREATOR = new Creator<WarmUpDetail>() {
        @Override
        public WarmUpDetail createFromParcel(Parcel source) {
            return new WarmUpDetail(source);
        }

        @Override
        public WarmUpDetail[] newArray(int size) {
            return new WarmUpDetail[size];
        }
    };
}
