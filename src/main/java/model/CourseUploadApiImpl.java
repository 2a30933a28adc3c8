package model;

import android.content.Context;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Collections;

import app.health.data.DiscoverService;
import contract2.CourseUploadApi;

/**
 * What a finished course or sleep-music session sends: the course and music records go to the
 * server, the sport record into the local database. Sleep-music, warm-up and course lookups are
 * the discover calls.
 */
public class CourseUploadApiImpl extends DiscoverService implements CourseUploadApi {
    public CourseUploadApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadCourse(String token, UploadCourse uploadCourse) {
        return getApi().uploadCourse(token, json(uploadCourse)).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable querySleepMusicDetail(int id) {
        return querySleepMusicInfo(id);
    }

    @Override
    public Flowable queryWarmUpInfo(int actionId) {
        return queryAction(actionId);
    }

    @Override
    public Flowable queryCourseDetail(int courseId) {
        return queryCourseInfo(courseId);
    }

    /**
     * Saved on subscription; the record saved is passed on.
     */
    @Override
    public Flowable saveSportRecord(SportDetailData sportDetailData) {
        return Flowable.fromCallable(() -> {
            saveSportDetails(Collections.singletonList(sportDetailData));
            return sportDetailData;
        });
    }

    @Override
    public Flowable uploadMusicRecord(MusicRecord musicRecord) {
        return getApi().uploadMusicRecord(UserOperationManager.get().getToken(), json(musicRecord)).compose(RxSchedulers.ioToMainTransformer());
    }
}
