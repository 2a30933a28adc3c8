/*
 * Holds one plan course's id, title, header and type through plain accessors, with a toString for
 * logging.
 */
package com.cylalia.lib_core.http.bean;

public class PlanCourse {
    private int courseId;
    private String courseTitle;
    private String courseHeader;
    /**
     * A String, unlike the int id, so any type label is stored as given with no fixed set of
     * values.
     */
    private String courseType;

    public String getCourseHeader() {
        return courseHeader;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseType() {
        return courseType;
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

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public String toString() {
        // Prints all four fields; Strings are quoted, and a null one prints as 'null'.
        return "PlanCourse{" +
                "courseId=" + courseId +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseHeader='" + courseHeader + '\'' +
                ", courseType='" + courseType + '\'' +
                '}';
    }
}
