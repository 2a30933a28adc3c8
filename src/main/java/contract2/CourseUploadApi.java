package contract2;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import io.reactivex.Flowable;

/**
 * Course, sport and music uploads. Course queries take an int timestamp, unlike the long used by
 * report queries.
 */
public interface CourseUploadApi extends HealthDataApi {
    Flowable uploadCourse(String serialNumber, UploadCourse uploadCourse);
    Flowable queryCourse(int timestamp);
    Flowable queryCoursePage(int page);
    Flowable queryCourseDetail(int timestamp);
    Flowable uploadSportRecord(SportDetailData sportDetailData);
    Flowable uploadMusicRecord(MusicRecord musicRecord);
}
