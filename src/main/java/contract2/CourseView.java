package contract2;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;

import java.util.List;

/**
 * An implementer must supply every callback here. The start, stop, empty and loaded variants are
 * separate methods with no shared state.
 */
public interface CourseView extends BaseDataView {
    void onCourseStart();

    void onCourseStop();

    void onCourseEmpty();

    void onCourseDetail(CourseData data);

    /**
     * onCourseListLoaded and onActionsLoaded take raw Lists, unchecked at compile time.
     */
    void onCourseListLoaded(List list);

    void onCourseUpdated(CourseData data);

    void onCourseSaved();

    void onCourseError();

    void onCourseSearchResult(CourseSearchResult result);

    void onCourseSearchEmpty();

    void onCourseRefresh();

    void onCourseResult(CourseResult result);

    void onCourseCleared();

    void onWarmUpDetail(WarmUpDetail detail);

    void onWarmUpEmpty();

    void onWarmUpStart();

    void onWarmUpEnd();

    /**
     * The action list arrives as ActionList here, but as a raw List in onActionsLoaded.
     */
    void onActionList(ActionList list);

    void onActionEmpty();

    void onActionStart();

    void onActionsLoaded(List list);

    void onActionEnd();
}
