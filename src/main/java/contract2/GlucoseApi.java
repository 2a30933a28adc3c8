package contract2;

import io.reactivex.Flowable;

/**
 * Paged and keyed lookups; page and pageSize are positional ints.
 */
public interface GlucoseApi extends HealthDataApi {
    Flowable queryHealthPage(int page, int pageSize);
    Flowable queryHealthByKey(String key);
}
