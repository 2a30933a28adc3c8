package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

public interface DevicePresenter extends HealthDataView {
    void refreshDevice();

    /**
     * Synchronous, so it returns on the caller's thread.
     */
    DeviceAdapterData currentDeviceAdapter();
}
