package contract2;

import io.reactivex.Flowable;

public interface LoginApi2 extends HealthDataApi {
    /**
     * dayOffset and monthOffset are both ints, so their order is unchecked.
     */
    Flowable queryCourseByKey(String timeType, String userId, int dayOffset, int monthOffset);
}
