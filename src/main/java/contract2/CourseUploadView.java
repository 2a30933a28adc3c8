package contract2;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import java.io.File;

/**
 * Mixes uploads with local saves and loads; the loads take an int id.
 */
public interface CourseUploadView extends HealthDataView {
    void saveSportRecord(SportDetailData sportDetailData);
    void loadSavedGps(File gpsFile);
    void uploadCourseItem(String token, UploadCourse uploadCourse);
    void loadSleepMusic(int courseId);
    void loadWarmUp(int courseId);
    void loadCourseData(int courseId);
    void uploadMusicRecord(MusicRecord musicRecord);
    void renameFile(File file, String newName);
}
