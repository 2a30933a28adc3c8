package contract2;

public interface AmazonBannerPresenterApi extends HealthDataView {
    /** Uploads the stored banner click count, at most once a day. */
    void uploadBannerClicks();

    // Requested by HealthFragment; the results come back through its onResponse* callbacks.
    void requestTemperatureList(int days);

    void requestBloodList(int days);

    void requestWeightData();

    void loadLatestHeart();

    void loadLatestSleep();

    void requestBanner(String token, String language, int versionCode, int deviceType);
}
