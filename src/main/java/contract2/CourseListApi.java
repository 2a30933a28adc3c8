/*
 * Reads local courses as a raw Flowable and filters a raw List synchronously, returning a List.
 */
package contract2;

import io.reactivex.Flowable;

import java.util.List;

public interface CourseListApi extends HealthDataApi {
    Flowable queryLocalCourses();

    List filterCourses(List list);
}
