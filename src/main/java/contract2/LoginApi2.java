package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface LoginApi2 extends HealthDataApi {
    /**
     * page and pageSize are both ints, so their order is unchecked.
     */
    Flowable<BaseEntity> queryApps(String token, String key, int page, int pageSize);
}
