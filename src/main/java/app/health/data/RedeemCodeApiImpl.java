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
    public Flowable queryAmzFeedback(String token, int plan, int amout, String code, String codes){

        // Keys differ from the parameter names: amout is sent as "number" and code as
        // "macAddress". codes keeps its name.
        JSONObject obj=new JSONObject ();
        try {
            obj.put ("codes",codes);
            obj.put ("devicePlan",plan);
            obj.put ("number",amout);
            obj.put ("macAddress",code);
        } catch (JSONException e) {
            e.printStackTrace ();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString ());

        // The caller supplies the token. Nothing is read from UserOperationManager here.
        return getApi().getRedeemCodeResult(token,body).compose(RxSchedulers.ioToMainTransformer());
    }
}
