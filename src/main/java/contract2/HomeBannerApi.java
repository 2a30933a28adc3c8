package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

/**
 * Inherits from both WatchFaceApi and HealthDataApi. startDate is an int here.
 */
public interface HomeBannerApi extends WatchFaceApi {
    Flowable<BaseEntity> requestWatchFaceIndex(String data, int startDate, int pageNum);
    Flowable<BaseEntity> requestThemeHome(String data, int startDate, int pageNum);
    Flowable<BaseEntity> getBanners(String scope);
}
