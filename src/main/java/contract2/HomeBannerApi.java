package contract2;

import io.reactivex.Flowable;

/**
 * Inherits from both WatchFaceApi and HealthDataApi. startDate is an int here.
 */
public interface HomeBannerApi extends WatchFaceApi {
    Flowable requestWatchFaceIndex(String data, int startDate, int pageNum);
    Flowable requestThemeHome(String data, int startDate, int pageNum);
    Flowable getBanners(String scope);
}
