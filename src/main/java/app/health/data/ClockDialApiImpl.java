/*
 * Fetches clock-dial data from the server, either the dial groups for a token or the dials inside
 * one group by its id. Each call is passed straight to getApi() and composed with
 * RxSchedulers.ioToMainTransformer(), with no local state or caching between the two.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.PasswordApi;

import com.cylalia.lib_core.tool.RxSchedulers;

public class ClockDialApiImpl extends BaseApiRepository implements PasswordApi {

    public ClockDialApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable findClockDialGroup2(String token) {
        return getApi().findClockDialGroup(token).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable findClockDialByGroupId2(String token, Long nStr) {

        return getApi().findClockDialByGroupId(token, nStr).compose(RxSchedulers.ioToMainTransformer());
    }

}
