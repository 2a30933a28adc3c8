package contract2;

import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;

import io.reactivex.Flowable;

public interface CourseApi extends HealthDataApi {
    /**
     * queryFilteredCourses and queryCourseList take the same CourseFilter type, so picking the
     * wrong one still compiles.
     */
    Flowable<BaseEntity> queryFilteredCourses(CourseFilter filter);

    Flowable<BaseEntity> queryCourseResult();

    /**
     * Add and save share AddCoursePlanRequest, so calling the wrong one still compiles.
     */
    Flowable<BaseEntity> addPlan(AddCoursePlanRequest request);

    Flowable<BaseEntity> queryCourseHistory();

    Flowable<BaseEntity> saveAction(AddCoursePlanRequest request);

    /**
     * The int plan id is followed by two longs. Swapping those longs still compiles.
     */
    Flowable<BaseEntity> queryCoursesInRange(int planId, long startTime, long endTime);

    Flowable<BaseEntity> queryCourseData(int courseId);

    Flowable<BaseEntity> queryWarmUp(int actionId);

    Flowable<BaseEntity> saveWarmUp(int actionId);

    Flowable<BaseEntity> queryActionDetail(ActionRequest req);

    Flowable<BaseEntity> queryCourseList(CourseFilter filter);
}
