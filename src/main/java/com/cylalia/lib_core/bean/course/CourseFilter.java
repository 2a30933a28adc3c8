/*
 * Carries course search criteria and paging: type, difficulty, coach sex and duration as strings,
 * plus a current page and a page size. All criteria stay null and both paging values stay 0 until
 * set. Nothing here checks that the page or the size is positive, so the caller must fill them in
 * before use.
 */
package com.cylalia.lib_core.bean.course;

public class CourseFilter {

    private String courseType;
    private String courseDifficulty;
    private String coachSex;
    /**
     * duration is held as a string, not a number, so any range or unit it encodes is interpreted
     * by the code that reads it.
     */
    private String duration;
    private int currentPage;
    private int pageSize;


    public String getCoachSex() {
        return coachSex;
    }


    public String getCourseDifficulty() {
        return courseDifficulty;
    }

    public String getCourseType() {
        return courseType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getDuration() {
        return duration;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCoachSex(String coachSex) {
        this.coachSex = coachSex;
    }


    public void setCourseDifficulty(String courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "CourseFilter{" +
                "courseType='" + courseType + '\'' +
                ", courseDifficulty='" + courseDifficulty + '\'' +
                ", coachSex='" + coachSex + '\'' +
                ", duration='" + duration + '\'' +
                ", currentPage='" + currentPage + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
