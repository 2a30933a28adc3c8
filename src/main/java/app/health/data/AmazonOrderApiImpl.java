/*
 * Sends an order-verification request: the merchant id, shop id and order id go into one JSON
 * body. That body is posted through getApi().verifyAmzOrder with the caller's token, and the
 * resulting Flowable is composed with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.QueryApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class AmazonOrderApiImpl extends BaseApiRepository implements QueryApi {

    public AmazonOrderApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryRangeData(String token, long amzMerchantId, long amzShopId, String orderId) {

        JSONObject obj=new JSONObject ();
        // A JSONException is only printed, so the request still goes out with whatever keys were
        // added; a null orderId leaves that key out of the body.
        try {
            obj.put ("amzMerchantId",amzMerchantId);
            obj.put ("amzShopId",amzShopId);
            obj.put ("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        String json = obj.toString ();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        return getApi().verifyAmzOrder(token,body).compose(RxSchedulers.ioToMainTransformer());
    }
}
