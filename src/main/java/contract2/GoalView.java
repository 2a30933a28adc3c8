package contract2;

import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.bean.help.FeedbackInfo;

import java.util.List;

/**
 * Feedback callbacks: the submission, the feedback list, one feedback's items, and the image and
 * log uploads, each with its failure.
 */
public interface GoalView extends BaseDataView {
    void showRecords(List<FeedbackInfo> data);
    void showFileUrl(String url);
    void showUploadSuccess(String url);
    void showSubmitSuccess();
    void showFeedbackList(List<FeedBackItem> data);
    void showSubmitError();
    void showRecordsError();
    void showListError();
    void showUploadError(String message);
    void showFileError();
}
