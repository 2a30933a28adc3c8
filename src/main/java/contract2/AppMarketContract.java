package contract2;

public interface AppMarketContract extends HealthDataView {
    void startDownload(String url);

    void loadAppList();
}
