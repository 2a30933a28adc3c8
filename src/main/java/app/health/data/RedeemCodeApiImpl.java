/*
 * Posts a redeem-code query: codes, plan, number and mac become one JSON body. That body is sent
 * through getApi().getRedeemCodeResult with the caller's token and composed with
 * RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.AmazonFeedbackQueryApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class RedeemCodeApiImpl extends BaseApiRepository implements AmazonFeedbackQueryApi {

    public RedeemCodeApiImpl(Context context) {
        super(context);
    }


    /**
     * 查询兑换码
     */
    @Override
    public Flowable queryRedeemCode(String token, int plan, int number, String mac, String codes){

        // plan is sent as "devicePlan" and mac as "macAddress".
        JSONObject obj=new JSONObject ();
        // A JSONException is only printed, so the request still goes out; a null codes or mac
        // value leaves its key out of the body.
        try {
            obj.put ("codes",codes);
            obj.put ("devicePlan",plan);
            obj.put ("number",number);
            obj.put ("macAddress",mac);
        } catch (JSONException e) {
            e.printStackTrace ();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString ());

        return getApi().getRedeemCodeResult(token,body).compose(RxSchedulers.ioToMainTransformer());
    }
}
