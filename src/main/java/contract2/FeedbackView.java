package contract2;

import com.cylalia.lib_core.http.bean.FeedBack;

import java.io.File;

/**
 * Feedback requests over HealthDataView: submit, the list, one feedback's items, image and log uploads.
 */
public interface FeedbackView extends HealthDataView {
    void queryFeedbackInfo2(int feedbackId);
    void addFeedBack2(FeedBack feedBack);
    void uploadImage3(File logFile);
    void uploadLogFile3(File file);
    void queryFeedback2();
}
