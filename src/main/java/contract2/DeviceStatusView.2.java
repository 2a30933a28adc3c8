package contract2;

public interface DeviceStatusView extends HealthDataView {
    /**
     * Same parameter list as DeviceStatusApi.queryDeviceStatus.
     */
    void onDeviceStatus(int page, int size, Integer type, Integer limit);
}
