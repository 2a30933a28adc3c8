package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

public interface DevicePresenter extends HealthDataView {
    void loadDevices();

    /**
     * Synchronous, so it returns on the caller's thread.
     */
    DeviceAdapterData getDeviceAdapter();

    /**
     * Loads the bound watch's current face for the given day; the result comes back through
     * onWatchFacesLoaded.
     */
    void loadWatchFace(String date);
}
