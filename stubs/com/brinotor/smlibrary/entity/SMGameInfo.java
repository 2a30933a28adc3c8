// Stand-in for the mini-game SDK's game bean com.brinotor.smlibrary.entity.SMGameInfo (not served)
package com.brinotor.smlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SMGameInfo implements Parcelable {
    private int gid;
    private String gname;
    private int tagId;
    private String background;
    private String details;
    private String resourceUrl;
    private int vertical;

    public SMGameInfo() {
    }

    protected SMGameInfo(Parcel in) {
        gid = in.readInt();
        gname = in.readString();
        tagId = in.readInt();
        background = in.readString();
        details = in.readString();
        resourceUrl = in.readString();
        vertical = in.readInt();
    }

    public static final Creator<SMGameInfo> CREATOR = new Creator<SMGameInfo>() {
        @Override
        public SMGameInfo createFromParcel(Parcel in) {
            return new SMGameInfo(in);
        }

        @Override
        public SMGameInfo[] newArray(int size) {
            return new SMGameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeString(gname);
        dest.writeInt(tagId);
        dest.writeString(background);
        dest.writeString(details);
        dest.writeString(resourceUrl);
        dest.writeInt(vertical);
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getBackground() {
        return background;
    }

    public String getDetails() {
        return details;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }
}
