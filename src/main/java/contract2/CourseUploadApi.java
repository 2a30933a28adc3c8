package contract2;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import io.reactivex.Flowable;

/**
 * Course and music uploads, the local sport save, and the course queries. The queries take an int
 * id.
 */
public interface CourseUploadApi extends HealthDataApi {
    Flowable uploadCourse(String token, UploadCourse uploadCourse);
    Flowable querySleepMusicDetail(int id);
    Flowable queryWarmUpInfo(int actionId);
    Flowable queryCourseDetail(int courseId);
    Flowable saveSportRecord(SportDetailData sportDetailData);
    Flowable uploadMusicRecord(MusicRecord musicRecord);
}
