/*
 * Reads a mixed news feed and reports news clicks, both against full endpoint URLs handed to the
 * API methods. The feed request is built from the device language and country, the current user's
 * uid, a seconds timestamp and the local IP address. The click report is a JSON event body
 * carrying the clicked link.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.GlucoseApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsApiImpl extends HealthRepository implements GlucoseApi {

    public NewsApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryNews(int  offset, int  size) {

        String language = NumberUtils.getLanguage();
        String country = NumberUtils.getCountry();
        int userId=UserOperationManager.get().getUid();
        // Milliseconds are cut to whole seconds by integer division, e.g. 5,999 ms becomes 5.
        long timestamp = System.currentTimeMillis() / 1000;
        String localIp = AppUtils.getLocalIpAddress();
        new StringBuilder().append("ip:").append(localIp);
        String channel="YOUR_CHANNEL_ID";
        String category="Health";
        String userid = String.valueOf(userId);

        // Unlike postNewsClick, this Flowable is returned without
        // RxSchedulers.ioToMainTransformer(), so any thread switching is left to the caller.
        return getApi().getmixnews("https://innews.infohubnews.app/ad/mixnews",language,country,offset,size,channel,category,timestamp,userid,localIp);
    }

    @Override
    public Flowable postNewsClick(String url) {

        int userId=UserOperationManager.get().getUid();
        String country = NumberUtils.getCountry();
        JSONObject obj = new JSONObject();
        // The user id is sent as a string and country comes from NumberUtils at call time; a
        // JSONException is only printed and the partial body is still posted.
        try {
            obj.put("event", "click");
            obj.put("user_id", String.valueOf(userId));
            obj.put("type", "seq-news");
            obj.put("channel", "新闻渠道");
            obj.put("category", "none");
            obj.put("link", url);
            obj.put("country", country);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApi().newsClick("https://api2.infohubnews.app/v1/tracker",body).compose(RxSchedulers.ioToMainTransformer());

    }
}
