/*
 * One question in a help topic: title, description, an int type, and its AnswerItem answers. It
 * parcels title, desc, type, then the answers through writeTypedList. Both the protected
 * constructor and readFromParcel read back in that exact order, rebuilding answers with
 * AnswerItem.CREATOR. HelpItem stores these objects in its parcelled list, so changing this layout
 * also changes what HelpItem reads.
 */
package com.cylalia.lib_core.bean.help;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionItem implements Parcelable {

    /**标题*/
    private String title;

    /**描述*/
    private String desc;

    /**问题类型*/
    private int type;

    /**对答案的描述*/
    private List<AnswerItem> answers;

    public QuestionItem() {
    }

    public List<AnswerItem> getAnswers() {
        return answers;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }


    public void setAnswers(List<AnswerItem> answers) {
        this.answers = answers;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QuestionItem{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", answers=" + answers +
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
        // type is written as a raw int with no range check, so any value that was set survives the
        // round trip.
        dest.writeInt(this.type);
        dest.writeTypedList(this.answers);
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.desc = source.readString();
        this.type = source.readInt();
        // A list written as null comes back as null here, not empty; an empty list comes back as a
        // new empty ArrayList.
        this.answers = source.createTypedArrayList(AnswerItem.CREATOR);
    }

    protected QuestionItem(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.type = in.readInt();
        this.answers = in.createTypedArrayList(AnswerItem.CREATOR);
    }

    public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel source) {
            return new QuestionItem(source);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };
}
