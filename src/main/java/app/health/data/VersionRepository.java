/*
 * Asks the server about app updates by posting the app id, platform, language, source channel and
 * current version as JSON with the given token. The shared scheduler transformer is applied to the
 * result.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.AppConfig2;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.LoginApi;

public class VersionRepository extends BaseApiRepository implements LoginApi {
    public VersionRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable checkUpdateVersion2(String token, Integer app, String platform, String systemLang, String curVersion) {
        JSONObject json = new JSONObject();
        try {
            // app is a boxed Integer, so a null removes the "app" key instead of sending a null
            // value.
            json.put("app", app);
            json.put("platform", platform);
            json.put("lang", systemLang);
            // "from" starts as "gp" and is replaced with "cn" when AppConfig2.isChinaBuild is set.
            // put overwrites the key, so this default must stay before the check.
            json.put("from", "gp");
            json.put("version", curVersion);
            // The flag is read on every call, so the channel always matches the current value of
            // AppConfig2.isChinaBuild.
            if (AppConfig2.isChinaBuild) {
                json.put("from", "cn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());

        return getApiService().checkUpdateVersion(token, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
