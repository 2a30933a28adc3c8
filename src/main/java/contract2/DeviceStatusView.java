package contract2;

import presenter.BasePresenter2;

/**
 * Status and battery level arrive together in one update.
 */
public interface DeviceStatusView extends BasePresenter2 {
    void updateDeviceStatus(int status, int battery);

    /**
     * Same parameter list as DeviceStatusApi.queryDeviceStatus.
     */
    void onDeviceStatus(int page, int size, Integer type, Integer limit);
}
