package contract2;

import io.reactivex.Flowable;

public interface DeviceStatusApi extends HealthDataApi {
    /**
     * type and limit are boxed Integers and may be null.
     */
    Flowable queryDeviceStatus(int page, int size, Integer type, Integer limit);
}
