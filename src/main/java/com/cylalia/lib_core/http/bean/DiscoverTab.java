/*
 * Parcelable data holder for a tab: an id, a title, two icon strings, and styleType, type and
 * typeUnionId integers. Besides plain getters and setters, it can be written to an Android Parcel
 * and rebuilt from one. It can come back as a fresh object through CREATOR and the protected
 * Parcel constructor, or be refilled in place by readFromParcel on an existing instance.
 */
package com.cylalia.lib_core.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoverTab implements Parcelable {

    private int id;
    private String title;
    private String icon;
    private String smallIcon;
    private int styleType;
    private int type;
    private int typeUnionId;

    /**
     * The public no-argument constructor sits alongside the protected Parcel constructor, so
     * instances can also be made empty and filled through setters.
     */
    public DiscoverTab() {}

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }

    @Override
    public String toString() {
        return "DiscoverTab{" +
                        "id='" + id +"'" +
                        "title='" + title + '\'' +
                        ", icon='" + icon + '\'' +
                        ", smallIcon='" + smallIcon + '\'' +
                        ", styleType=" + styleType +
                        ", type=" + type +
                        ", typeUnionId=" + typeUnionId +
                        '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    /**
     * Write order is title, icon, smallIcon, styleType, type, typeUnionId, id. readFromParcel and the
     * Parcel constructor must read in exactly this order, since Parcel values carry no field names
     * and a mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.smallIcon);
        dest.writeInt(this.styleType);
        dest.writeInt(this.type);
        dest.writeInt(this.typeUnionId);
        dest.writeInt(this.id);
    }

    /**
     * Overwrites every field of this existing instance from the parcel's current position, so the
     * same object can be reused; the parcel cursor moves past all seven values.
     */
    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.icon = source.readString();
        this.smallIcon = source.readString();
        this.styleType = source.readInt();
        this.type = source.readInt();
        this.typeUnionId = source.readInt();
        this.id = source.readInt();
    }

    /**
     * Protected, so outside code builds instances from a parcel through CREATOR. It repeats
     * readFromParcel's read order line for line, so a change to one must be copied to the other.
     */
    protected DiscoverTab(Parcel in) {
        this.title = in.readString();
        this.icon = in.readString();
        this.smallIcon = in.readString();
        this.styleType = in.readInt();
        this.type = in.readInt();
        this.typeUnionId = in.readInt();
        this.id = in.readInt();
    }

    /**
     * The static CREATOR field lets Android's Parcel and Bundle code rebuild DiscoverTab objects;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<DiscoverTab> CREATOR = new Parcelable.Creator<DiscoverTab>() {
        @Override
        public DiscoverTab createFromParcel(Parcel source) {
            return new DiscoverTab(source);
        }

        @Override
        public DiscoverTab[] newArray(int size) {
            return new DiscoverTab[size];
        }
    };
}
