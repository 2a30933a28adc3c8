/*
 * One answer attached to a help question: a title plus the names of a video and an image. It
 * implements Parcelable so it can be passed between Android components. It writes the three
 * strings in a fixed order that the Parcel constructor and readFromParcel read back in the same
 * order. QuestionItem relies on its CREATOR to rebuild answer lists.
 */
package com.cylalia.lib_core.bean.help;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerItem implements Parcelable {

    private String title;

    private String videoName;

    private String imageName;

    public AnswerItem() {
    }

    public String getImageName() {
        return imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoName() {
        return videoName;
    }


    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    @Override
    public String toString() {
        return "AnswerItem{" +
                "title='" + title + '\'' +
                ", videoName='" + videoName + '\'' +
                ", imageName='" + imageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.videoName);
        dest.writeString(this.imageName);
    }

    /**
     * Refills an existing instance in place, so the parcel must be positioned at the start of this
     * item's three strings.
     */
    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.videoName = source.readString();
        this.imageName = source.readString();
    }

    protected AnswerItem(Parcel in) {
        this.title = in.readString();
        this.videoName = in.readString();
        this.imageName = in.readString();
    }

    public static final Parcelable.Creator<AnswerItem> CREATOR = new Parcelable.Creator<AnswerItem>() {
        @Override
        public AnswerItem createFromParcel(Parcel source) {
            return new AnswerItem(source);
        }

        @Override
        public AnswerItem[] newArray(int size) {
            return new AnswerItem[size];
        }
    };
}
