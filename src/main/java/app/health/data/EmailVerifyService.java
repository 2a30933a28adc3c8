/*
 * Sends and checks an email verification code through getApi(). sendAmzEmailCode posts the
 * merchant, shop, user, MAC address and email, and verifyAmzEmailCode posts the email with a code.
 * Both return Flowables on the io-to-main schedulers.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.DialfaceCreateApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class EmailVerifyService extends BaseApiRepository implements DialfaceCreateApi {
    public EmailVerifyService(Context context) {
        super(context);
    }

    @Override
    public Flowable sendAmzEmailCode(String token, long merchantId, long shopId, long userId, String macAddress, String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantId", merchantId);
            jsonObject.put("shopId", shopId);
            jsonObject.put("userId", userId);
            // The ids are longs and go in as numbers; a null macAddress or email removes that key
            // from the body rather than sending null.
            jsonObject.put("macAddress", macAddress);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , jsonObject.toString());
        return getApi().getAmzEmailCode(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable verifyAmzEmailCode(String token, String email, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            // Only email and code are sent; the token travels as a separate argument.
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , jsonObject.toString());
        return getApi().verifyAmzEmailCode(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
