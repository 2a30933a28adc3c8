/*
 * Adds five feedback calls to HealthDataApi; each returns an untyped BaseEntity Flowable, so the
 * caller reads the payload itself.
 */
package contract2;

import com.cylalia.lib_core.http.bean.FeedBack;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;

public interface FeedbackApi extends HealthDataApi {
    Flowable<BaseEntity> uploadImage3(File file);
    Flowable<BaseEntity> addFeedBack2(FeedBack feedBack);
    Flowable<BaseEntity> uploadLogFile3(File file);
    Flowable<BaseEntity> queryFeedbackInfo2(int sortType);
    Flowable<BaseEntity> queryFeedback2();
}
