/*
 * Asynchronous upload calls: the log file and the image yield a BaseEntity<String>, while the
 * track record yields an untyped BaseEntity.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;

/**
 * uploadTrack takes eight positional arguments.
 */
public interface FileUploadApi extends RxModel {
    Flowable<BaseEntity<String>> uploadLogFile2(File file);
    Flowable<BaseEntity> uploadTrack(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location);
    Flowable<BaseEntity<String>> uploadImage2(File file);
}
