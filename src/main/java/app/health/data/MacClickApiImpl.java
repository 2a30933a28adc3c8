/*
 * Uploads a click count for a MAC address: mac and count become a JSON body that is posted through
 * getApi().uploadMacClicks with the caller's token.
 */
package app.health.data;

import android.content.Context;

import io.reactivex.Flowable;

import contract2.AmazonBannerService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class MacClickApiImpl extends HealthRepository implements AmazonBannerService {

    public MacClickApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadMacClicks2(String token, String mac, int count) {

        JSONObject obj=new JSONObject ();
        // A JSONException is only printed, so the body is sent anyway; a null mac removes the
        // "mac" key rather than sending null.
        try {
            obj.put ("mac",mac);
            obj.put ("count",count);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        String json = obj.toString ();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().uploadMacClicks(token,body).compose(RxSchedulers.ioToMainTransformer());
    }
}
