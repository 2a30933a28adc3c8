/*
 * Adds dial-market index, theme home and banner requests to WatchFaceApi; each yields an untyped
 * BaseEntity Flowable.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

/**
 * Inherits from both WatchFaceApi and HealthDataApi.
 */
public interface HomeBannerApi extends WatchFaceApi {
    Flowable<BaseEntity> requestWatchFaceIndex(String lang, int currentPage, int tabId);
    Flowable<BaseEntity> requestThemeHome(String token, int start, int end);
    Flowable<BaseEntity> getBanners(String scope);
}
