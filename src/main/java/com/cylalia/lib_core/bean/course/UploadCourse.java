/*
 * Plain holder for one finished workout's upload record: data source, training type, duration in
 * seconds, calories, end timestamp, app-side course source, course id, title and difficulty, plan
 * id and foundPlanId. Unlike the other course beans in this package it is not Parcelable and has
 * only getters, setters and toString, so it cannot be put into an Intent as a Parcelable. No
 * method validates or derives any value.
 */
package com.cylalia.lib_core.bean.course;

/**
 * Every int starts at 0. The coded fields (exerciseSource, exerciseType, appResource) list codes
 * from 1 upward, so 0 there means no code was set.
 */
public class UploadCourse {
    private int exerciseSource; // 数据来源 1.预设骑行视频，2.预设自由骑行，3.用户导入
    private int exerciseType; //  训练类型 1.骑行 2.跑步 3.体能
    private int exerciseDuration; //时长（秒）
    private int cal;  //消耗热量（千卡）
    private long exerciseEndTime; // 训练结束时间时间戳
    private int appResource; // 课程来源---- 备注:APP课程来源-（1：计划表来源   2：固定课程来源  3：自由锻炼）
    private int courseId;  //   课程id
    private String courseTitle; //   课程名称
    private String courseDifficulty; // 课程难度等级
    private int planId;  //   计划表Id
    /**
     * Has its own getter and setter; setting planId does not touch it, and setting it does not
     * touch planId.
     */
    private int foundPlanId;


    public void setExerciseSource(int exerciseSource) {
        this.exerciseSource = exerciseSource;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setExerciseDuration(int exerciseDuration) {
        this.exerciseDuration = exerciseDuration;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public void setExerciseEndTime(long exerciseEndTime) {
        this.exerciseEndTime = exerciseEndTime;
    }

    public void setAppResource(int appResource) {
        this.appResource = appResource;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseDifficulty(String courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getExerciseSource() {
        return exerciseSource;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public int getExerciseDuration() {
        return exerciseDuration;
    }

    public int getCal() {
        return cal;
    }

    public long getExerciseEndTime() {
        return exerciseEndTime;
    }

    public int getAppResource() {
        return appResource;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public int getPlanId() {
        return planId;
    }

    public int getFoundPlanId() {
        return foundPlanId;
    }

    public void setFoundPlanId(int foundPlanId) {
        this.foundPlanId = foundPlanId;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes, so a null courseTitle prints as courseTitle='null'.
        return "UploadCourse{" +
                "exerciseSource=" + exerciseSource +
                ", exerciseType=" + exerciseType +
                ", exerciseDuration=" + exerciseDuration +
                ", cal=" + cal +
                ", exerciseEndTime=" + exerciseEndTime +
                ", appResource=" + appResource +
                ", courseId=" + courseId +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseDifficulty='" + courseDifficulty + '\'' +
                ", planId=" + planId +
                '}';
    }
}
