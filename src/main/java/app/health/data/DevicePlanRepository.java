/*
 * Packs a device-plan flag and a point total into a JSON body and posts it with the token and
 * language through the API service's order-payment call. The shared scheduler transformer is
 * applied before the result is returned.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import contract2.AmazonApi;

import com.cylalia.lib_core.tool.RxSchedulers;

public class DevicePlanRepository extends BaseApiRepository implements AmazonApi {
    public DevicePlanRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryAmazonOrders(String lang, String token, int isUserVip, int totalIntegral) {
        JSONObject json = new JSONObject();
        try {
            json.put("devicePlan", isUserVip);
            json.put("number", totalIntegral);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        // The token goes before the language here, the reverse of this method's own parameter
        // order.
        return getApiService().payMyOrders(token, lang, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
