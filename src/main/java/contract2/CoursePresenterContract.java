/*
 * Course requests a screen can send, each an empty default so an implementer overrides only the
 * ones it serves, and none returns a value. Two naming sets sit side by side: the on-prefixed
 * requests, and the load, save and add names. Nothing here links one set to the other, so a caller
 * must use the name that its presenter overrides.
 */
package contract2;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

public interface CoursePresenterContract extends HealthDataView {
    default void onCourseByFilter(CourseFilter filter) {
    }

    default void onCourseAll() {
    }

    /**
     * onCoursePlanAdded and onCoursePlanUpdated take the same request type, so calling the wrong
     * one still compiles.
     */
    default void onCoursePlanAdded(AddCoursePlanRequest req) {
    }

    default void onCoursePlans() {
    }

    default void onCoursePlanUpdated(AddCoursePlanRequest req) {
    }

    default void onCourseRange(int page, long l, long size) {
    }

    default void onCourseById(int id) {
    }

    default void onCourseProgress(int id) {
    }

    default void onCourseStatus(int id) {
    }

    default void onActionDetail(ActionRequest req) {
    }

    default void onCourseList(CourseFilter filter) {
    }

    // The callbacks CoursePresenter implement under these names.
    default void loadCourseResult() {
    }

    default void loadWarmUp(int type) {
    }

    default void loadCourseData(int type) {
    }

    default void saveWarmUp(int type) {
    }

    default void saveAction(AddCoursePlanRequest request) {
    }

    /**
     * type is an int, followed by the start and end times as longs; swapping the two times still
     * compiles.
     */
    default void loadCourseList(int type, long startTime, long endTime) {
    }

    default void addPlan(AddCoursePlanRequest request) {
    }

    default void loadCourseHistory() {
    }

    default void loadFilteredCourses(CourseFilter filter) {
    }

    default void loadActions(ActionRequest request) {
    }

    default void searchCourses(CourseFilter filter) {
    }

    // Asked for by CoursePlanInfoActivity; no presenter ends a plan yet, so nothing is sent.
    default void endPlan(int planId) {
    }
}
