package contract2;

public interface SettingsUpdateApi extends HealthDataView {
    /**
     * action and url are both String, so swapping them still compiles.
     */
    void updateSetting(String action, String url);
}
