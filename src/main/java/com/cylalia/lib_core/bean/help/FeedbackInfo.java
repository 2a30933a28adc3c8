/*
 * Summary of one feedback session: its sessionId, content text, lastTime, and whether it has been
 * replied to. It is Parcelable, so it can go into an Intent or Bundle. writeToParcel, the
 * protected constructor and readFromParcel all use the same field order, and CREATOR is what
 * Android calls to rebuild instances and arrays.
 */
package com.cylalia.lib_core.bean.help;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackInfo implements Parcelable {

    /**主键id*/
    private int sessionId;

    private String content;

    private long lastTime;

    private boolean replied;

    public FeedbackInfo() {
    }

    public String getContent() {
        return content;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "FeedbackInfo{" +
                "sessionId=" + sessionId +
                ", content='" + content + '\'' +
                ", lastTime=" + lastTime +
                ", replied=" + replied +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sessionId);
        dest.writeString(this.content);
        dest.writeLong(this.lastTime);
        // Parcel is written here with writeByte, so true becomes 1 and false becomes 0; both
        // readers treat any nonzero byte as true.
        dest.writeByte(this.replied ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites all four fields of this instance in write order. The parcel must sit at the start
     * of a FeedbackInfo record, or the values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.sessionId = source.readInt();
        this.content = source.readString();
        this.lastTime = source.readLong();
        this.replied = source.readByte() != 0;
    }

    protected FeedbackInfo(Parcel in) {
        this.sessionId = in.readInt();
        this.content = in.readString();
        this.lastTime = in.readLong();
        this.replied = in.readByte() != 0;
    }

    /**
     * newArray returns an array of the given size filled with nulls, for Parcel to populate.
     */
    public static final Creator<FeedbackInfo> CREATOR = new Creator<FeedbackInfo>() {
        @Override
        public FeedbackInfo createFromParcel(Parcel source) {
            return new FeedbackInfo(source);
        }

        @Override
        public FeedbackInfo[] newArray(int size) {
            return new FeedbackInfo[size];
        }
    };
}
