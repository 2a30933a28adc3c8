package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface LoginApi2 extends HealthDataApi {
    /**
     * dayOffset and monthOffset are both ints, so their order is unchecked.
     */
    Flowable<BaseEntity> queryCourseByKey(String timeType, String userId, int dayOffset, int monthOffset);
}
