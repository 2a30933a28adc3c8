package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

public interface DevicePresenter extends HealthDataView {
    void loadDevices();

    /**
     * Synchronous, so it returns on the caller's thread.
     */
    DeviceAdapterData getDeviceAdapter();

    /**
     * Loads the faces stored for the bound watch (the date is not part of the lookup); the result
     * comes back through onWatchFacesLoaded.
     */
    void loadWatchFace(String date);
}
