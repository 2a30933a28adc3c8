package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;

import mvp.RxModel;

/**
 * Both calls take the login token first; file upload and form submission are separate streams.
 */
public interface AmazonFeedbackApi extends RxModel {
    Flowable<BaseEntity> uploadFeedbackFile(String token, File file);
    Flowable<BaseEntity> submitFeedback(String token, AmazonFeedbackReq amazonFeedbackReq);
}
