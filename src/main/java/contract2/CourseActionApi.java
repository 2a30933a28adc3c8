/*
 * Request entry points for course, action and discover content, layered on HealthDataView so that
 * one presenter type carries both. Each method is an empty default, so a call does nothing unless
 * the presenter overrides it, and because all return void the results can only come back through
 * view callbacks.
 */
package contract2;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

public interface CourseActionApi extends HealthDataView {
    default void getCourseList() {
    }
    default void collectCourse(int courseId) {
    }
    default void getCourseTypes() {
    }
    default void getCourseDetail(int courseId) {
    }
    default void deleteCourse(int courseId) {
    }
    default void getAction(ActionRequest request) {
    }
    default void getDiscover(DiscoverRequest request) {
    }
    default void getStage(int courseId) {
    }
    default void getActionPage(int courseId, int sportId) {
    }
    default void getCourseById(int actionId) {
    }
    default void getHistory() {
    }
    default void getActionsByCourse(int courseId) {
    }

    // The callbacks DiscoverPresenter implement under these names.
    default void loadHomeIndex() {
    }

    default void loadDiscover(DiscoverRequest request) {
    }

    default void loadBreathInfo(int id) {
    }

    default void loadDiscoverTabs(int discoverId, int type) {
    }

    default void loadIndexPage() {
    }

    default void loadSleepMusic(int id) {
    }

    default void loadHealthIntroduce(int id) {
    }

    default void loadCourse(int id) {
    }

    default void loadArticleList() {
    }

    /**
     * Takes the same ActionRequest as getAction, but the two are separate names that a presenter
     * overrides independently.
     */
    default void loadActionList(ActionRequest request) {
    }

    default void loadWarmUpDetail(int actionId) {
    }

    default void loadPlanDetail(int discoverId) {
    }
}
