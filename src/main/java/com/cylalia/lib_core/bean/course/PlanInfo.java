/*
 * Carries a whole course plan: its id, three pairs of start, end and actual-end times, a status
 * code, two lists of PlanDetail day entries, and the AddCoursePlanRequest settings. As a
 * Parcelable it writes the int id, six longs, the status int, the two typed lists and then the
 * settings object. The Parcel constructor and readFromParcel read that sequence back. Day entries
 * are rebuilt through PlanDetail.CREATOR, and the settings through readParcelable with
 * AddCoursePlanRequest's class loader.
 */
package com.cylalia.lib_core.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

import java.util.List;

public class PlanInfo implements Parcelable {

    /**
     * 计划ID
     */
    private int planId;
    /**
     * 计划开始时间
     */
    private long startTimestamp;
    /**
     * 计划实际结束计算时间
     */
    private long endTimestamp;
    /**
     * 计划实际结束时间
     */
    private long actualEndTimestamp;

    /**
     * 计划开始时间,上面时间戳转换的时间
     */
    private long startTime;
    private long endTime;
    /**
     * 计划表实际结束时间
     */
    private long actualEndTime;

    /**
     * 计划状态
     * 0：未开始
     * 1：进行中
     * 2：终止
     * 3：完成
     */
    private int planStatus;
    /**
     * 每天课表详情
     */
    private List<PlanDetail> planDetail;
    /**
     * 逐天课表详情
     */
    private List<PlanDetail> planDetails;
    /**
     * 用户选择的设置
     */
    private AddCoursePlanRequest setting;

    /**
     * Leaves both lists and setting null and every number 0 until setters run.
     */
    public PlanInfo() {
    }

    public int getPlanId() {
        return planId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getActualEndTimestamp() {
        return actualEndTimestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this plan's state.
     */
    public List<PlanDetail> getPlanDetail() {
        return planDetail;
    }

    public List<PlanDetail> getPlanDetails() {
        return planDetails;
    }

    public AddCoursePlanRequest getSetting() {
        return setting;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setActualEndTimestamp(long actualEndTimestamp) {
        this.actualEndTimestamp = actualEndTimestamp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setPlanDetail(List<PlanDetail> planDetail) {
        this.planDetail = planDetail;
    }

    public void setPlanDetails(List<PlanDetail> planDetails) {
        this.planDetails = planDetails;
    }

    public void setSetting(AddCoursePlanRequest setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        // Nests the lists' and setting's own toString output. Each PlanDetail prints its full
        // field set, so a 30-day plan adds 30 PlanDetail{...} blocks per list.
        return "PlanInfo{" +
                "planId=" + planId +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", actualEndTimestamp=" + actualEndTimestamp +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", actualEndTime=" + actualEndTime +
                ", planStatus=" + planStatus +
                ", planDetail=" + planDetail +
                ", planDetails=" + planDetails +
                ", setting=" + setting +
                '}';
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.planId);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.endTimestamp);
        dest.writeLong(this.actualEndTimestamp);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.actualEndTime);
        dest.writeInt(this.planStatus);
        // writeTypedList writes a count and then each element without its class name, so the
        // reader must supply PlanDetail.CREATOR. A null list is written as -1 and reads back as
        // null.
        dest.writeTypedList(this.planDetail);
        dest.writeTypedList(this.planDetails);
        // writeParcelable writes the class name before the contents, and a null setting reads back
        // as null. The flags are passed through to the nested write.
        dest.writeParcelable(this.setting, flags);
    }

    /**
     * Overwrites every field of this instance and must start at the beginning of a PlanInfo
     * record, in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.planId = source.readInt();
        this.startTimestamp = source.readLong();
        this.endTimestamp = source.readLong();
        this.actualEndTimestamp = source.readLong();
        this.startTime = source.readLong();
        this.endTime = source.readLong();
        this.actualEndTime = source.readLong();
        this.planStatus = source.readInt();
        // createTypedArrayList builds a new ArrayList, so the receiver gets its own lists, not the
        // sender's objects.
        this.planDetail = source.createTypedArrayList(PlanDetail.CREATOR);
        this.planDetails = source.createTypedArrayList(PlanDetail.CREATOR);
        // The class loader lets readParcelable resolve the class name stored by writeParcelable.
        this.setting = source.readParcelable(AddCoursePlanRequest.class.getClassLoader());
    }

    protected PlanInfo(Parcel in) {
        this.planId = in.readInt();
        this.startTimestamp = in.readLong();
        this.endTimestamp = in.readLong();
        this.actualEndTimestamp = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.actualEndTime = in.readLong();
        this.planStatus = in.readInt();
        this.planDetail = in.createTypedArrayList(PlanDetail.CREATOR);
        this.planDetails = in.createTypedArrayList(PlanDetail.CREATOR);
        this.setting = in.readParcelable(AddCoursePlanRequest.class.getClassLoader());
    }

    /**
     * Required by Android under exactly this name. createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<PlanInfo> CREATOR = new Creator<PlanInfo>() {
        @Override
        public PlanInfo createFromParcel(Parcel source) {
            return new PlanInfo(source);
        }

        @Override
        public PlanInfo[] newArray(int size) {
            return new PlanInfo[size];
        }
    };
}
