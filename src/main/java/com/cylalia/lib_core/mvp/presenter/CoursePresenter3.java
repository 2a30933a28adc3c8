/*
 * Serves course, warm-up, sleep-music and sport screens by turning each CourseUploadView call into
 * a Flowable, taken either from the CourseUploadApi that createApi builds on the inherited context
 * or from a file read. Every Flowable goes through RxSchedulers.ioToMainTransformer and is handed
 * to addSubscription, so the inherited presenter base keeps its subscription. Each request's
 * result goes to its own private callback. That callback maps a null or unsuccessful BaseEntity,
 * and any thrown error, to one failure call on the MusicFinishView, and maps a success to the
 * matching show call. Every callback checks the inherited view for null first, so a result that
 * arrives after the view is gone is dropped.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.CourseUploadApi;
import contract2.CourseUploadView;
import contract2.MusicFinishView;

import io.reactivex.Flowable;

import java.io.File;

import model.CourseUploadApiImpl;

public class CoursePresenter3 extends BasePresenter<MusicFinishView, CourseUploadApi> implements CourseUploadView {

    /**
     * Log tag for the upload callbacks; it is the simple class name, so log lines read
     * CoursePresenter3.
     */
    private String tag = CoursePresenter3.class.getSimpleName();

    public CoursePresenter3(MusicFinishView musicFinishView) {
        super(musicFinishView);
    }

    /**
     * Handles the count returned by uploadCourseItem. A null entity or a false success flag shows
     * the count error; otherwise the Double data is shown as an int.
     */
    private void onUploadCourseResult(BaseEntity<Double> aDouble) {
        if (view != null) {
            if (aDouble == null || !aDouble.isSuccess()) {
                LogUtils.log(tag, "fail");
                view.showCourseCountError();
            } else {
                LogUtils.log(tag, "success");
                double dd = aDouble.getData();
                // The cast truncates toward zero, so a returned 12.9 shows as 12.
                view.showCourseCount((int) dd);
            }
        }
    }

    /**
     * Failures of uploadCourseItem end here. The message is appended right after "error" with no
     * separator, and a null message logs as "errornull".
     */
    private void onUploadCourseError(Throwable throwable) {
        LogUtils.log(tag, "error" + throwable.getMessage());
        if (view != null) {
            view.showCourseCountError();
        }
    }

    /**
     * Raw BaseEntity: only the success flag is read and any data is ignored; a null entity counts
     * as failure.
     */
    private void onMusicRecordResult(BaseEntity aVoid) {
        if (view != null) {
            if (aVoid == null || !aVoid.isSuccess()) {
                view.showMusicRecordFailed();
            } else {
                view.showMusicRecordSaved();
            }
        }
    }

    private void onMusicRecordError(Throwable throwable) {
        if (view != null) {
            view.showMusicRecordFailed();
        }
    }

    /**
     * Two checks guard the GPS view: null or empty text skips parsing, and a null from Gson also
     * counts as failure, so showGpsData is only called with a non-null bean.
     */
    private void onGpsJsonParsed(String data) {
        if (TextUtils.isEmpty(data)) {
            if (view != null) {
                view.showGpsError();
            }
        } else {
            TemporarilyGpsBean temporarilyGpsBean = new Gson().fromJson(data, TemporarilyGpsBean.class);
            if (temporarilyGpsBean != null) {
                if (view != null) {
                    view.showGpsData(temporarilyGpsBean);
                }
            } else {
                if (view != null) {
                    view.showGpsError();
                }
            }
        }
    }

    /**
     * Reached when the read in loadSavedGps fails; the throwable itself is not logged.
     */
    private void onGpsFileError(Throwable throwable) {
        if (view != null) {
            view.showGpsError();
        }
    }

    /**
     * 查询热身详情成功回调❗
     */
    private void onWarmUpResult(BaseEntity<WarmUpDetail> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                view.showWarmUp(baseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showWarmUpError();
            }
        }
    }

    /**
     * 查询热身详情错误回调
     */
    private void onWarmUpError(Throwable throwable) {
        if (view != null) {
            view.showWarmUpError();
        }
    }

    /**
     * 课程信息❗
     */
    private void onCourseResult(BaseEntity<CourseData> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                view.showCourseData(baseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showCourseError();
            }
        }
    }

    private void onCourseError(Throwable throwable) {
        if (view != null) {
            view.showCourseError();
        }
    }

    private void onSleepMusicResult(BaseEntity<SleepMusicInfo> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                view.showSleepMusic(baseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showSleepMusicError();
            }
        }
    }

    private void onSleepMusicError(Throwable throwable) {
        if (view != null) {
            view.showSleepMusicError();
        }
    }

    /**
     * There is no success check here: the saveSportRecord stream emits SportDetailData itself,
     * which is passed straight to the view.
     */
    private void onSportDetailResult(SportDetailData sportDetailData) {
        if (view != null) {
            view.showSportDetailResult(sportDetailData);
        }
    }

    private void onSportDetailError2(Throwable throwable) {
        if (view != null) {
            view.showSportDetailError();
        }
    }

    /**
     * No-op consumers for renameFile. Because subscribe is given an error consumer, a failure is
     * not reported as an unhandled RxJava error.
     */
    private static void ignoreSaveResult(Boolean aBoolean) {
    }

    private static void ignoreSaveError(Throwable str) {
    }

    @Override
    public void saveSportRecord(SportDetailData sportDetailData) {
        Flowable<SportDetailData> flowable = api.saveSportRecord(sportDetailData);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                data -> onSportDetailResult(data),
                e -> onSportDetailError2(e)
        ));
    }

    @Override
    public void loadSavedGps(File file) {
        // readText runs inside map, so it is deferred to subscription and runs where the transform
        // subscribes. A thrown exception, or a null text (RxJava 2 map rejects null), goes to
        // onGpsFileError instead of onGpsJsonParsed.
        Flowable<String> flowable = Flowable.just(file).map(FileUtils::readText);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                data -> onGpsJsonParsed(data),
                e -> onGpsFileError(e)
        ));
    }

    @Override
    public void uploadCourseItem(String token, UploadCourse uploadCourse) {
        // The token is forwarded unchanged; the returned count is read in onUploadCourseResult.
        Flowable<BaseEntity<Double>> flowable = api.uploadCourse(token, uploadCourse);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                aDouble -> onUploadCourseResult(aDouble),
                throwable -> onUploadCourseError(throwable)
        ));
    }

    @Override
    public void loadSleepMusic(int courseId) {
        Flowable<BaseEntity<SleepMusicInfo>> flowable = api.querySleepMusicDetail(courseId);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onSleepMusicResult(baseEntity),
                throwable -> onSleepMusicError(throwable)
        ));
    }

    @Override
    public void loadWarmUp(int courseId) {
        Flowable<BaseEntity<WarmUpDetail>> flowable = api.queryWarmUpInfo(courseId);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onWarmUpResult(baseEntity),
                throwable -> onWarmUpError(throwable)
        ));
    }

    @Override
    public void loadCourseData(int courseId) {
        Flowable<BaseEntity<CourseData>> flowable = api.queryCourseDetail(courseId);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onCourseResult(baseEntity),
                throwable -> onCourseError(throwable)
        ));
    }

    @Override
    protected CourseUploadApi createApi() {
        // Supplies the CourseUploadApi stored in the inherited api field, which every request
        // method calls.
        return new CourseUploadApiImpl(context);
    }

    @Override
    public void uploadMusicRecord(MusicRecord record) {
        Flowable<BaseEntity> flowable = api.uploadMusicRecord(record);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onMusicRecordResult(baseEntity),
                throwable -> onMusicRecordError(throwable)
        ));
    }

    @Override
    public void renameFile(File file, String newName) {
        // renameFile runs immediately on the calling thread, before the Flowable exists. Its
        // result is discarded, and an exception from it reaches the caller rather than
        // ignoreSaveError.
        addSubscription(Flowable.just(Boolean.valueOf(FileUtils.renameFile(file, newName)))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(aBoolean -> ignoreSaveResult(aBoolean),
                        str -> ignoreSaveError(str)));
    }

}
