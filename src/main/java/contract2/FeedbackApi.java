package contract2;

import com.cylalia.lib_core.http.bean.FeedBack;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Image and log uploads take Files. The feedback list is requested by sortType.
 */
public interface FeedbackApi extends HealthDataApi {
    Flowable uploadImage(File file);
    Flowable submitFeedback(FeedBack data);
    Flowable uploadLog(File data);
    Flowable getFeedbackList(int sortType);
    Flowable getFeedbackTypes();
}
