package contract2;

import com.cylalia.lib_core.http.bean.FeedBack;

import java.io.File;

/**
 * Feedback results over HealthDataView. File and log uploads report the File involved.
 */
public interface FeedbackView extends HealthDataView {
    void onFeedbackList(int sortType);
    void onFeedbackSubmitted(FeedBack data);
    void onFileUploaded(File data);
    void onLogUploaded(File file);
    void onFeedbackTypes();
}
