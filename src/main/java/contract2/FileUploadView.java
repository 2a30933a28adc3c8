package contract2;

import presenter.BasePresenter2;

import java.io.File;

/**
 * UploadPresenter's side of the track upload: the cover image, the GPX file, then the record.
 */
public interface FileUploadView extends BasePresenter2 {
    /**
     * Eight positional arguments, in the order of FileUploadApi.uploadTrack.
     */
    void uploadRecord(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location);
    void uploadText(File file);
    void uploadFile(File file);
}
