/*
 * Fetches theme data for a token from getApi(). queryThemeMineDetail calls the queryTheme
 * endpoint, and queryThemeMine fetches one page of queryThemeMine results by page and size.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.ThemeMineApi;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * Extends BaseApiRepository, not HealthRepository. Both calls go through getApi() and come back via
 * ioToMainTransformer.
 */
public class ThemeService extends BaseApiRepository implements ThemeMineApi {
    public ThemeService(Context context) {
        super(context);
    }

    @Override
    public Flowable queryThemeMineDetail(String token) {
        // No page arguments are sent here, only the token.
        return getApi().queryTheme(token).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryThemeMine(String token, int page, int size) {
        return getApi().queryThemeMine(token, page, size).compose(RxSchedulers.ioToMainTransformer());
    }
}
