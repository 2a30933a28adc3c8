/*
 * A help section: title, description, and a list of HelpItem topics. It parcels the two strings
 * and then the list through writeTypedList. Both readers rebuild the list with HelpItem.CREATOR,
 * so the nesting Help, HelpItem, QuestionItem, AnswerItem travels as one parcel.
 */
package com.cylalia.lib_core.bean.help;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Help implements Parcelable {


    /**标题*/
    private String title;

    /**描述*/
    private String desc;

    /**选题的集合*/
    private List<HelpItem> items;

    public Help() {
    }

    public String getDesc() {
        return desc;
    }

    public List<HelpItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(List<HelpItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "Help{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", items=" + items +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // writeTypedList writes each HelpItem through its own writeToParcel without a class name,
        // so the reading side must supply HelpItem.CREATOR; a null list is written as a length of
        // -1.
        dest.writeTypedList(this.items);
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.desc = source.readString();
        // createTypedArrayList returns null for a list written as null, so items may be null after
        // unparcelling.
        this.items = source.createTypedArrayList(HelpItem.CREATOR);
    }

    protected Help(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.items = in.createTypedArrayList(HelpItem.CREATOR);
    }

    public static final Parcelable.Creator<Help> CREATOR = new Parcelable.Creator<Help>() {
        @Override
        public Help createFromParcel(Parcel source) {
            return new Help(source);
        }

        @Override
        public Help[] newArray(int size) {
            return new Help[size];
        }
    };
}
