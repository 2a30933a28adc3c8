package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import io.reactivex.Flowable;

public interface DeviceAdapterApi extends HealthDataApi {
    Flowable queryAdapter(String json, int page, int size);

    /**
     * Synchronous, so it runs on the calling thread.
     */
    DeviceAdapterData queryAdapterData(int page, int size);
}
