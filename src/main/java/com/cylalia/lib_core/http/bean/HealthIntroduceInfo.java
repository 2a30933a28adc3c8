/*
 * Parcelable data holder for a health introduction item: an id, a foundId, a title and content
 * text. It can be sent through an Android Parcel and rebuilt either as a new object via CREATOR
 * and the protected Parcel constructor, or in place via readFromParcel.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthIntroduceInfo implements Parcelable {
    private int id;
    private int foundId;
    private String title;
    private String content;

    /**
     * The empty constructor lets callers create an instance and fill it through setters.
     */
    public HealthIntroduceInfo() {

    }

    public String getContent() {
        return content;
    }

    public int getFoundId() {
        return foundId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setFoundId(int foundId) {
        this.foundId = foundId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HealthIntroduceInfo{" +
                "id=" + id +
                ", foundId=" + foundId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, foundId, title, content; swapping the two ints in only one reader
     * would silently exchange id and foundId, for example id 5 and foundId 9 would come back as id
     * 9 and foundId 5.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.foundId);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.foundId = source.readInt();
        this.title = source.readString();
        this.content = source.readString();
    }

    /**
     * Mirrors readFromParcel read for read; outside code reaches it only through
     * CREATOR.createFromParcel.
     */
    protected HealthIntroduceInfo(Parcel in) {
        this.id = in.readInt();
        this.foundId = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<HealthIntroduceInfo> CREATOR = new Parcelable.Creator<HealthIntroduceInfo>() {
        @Override
        public HealthIntroduceInfo createFromParcel(Parcel source) {
            return new HealthIntroduceInfo(source);
        }

        @Override
        public HealthIntroduceInfo[] newArray(int size) {
            return new HealthIntroduceInfo[size];
        }
    };
}
