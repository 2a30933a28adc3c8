/*
 * Dial face queries: one filtered by a size string and two int types, one unfiltered.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;

import java.util.List;
import io.reactivex.Flowable;

public interface DialfaceApi extends HealthDataApi {
    Flowable<BaseEntity> queryAdapterDialface(String size, int deviceType, int listType);
    Flowable<List> queryDialfaceAll();
}
