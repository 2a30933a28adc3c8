/*
 * Carries two strings, intro and notice, and implements Android's Parcelable so the object can be
 * written into a Parcel and rebuilt from one. DiscoverBreathInfo embeds it as its detail field.
 * writeToParcel writes intro and then notice, and both the Parcel constructor and readFromParcel
 * read them back in that same order.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverBreathDes implements Parcelable {
    private String intro;
    private String notice;

    public DiscoverBreathDes() {
    }

    /**
     * Called through CREATOR. A Parcel carries no field names, so the reads must follow
     * writeToParcel's order; swapping the two reads would swap intro and notice.
     */
    protected DiscoverBreathDes(Parcel in) {
        intro = in.readString();
        notice = in.readString();
    }

    /**
     * Parcel.readParcelable finds this static field by name to rebuild instances, so it has to
     * stay public, static and named CREATOR.
     */
    public static final Creator<DiscoverBreathDes> CREATOR = new Creator<DiscoverBreathDes>() {
        @Override
        public DiscoverBreathDes createFromParcel(Parcel in) {
            return new DiscoverBreathDes(in);
        }

        @Override
        public DiscoverBreathDes[] newArray(int size) {
            return new DiscoverBreathDes[size];
        }
    };

    public String getIntro() {
        return intro;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Refills an existing object using the constructor's read order. Both must change together
     * with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        intro = in.readString();
        notice = in.readString();
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "DiscoverBreathDes{" +
                "intro='" + intro + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null intro or notice comes back as null after a round
        // trip.
        dest.writeString(intro);
        dest.writeString(notice);
    }
}
