package contract2;

import com.cylalia.lib_core.http.bean.FeedBack;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Image and log uploads take Files. The feedback list is requested by sortType.
 */
public interface FeedbackApi extends HealthDataApi {
    Flowable uploadImage3(File file);
    Flowable addFeedBack2(FeedBack data);
    Flowable uploadLogFile3(File data);
    Flowable queryFeedbackInfo2(int sortType);
    Flowable queryFeedback2();
}
