/*
 * Loads banner and list data, forwarding each argument unchanged to getApi() and composing the
 * result with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.ThemeQueryApi;

import com.cylalia.lib_core.tool.RxSchedulers;

public class PlayingApiImpl extends BaseApiRepository implements ThemeQueryApi {

    public PlayingApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryPlayingBanner(String key) {
        // key is passed unchanged as the banner query argument.
        return getApi().queryPalyingBanner(key).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryPlayingList(String url, int type, int page) {
        // url, type and page go to queryPalyingList unchanged, so the caller supplies the address
        // to read from.
        return getApi().queryPalyingList(url, type, page).compose(RxSchedulers.ioToMainTransformer());
    }
}
