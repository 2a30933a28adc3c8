package contract2;

import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;

/**
 * Status arrives as a String; the record upload, the file upload and the download each have their
 * own failure call.
 */
public interface DialXkyView extends BaseDataView {
    void showXkyStatus(String taskStatus);
    void showXkyResult(DialXkyUploadResp dialXkyUploadResp);
    void showXkyDownloadFailed();
    void showXkyDownloaded(String filePath);
    void showXkyRecordFailed();
    void showXkyUploadFailed();
    void showXkyUploadError();
}
