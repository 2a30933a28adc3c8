package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;
import io.reactivex.Flowable;

/**
 * Paged and keyed lookups; page and pageSize are positional ints.
 */
public interface GlucoseApi extends HealthDataApi {
    Flowable<RecreationNews> queryHealthPage(int page, int pageSize);
    Flowable<String> queryHealthByKey(String key);
}
