/*
 * Looks up device logos by key through the remote API; it extends BaseApiRepository and uses no
 * local database. The returned Flowable is composed with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.KeyQueryApi;

import base.BaseApiRepository;

import io.reactivex.Flowable;

public class DeviceLogoRepository extends BaseApiRepository implements KeyQueryApi {
    public DeviceLogoRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryDeviceLogos(String key) {
        return getApiService().findDeviceLogo(key).compose(RxSchedulers.ioToMainTransformer());
    }
}
