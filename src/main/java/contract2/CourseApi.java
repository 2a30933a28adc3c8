package contract2;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

import io.reactivex.Flowable;

public interface CourseApi extends HealthDataApi {
    /**
     * queryCourseByFilter and queryCourseList take the same CourseFilter type, so picking the
     * wrong one still compiles.
     */
    Flowable queryCourseByFilter(CourseFilter filter);

    Flowable queryCourseAll();

    /**
     * Add and update share AddCoursePlanRequest, so calling the wrong one still compiles.
     */
    Flowable addCoursePlan(AddCoursePlanRequest data);

    Flowable queryCoursePlans();

    Flowable updateCoursePlan(AddCoursePlanRequest data);

    /**
     * The int page is followed by two longs. Swapping those longs still compiles.
     */
    Flowable queryCourseRange(int page, long id, long size);

    Flowable queryCourseById(int id);

    Flowable queryCourseProgress(int id);

    Flowable queryCourseStatus(int id);

    Flowable queryActionDetail(ActionRequest req);

    Flowable queryCourseList(CourseFilter filter);
}
