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
 * Declares only queryAuthToken beyond the constructor.
 */
public class AppVersionService extends HealthRepository implements AuthApi {

    public AppVersionService(Context context) {
        super(context);
    }

    @Override
    public Flowable queryAuthToken(String accessToken, Integer currentVersion, String system, String appName, String appId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys don't follow the parameter names: currentVersion goes out as "app", appName as
            // "lang" and appId as "version".
            jsonObject.put("app", currentVersion);
            jsonObject.put("platform", system);
            jsonObject.put("lang", appName);
            // put replaces an existing key, so this default of "gp" becomes "cn" below when
            // isChinaVersion is set. Keep the override after this line.
            jsonObject.put("from", "gp");
            jsonObject.put("version", appId);
            if (AppConfig2.isChinaVersion){
                jsonObject.put("from", "cn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().checkUpdateVersion(accessToken, requestBody).compose(RxSchedulers.ioToMainTransformer());

    }
}
