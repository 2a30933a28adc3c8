package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;

import io.reactivex.Flowable;

import java.io.File;

import mvp.RxModel;

/**
 * Both calls take userId first; file upload and form submission are separate streams.
 */
public interface AmazonFeedbackApi extends RxModel {
    Flowable uploadFeedbackFile(String userId, File file);
    Flowable submitFeedback(String userId, AmazonFeedbackReq amazonFeedbackReq);
}
