/*
 * Fetches one page of the app list: token, page and pageSize go straight to getApi().queryApps,
 * and the result is composed with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import io.reactivex.Flowable;

import contract2.LoginApi2;

import com.cylalia.lib_core.tool.RxSchedulers;

public class AppListApiImpl extends HealthRepository implements LoginApi2 {

    public AppListApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryApps(String token, String key, int page, int pageSize) {


        return getApi().queryApps(token, page, pageSize).compose(RxSchedulers.ioToMainTransformer());
    }
}
