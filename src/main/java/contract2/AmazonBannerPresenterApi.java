package contract2;

public interface AmazonBannerPresenterApi extends HealthDataView {
    /**
     * Takes no arguments and returns void.
     */
    void loadBanners();
}
