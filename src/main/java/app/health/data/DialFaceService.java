/*
 * Queries watch faces from the server in several listings (new, hot, dynamic, paid, theme and the
 * caller's own) and posts a payment request, each as a thin call through getApi(). The 2-suffixed
 * variants add upgradable and editable filters that are passed straight through. One query reads
 * the local watch-face table instead of the network.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.DialfaceQueryApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getApi() query here passes through ioToMainTransformer, so callers subscribe without choosing
 * threads. queryDialfaceByType is the one exception.
 */
public class DialFaceService extends DialfaceRepository implements DialfaceQueryApi {
    public DialFaceService(Context context) {
        super(context);
    }

    @Override
    public Flowable queryDialface(String token, int page, int size) {
        // page and size are passed in the order queryDialfaceNew takes them, followed by a fixed
        // fourth argument of 100.
        return getApi().queryDialfaceNew(token, page, size,100).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryMyDialfaces(String token, int page, int size, boolean filter) {
        // The filter flag goes before page and size in the API call, which differs from this
        // method's parameter order.
        return getApi().queryMyWatchFaces(token, filter, page, size).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable payMyDialface(String token, String dialfaceId, int devicePlan, int number) {
        // Only devicePlan and number go in the JSON body; the dialfaceId travels as a separate
        // argument of payMyWatchFaces.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devicePlan);
            jsonObject.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApi().payMyWatchFaces(token, dialfaceId, requestBody).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryDialfaceDynamic(String token, int page, int size) {
        return getApi().queryDialfaceDynamic(token, page, size).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceDynamic2(String token, int page, int size,
                                          int upgradable, int editable) {
        // upgradable and editable are forwarded unchanged, with no validation here.
        return getApi().queryDialfaceDynamic2(token, page, size, upgradable, editable).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceHot(String token, int page, int size) {
        return getApi().queryDialfaceHot(token, page, size).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceHot2(String token, int page, int size,
                                      int upgradable, int editable) {
        return getApi().queryDialfaceHot2(token, page, size, upgradable, editable).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceNew2(String token, int page, int size,
                                      int upgradable, int editable) {
        return getApi().queryDialfaceNew2(token, page, size, upgradable, editable).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay(String token, int page, int size) {
        return getApi().queryDialfacePay(token, page, size).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfacePay2(String token, int page, int size,
                                      int upgradable, int editable) {
        return getApi().queryDialfacePay2(token, page, size, upgradable, editable).compose(RxSchedulers.ioToMainTransformer());
    }



    @Override
    public Flowable queryThemeDialface(int page, String token, int size, int sort) {
        // The parameters are forwarded in page, token, size, sort order, unlike the other queries
        // here where token comes first.
        return getApi().queryThemeDialface(page, token, size, sort).compose(RxSchedulers.ioToMainTransformer());


    }

    @Override
    public Flowable queryDialfaceByType(int page, int size, int sort) {
        // Reads from getLocalDb() on the calling thread and wraps the result, with no scheduler applied.
        // The last argument is fixed at 1.
        return Flowable.just(getLocalDb().watchFaceDao().query(page, size, sort, 1));
    }
}
