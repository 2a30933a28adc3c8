package contract2;

public interface SettingsUpdateApi extends HealthDataView {
    /**
     * key and value are both String, so swapping them still compiles.
     */
    void updateSetting(String key, String value);
}
