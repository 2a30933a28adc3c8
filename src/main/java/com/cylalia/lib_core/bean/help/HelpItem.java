/*
 * One help topic: title, image name, description, and its QuestionItem list. Unlike Help and
 * QuestionItem, it parcels its list with writeList and readList, which store each element with its
 * class name, so QuestionItem's class loader is passed when reading. Both readers fill a freshly
 * created ArrayList, so questions is not null after unparcelling even if it was null before.
 */
package com.cylalia.lib_core.bean.help;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HelpItem implements Parcelable {

    /**标题*/
    private String title;

    /**图片名称*/
    private String imageName;

    /**描述*/
    private String desc;

    /**问题*/
    private List<QuestionItem> questions;

    public HelpItem() {
    }

    public String getDesc() {
        return desc;
    }

    public String getImageName() {
        return imageName;
    }

    public List<QuestionItem> getQuestions() {
        return questions;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setQuestions(List<QuestionItem> questions) {
        this.questions = questions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HelpItem{" +
                "title='" + title + '\'' +
                ", imageName='" + imageName + '\'' +
                ", desc='" + desc + '\'' +
                ", questions=" + questions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.imageName);
        dest.writeString(this.desc);
        // Writes the list after the three strings; both readers take the strings in the same
        // order, title, imageName, desc, before reading the list.
        dest.writeList(this.questions);
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.imageName = source.readString();
        this.desc = source.readString();
        // readList adds into an existing list rather than returning one, hence the new ArrayList
        // first. Reusing the old list would append to its previous contents.
        this.questions = new ArrayList<QuestionItem>();
        source.readList(this.questions, QuestionItem.class.getClassLoader());
    }

    protected HelpItem(Parcel in) {
        this.title = in.readString();
        this.imageName = in.readString();
        this.desc = in.readString();
        this.questions = new ArrayList<QuestionItem>();
        in.readList(this.questions, QuestionItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<HelpItem> CREATOR = new Parcelable.Creator<HelpItem>() {
        @Override
        public HelpItem createFromParcel(Parcel source) {
            return new HelpItem(source);
        }

        @Override
        public HelpItem[] newArray(int size) {
            return new HelpItem[size];
        }
    };
}
