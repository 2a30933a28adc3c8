/*
 * Reports watch-face installs to the server and saves watch faces locally. Both report methods
 * build a JSON body with the device plan, number, watch-face id and key, a fixed source, the app
 * version and the language, and post it with the device MAC to dialInstallSucceedUpload. Only
 * reportDialInstall adds the theme fields. The class is abstract, so it is used through subclasses
 * such as DialfaceUploadRepository.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.WatchFaceApi;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DialfaceRepository extends HealthRepository implements WatchFaceApi {
    public DialfaceRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable reportDialInstall(String mac, int devPlan, int deviceFunction, long posIndex, String wfKey, int themeStyle, String themeNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devPlan);
            // deviceFunction goes out under "number", posIndex under "watchFaceId" and wfKey under
            // "watchFaceNo".
            jsonObject.put("number", deviceFunction);
            jsonObject.put("watchFaceId", posIndex);
            jsonObject.put("watchFaceNo", wfKey);
            // themeStyle is sent as "themeId".
            jsonObject.put("themeId", themeStyle);
            jsonObject.put("themeNo", themeNo);
            jsonObject.put("source", "Android");
            // The version and language are read when the method is called.
            jsonObject.put("version", AppConfig2.appVersionName);
            jsonObject.put("lang", NumberUtils.getLanguage());
        } catch (JSONException e) {
            // A failed put is only printed, and whatever was added before it is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().dialInstallSucceedUpload(mac, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable saveWatchFace(WatchFaceData watchFaceData) {
        // The insert runs as soon as saveWatchFace is called, not on subscription, and the emitted
        // true does not depend on what the insert did.
        getDatabase().watchFaceDao().insert(watchFaceData);
        return Flowable.just(true);
    }

    @Override
    public Flowable reportDialInstallNoTheme(String mac, int devPlan, int deviceFunction, long posIndex, String wfKey) {
        // Same body and endpoint as reportDialInstall, without themeId and themeNo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicePlan", devPlan);
            jsonObject.put("number", deviceFunction);
            jsonObject.put("watchFaceId", posIndex);
            jsonObject.put("watchFaceNo", wfKey);
            jsonObject.put("source", "Android");
            jsonObject.put("version", AppConfig2.appVersionName);
            jsonObject.put("lang", NumberUtils.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().dialInstallSucceedUpload(mac, body).compose(RxSchedulers.ioToMainTransformer());
    }
}
