package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;

/**
 * uploadTrack takes eight positional arguments. Note that year is an int and month a long.
 */
public interface FileUploadApi extends RxModel {
    Flowable uploadLogFile2(File file);
    Flowable uploadTrack(long offset, String data, String startDate, int targetId, String lastUpdateTime, int year, long month, String frequency);
    Flowable uploadImage2(File file);
}
