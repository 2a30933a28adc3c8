package contract2;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.BaseEntity;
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

    Flowable<BaseEntity> queryActionDetail(ActionRequest req);

    Flowable<BaseEntity> queryCourseList(CourseFilter filter);

    // What CoursePresenter asks for.
    Flowable<BaseEntity> queryCourseResult();

    Flowable<BaseEntity> queryWarmUp(int type);

    Flowable<BaseEntity> queryCourseData(int type);

    Flowable<BaseEntity> saveWarmUp(int type);

    Flowable<BaseEntity> saveAction(AddCoursePlanRequest request);

    Flowable<BaseEntity> queryCoursesInRange(int type, long startTime, long endTime);

    Flowable<BaseEntity> addPlan(AddCoursePlanRequest request);

    Flowable<BaseEntity> queryCourseHistory();

    Flowable<BaseEntity> queryFilteredCourses(CourseFilter filter);
}
