package contract2;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

/**
 * Course and action requests. Because this extends HealthDataView, implementers must also supply
 * every HealthDataView callback.
 */
public interface CourseActionApi extends HealthDataView {
    void getCourseList();
    void collectCourse(int courseId);
    void getCourseTypes();
    void getCourseDetail(int courseId);
    void deleteCourse(int courseId);
    void getAction(ActionRequest request);
    void getDiscover(DiscoverRequest request);
    void getStage(int courseId);
    void getActionPage(int courseId, int sportId);
    /**
     * The parameter is an action id, while the other lookups here take a courseId.
     */
    void getCourseById(int actionId);
    void getHistory();
    void getActionsByCourse(int courseId);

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

    default void loadActionList(ActionRequest request) {
    }

    default void loadWarmUpDetail(int actionId) {
    }

    default void loadPlanDetail(int discoverId) {
    }
}
