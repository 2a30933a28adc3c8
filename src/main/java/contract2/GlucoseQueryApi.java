/*
 * Clock dial lists: a cached read, a server query taking a token, and a save, all given size then
 * page.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface GlucoseQueryApi extends HealthDataApi {
    Flowable<List> queryCachedClockDials(int size, int page);
    Flowable<BaseEntity> queryClockDials(String token, int size, int page);
    void saveClockDials(int size, int page, List dials);
}
