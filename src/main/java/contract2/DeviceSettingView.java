package contract2;

/**
 * The range setter takes typeUser then startTime; both are ints, so their order is unchecked.
 */
public interface DeviceSettingView extends HealthDataView {
    void setDeviceRange(int typeUser, int startTime);
    void setDeviceName(String sourceName);
}
