/*
 * Describes one course with ids, text attributes, three lists of WarmUpDetail sections, calorie
 * and duration ints and a home-recommended flag. It implements Parcelable so it can pass between
 * Android components. writeToParcel writes the fields in a fixed order, and both the protected
 * constructor reached through CREATOR and readFromParcel read them back in exactly that order. A
 * field added or moved in one of these three places must be changed in all of them, or every later
 * value is read from the wrong slot.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseData implements Parcelable {

    private int courseId;
    private int planId;
    private String courseTitle;
    private String courseHeader;
    private int courseType;
    private String courseDifficulty;
    private String coachSex;
    private String clothing;
    private String instrument;
    /**
     * warmUpDetail, mainBodyDetail and extrudeDetail share the WarmUpDetail element type and are
     * parcelled one after another, so only their position in the parcel tells them apart.
     */
    private List<WarmUpDetail> warmUpDetail;
    private List<WarmUpDetail> mainBodyDetail;
    private List<WarmUpDetail> extrudeDetail;
    /**
     * cal and courseDuration are plain ints with no unit conversion in this class; they are copied
     * exactly as the setters or the parcel give them.
     */
    private int cal;
    private int courseDuration;
    private boolean homeRecommended;
    private String languageType;

    public CourseData() {
    }

    public int getCal() {
        return cal;
    }

    public String getClothing() {
        return clothing;
    }

    public String getCoachSex() {
        return coachSex;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public int getCourseDuration() {
        return courseDuration;
    }

    public String getCourseHeader() {
        return courseHeader;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getCourseType() {
        return courseType;
    }

    public List<WarmUpDetail> getExtrudeDetail() {
        return extrudeDetail;
    }

    public boolean getHomeRecommended() {
        return homeRecommended;
    }

    public String getInstrument() {
        return instrument;
    }

    public String getLanguageType() {
        return languageType;
    }

    public List<WarmUpDetail> getMainBodyDetail() {
        return mainBodyDetail;
    }

    public int getPlanId() {
        return planId;
    }

    public List<WarmUpDetail> getWarmUpDetail() {
        return warmUpDetail;
    }

    /**
     * Refills an existing instance from a parcel using the same read order as the protected
     * constructor. It overwrites every field, so nothing from the instance's earlier state
     * survives. The parcel must be positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel  source) {
        courseId = source.readInt();
        planId = source.readInt();
        courseTitle = source.readString();
        courseHeader = source.readString();
        courseType = source.readInt();
        courseDifficulty = source.readString();
        coachSex = source.readString();
        clothing = source.readString();
        instrument = source.readString();
        // createTypedArrayList returns null when the writer wrote a null list, so these lists can
        // come back as null rather than empty.
        warmUpDetail = source.createTypedArrayList(WarmUpDetail.CREATOR);
        mainBodyDetail = source.createTypedArrayList(WarmUpDetail.CREATOR);
        extrudeDetail = source.createTypedArrayList(WarmUpDetail.CREATOR);
        cal = source.readInt();
        courseDuration = source.readInt();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        homeRecommended = source.readByte() != 0;
        languageType = source.readString();
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public void setClothing(String clothing) {
        this.clothing = clothing;
    }

    public void setCoachSex(String coachSex) {
        this.coachSex = coachSex;
    }

    public void setCourseDifficulty(String courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    public void setCourseDuration(int courseDuration) {
        this.courseDuration = courseDuration;
    }

    public void setCourseHeader(String courseHeader) {
        this.courseHeader = courseHeader;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setExtrudeDetail(List<WarmUpDetail> extrudeDetail) {
        this.extrudeDetail = extrudeDetail;
    }

    public void setHomeRecommended(boolean homeRecommended) {
        this.homeRecommended = homeRecommended;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setMainBodyDetail(List<WarmUpDetail> mainBodyDetail) {
        this.mainBodyDetail = mainBodyDetail;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setWarmUpDetail(List<WarmUpDetail> warmUpDetail) {
        this.warmUpDetail = warmUpDetail;
    }

    @Override
    public String toString() {
        return "CourseData{" +
                "courseId=" + courseId +
                ", planId=" + planId +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseHeader='" + courseHeader + '\'' +
                ", courseType=" + courseType +
                ", courseDifficulty='" + courseDifficulty + '\'' +
                ", coachSex='" + coachSex + '\'' +
                ", clothing='" + clothing + '\'' +
                ", instrument='" + instrument + '\'' +
                ", warmUpDetail=" + warmUpDetail +
                ", mainBodyDetail=" + mainBodyDetail +
                ", extrudeDetail=" + extrudeDetail +
                ", cal=" + cal +
                ", courseDuration=" + courseDuration +
                ", homeRecommended=" + homeRecommended +
                ", languageType='" + languageType + '\'' +
                '}';
    }

    /**
     * Returns 0, which reports no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This statement order is the wire format. It mixes ints, strings, three typed lists, a flag
     * byte and a final string, and readers must follow it step by step. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeInt(this.planId);
        dest.writeString(this.courseTitle);
        dest.writeString(this.courseHeader);
        dest.writeInt(this.courseType);
        dest.writeString(this.courseDifficulty);
        dest.writeString(this.coachSex);
        dest.writeString(this.clothing);
        dest.writeString(this.instrument);
        // writeTypedList writes each element through that element's own writeToParcel, so the
        // WarmUpDetail format becomes part of this one. A null list is written as a marker that
        // reads back as null.
        dest.writeTypedList(this.warmUpDetail);
        dest.writeTypedList(this.mainBodyDetail);
        dest.writeTypedList(this.extrudeDetail);
        dest.writeInt(this.cal);
        dest.writeInt(this.courseDuration);
        dest.writeByte(this.homeRecommended ? (byte) 1 : (byte) 0);
        dest.writeString(this.languageType);
    }

    /**
     * Mirrors writeToParcel field by field. It is protected so that instances rebuilt from a
     * parcel are created through CREATOR.
     */
    protected CourseData(Parcel in) {
        this.courseId = in.readInt();
        this.planId = in.readInt();
        this.courseTitle = in.readString();
        this.courseHeader = in.readString();
        this.courseType = in.readInt();
        this.courseDifficulty = in.readString();
        this.coachSex = in.readString();
        this.clothing = in.readString();
        this.instrument = in.readString();
        this.warmUpDetail = in.createTypedArrayList(WarmUpDetail.CREATOR);
        this.mainBodyDetail = in.createTypedArrayList(WarmUpDetail.CREATOR);
        this.extrudeDetail = in.createTypedArrayList(WarmUpDetail.CREATOR);
        this.cal = in.readInt();
        this.courseDuration = in.readInt();
        this.homeRecommended = in.readByte() != 0;
        this.languageType = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling CourseData,
     * including inside typed lists. newArray only allocates, so every slot it returns is null.
     */
    public static final Creator<CourseData> CREATOR = new Creator<CourseData>() {
        @Override
        public CourseData createFromParcel(Parcel source) {
            return new CourseData(source);
        }

        @Override
        public CourseData[] newArray(int size) {
            return new CourseData[size];
        }
    };
}
