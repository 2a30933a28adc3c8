/*
 * Declares a paged ticket query: type and limit are boxed Integers that may be null, while page
 * and size are primitive.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface DeviceStatusApi extends HealthDataApi {
    Flowable<BaseEntity> queryTickets(int page, int size, Integer type, Integer limit);
}
