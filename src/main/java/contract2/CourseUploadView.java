package contract2;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import java.io.File;

/**
 * Mixes file uploads with display calls; showCourseDetail takes an int timestamp.
 */
public interface CourseUploadView extends HealthDataView {
    void showSportDetailItem(SportDetailData sportDetailData);
    void uploadCoverFile(File coverFile);
    void uploadCourseItem(String serialNumber, UploadCourse uploadCourse);
    void showCourse(int type);
    void showCourseList(int page);
    void showCourseDetail(int timestamp);
    void showMusicRecord(MusicRecord musicRecord);
    void uploadFileNamed(File file, String path);
}
