/*
 * Exchanges an authorization code for an access token. It posts the client id, client secret, code
 * and grant type as JSON to an external OAuth token URL through getApi().externalLinks.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.DialfaceDetailApi;

import com.cylalia.lib_core.tool.AppConfig2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StravaAuthService extends BaseApiRepository implements DialfaceDetailApi {
    public StravaAuthService(Context context) {
        super(context);
    }

    @Override
    public Flowable requestStravaToken(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", AppConfig2.stravaClientId);
            jsonObject.put("client_secret", AppConfig2.stravaClientSecret);
            jsonObject.put("code", code);
            jsonObject.put("grant_type", "authorization_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The full external URL is passed instead of a base-API path, and no ioToMainTransformer
        // is applied, so the caller chooses the threads.
        return getApi().externalLinks("https://www.strava.com/api/v3/oauth/token",
                requestBody);
    }
}
