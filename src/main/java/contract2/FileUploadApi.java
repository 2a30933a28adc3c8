package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;

/**
 * uploadTrack takes eight positional arguments. Note that year is an int and month a long.
 */
public interface FileUploadApi extends RxModel {
    Flowable<BaseEntity<String>> uploadLogFile2(File file);
    Flowable<BaseEntity> uploadTrack(long offset, String data, String startDate, int targetId, String lastUpdateTime, int year, long month, String frequency);
    Flowable<BaseEntity<String>> uploadImage2(File file);
}
