/*
 * Describes one sleep audio track with its image, group and plan, and can be passed between
 * Android components as a Parcelable. writeToParcel writes the eight fields in a fixed sequence.
 * The Parcel constructor, used by CREATOR, and readFromParcel read them back in that same
 * sequence, so adding or reordering a field means changing all three together. The boolean crosses
 * the Parcel as a single byte.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepMusicInfo implements Parcelable {

    private int id;
    private String title;
    private String img;
    private String audioFile;
    private boolean free;
    private String group;
    private int planId;
    private String planTitle;

    public String getAudioFile() {
        return audioFile;
    }

    public String getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * Refills an existing instance instead of creating a new one, consuming exactly the values
     * writeToParcel produced.
     */
    public void readFromParcel(Parcel source) {
        //注意，此处的读值顺序应当是和writeToParcel()方法中一致的
        id = source.readInt();
        title = source.readString();
        img = source.readString();
        audioFile = source.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        free = source.readByte() != 0;
        group = source.readString();
        planId = source.readInt();
        planTitle = source.readString();
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SleepMusicInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", audioFile='" + audioFile + '\'' +
                ", free=" + free +
                ", group=" + group +
                ", planId=" + planId +
                ", planTitle=" + planTitle +
                '}';
    }


    public SleepMusicInfo() {
    }

    /**
     * Protected so that unparceling goes through CREATOR; it reads the same sequence as
     * readFromParcel.
     */
    protected SleepMusicInfo(Parcel in) {
        //注意，此处的读值顺序应当是和writeToParcel()方法中一致的
        id = in.readInt();
        title = in.readString();
        img = in.readString();
        audioFile = in.readString();
        free = in.readByte() != 0;
        group = in.readString();
        planId = in.readInt();
        planTitle = in.readString();
    }

    /**
     * Zero tells Android that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //注意，此处的写值顺序应当是和readFromParcel()方法中一致的
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeString(this.audioFile);
        // Encodes free as 1 or 0, because both readers expect a byte at this position.
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeString(this.group);
        dest.writeInt(this.planId);
        dest.writeString(this.planTitle);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances; newArray lets
     * it allocate typed arrays of the requested size.
     */
    public static final Parcelable.Creator<SleepMusicInfo> CREATOR = new Parcelable.Creator<SleepMusicInfo>() {
        @Override
        public SleepMusicInfo createFromParcel(Parcel source) {
            return new SleepMusicInfo(source);
        }

        @Override
        public SleepMusicInfo[] newArray(int size) {
            return new SleepMusicInfo[size];
        }
    };
}
