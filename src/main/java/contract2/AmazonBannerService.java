package contract2;

import io.reactivex.Flowable;

public interface AmazonBannerService extends HealthDataApi {
    /**
     * Two Strings, then page.
     */
    Flowable uploadMacClicks2(String json1, String json2, int page);
}
