package contract2;

public interface AppMarketContract extends HealthDataView {
    void installApp(String text);

    void loadAppList();
}
