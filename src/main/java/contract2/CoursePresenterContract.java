package contract2;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

/**
 * HealthDataView's refreshDeviceState is void, but HealthDataApi's returns a value. So no class
 * can implement both this and CourseApi.
 */
public interface CoursePresenterContract extends HealthDataView {
    void onCourseByFilter(CourseFilter filter);

    void onCourseAll();

    void onCoursePlanAdded(AddCoursePlanRequest req);

    void onCoursePlans();

    void onCoursePlanUpdated(AddCoursePlanRequest req);

    /**
     * The int page is followed by two longs, which compile if swapped.
     */
    void onCourseRange(int page, long l, long size);

    void onCourseById(int id);

    void onCourseProgress(int id);

    void onCourseStatus(int id);

    void onActionDetail(ActionRequest req);

    void onCourseList(CourseFilter filter);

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
}
