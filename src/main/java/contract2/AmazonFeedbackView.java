/*
 * Declares a feedback form submission and a feedback file upload, both on a BasePresenter2
 * extension.
 */
package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;

import java.io.File;

import presenter.BasePresenter2;

public interface AmazonFeedbackView extends BasePresenter2 {
    void submitFeedback(AmazonFeedbackReq amazonFeedbackReq);
    void uploadFeedbackFile(File file);
}
