package contract2;

/**
 * The page loader takes offset then size; both are ints, so their order is unchecked.
 */
public interface DeviceSettingView extends HealthDataView {
    void loadNews(int offset, int size);
    void reportNewsClick(String url);
}
