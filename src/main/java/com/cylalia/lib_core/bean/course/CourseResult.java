/*
 * Groups the parts of one course response: a PlanInfo, two WarmUpDetail entries, two single
 * CourseData entries and a list of recommended CourseData. Each field is set and read on its own
 * and stays null until set, and nothing here links the plan to the courses. toString calls each
 * member's own toString, so a full dump can be long.
 */
package com.cylalia.lib_core.bean.course;

import java.util.List;

public class CourseResult {

    private PlanInfo planDTO;
    /**
     * miniHabitsTimingDTO and miniHabitsCountsDTO share the WarmUpDetail type, so only the field
     * used tells them apart.
     */
    private WarmUpDetail miniHabitsTimingDTO;
    private WarmUpDetail miniHabitsCountsDTO;
    private CourseData freeTraining;
    private CourseData exerciseTogether;
    /**
     * The setter stores the caller's list by reference without copying it, and the field may be
     * null rather than empty.
     */
    private List<CourseData> recommendedCourse;


    public CourseData getExerciseTogether() {
        return exerciseTogether;
    }

    public CourseData getFreeTraining() {
        return freeTraining;
    }

    public WarmUpDetail getMiniHabitsCountsDTO() {
        return miniHabitsCountsDTO;
    }

    public WarmUpDetail getMiniHabitsTimingDTO() {
        return miniHabitsTimingDTO;
    }

    public PlanInfo getPlanDTO() {
        return planDTO;
    }

    public List<CourseData> getRecommendedCourse() {
        return recommendedCourse;
    }

    public void setExerciseTogether(CourseData exerciseTogether) {
        this.exerciseTogether = exerciseTogether;
    }

    public void setFreeTraining(CourseData freeTraining) {
        this.freeTraining = freeTraining;
    }

    public void setMiniHabitsCountsDTO(WarmUpDetail miniHabitsCountsDTO) {
        this.miniHabitsCountsDTO = miniHabitsCountsDTO;
    }

    public void setMiniHabitsTimingDTO(WarmUpDetail miniHabitsTimingDTO) {
        this.miniHabitsTimingDTO = miniHabitsTimingDTO;
    }

    public void setPlanDTO(PlanInfo planDTO) {
        this.planDTO = planDTO;
    }

    public void setRecommendedCourse(List<CourseData> recommendedCourse) {
        this.recommendedCourse = recommendedCourse;
    }

    @Override
    public String toString() {
        return "CourseResult{" +
                "planDTO=" + planDTO +
                ", miniHabitsTimingDTO=" + miniHabitsTimingDTO +
                ", miniHabitsCountsDTO=" + miniHabitsCountsDTO +
                ", freeTraining=" + freeTraining +
                ", exerciseTogether=" + exerciseTogether +
                ", recommendedCourse=" + recommendedCourse +
                '}';
    }
}
