/*
 * Passes home-screen requests for banners, themed listings and the watch-face index straight to
 * the API service with their arguments unchanged. The shared scheduler transformer is applied to
 * each result. Because the class extends DialfaceRepository, callers also get that class's
 * watch-face operations from the same object.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.HomeBannerApi;

import io.reactivex.Flowable;

/**
 * 首页内容相关仓库封装
 */
public class HomeContentRepository extends DialfaceRepository implements HomeBannerApi {

    public HomeContentRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable getBanners(String lang) {
        return getApiService().getBanners(lang)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable requestThemeHome(String token, int start, int end) {
        // start and end are forwarded as given, with no range check or ordering applied here.
        return getApiService().requestThemeHome(token, start, end)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable requestWatchFaceIndex(String lang, int currentPage, int tabId) {
        return getApiService().requestWatchFaceIndex(lang, currentPage, tabId)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
