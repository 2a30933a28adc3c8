package contract2;

import presenter.BasePresenter2;

import java.io.File;

public interface FileUploadView extends BasePresenter2 {
    /**
     * Eight positional arguments, in a different order and with different types from
     * FileUploadApi.uploadFileInfo.
     */
    void onFileUploadInfo(long targetId, String status, String data, int frequency, String startDate, int pageNum, long pageSize, String lastUpdateTime);
    void onFileUploaded(File data);
    void onImageUploaded(File data);
}
