/*
 * Builds a JSON body from the app, platform, language and version fields and posts it with the
 * token to the checkUpdateVersion endpoint. The returned Flowable is switched by
 * ioToMainTransformer.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.AuthApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares only checkUpdateVersion beyond the constructor.
 */
public class AppVersionService extends HealthRepository implements AuthApi {

    public AppVersionService(Context context) {
        super(context);
    }

    @Override
    public Flowable checkUpdateVersion(String token, Integer app, String platform, String lang, String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", app);
            jsonObject.put("platform", platform);
            jsonObject.put("lang", lang);
            // JSONObject.put replaces an existing key, so this default is overwritten below when
            // AppConfig2.isChinaVersion is set.
            jsonObject.put("from", "gp");
            jsonObject.put("version", version);
            if (AppConfig2.isChinaVersion){
                jsonObject.put("from", "cn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().checkUpdateVersion(token, requestBody).compose(RxSchedulers.ioToMainTransformer());

    }
}
