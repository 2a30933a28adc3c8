/*
 * Declares a paged adapter query that emits a raw Flowable, and a synchronous lookup that returns
 * one DeviceAdapterData by device plan and number.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import io.reactivex.Flowable;

public interface DeviceAdapterApi extends HealthDataApi {
    Flowable queryAdapter(String token, int page, int pageSize);

    DeviceAdapterData queryAdapterData(int devicePlan, int number);
}
