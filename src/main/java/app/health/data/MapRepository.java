/*
 * Asks the server to generate an offline map file for a bounding box and device, posting the
 * parameters as a JSON body to generateMapFile with the caller's token. The Flowable is composed
 * with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.OfflineMapApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRepository extends BaseApiRepository implements OfflineMapApi {
    public MapRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable generateOfflineMap(String token, int type, double startX, double startY, double endX, double endY, String deviceId,
                                       String devicePlan, String deviceFunction, long currentTime, double reqStartX, double reqStartY) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // The box goes out as startX to minLongitude, startY to minLatitude, endX to
            // maxLongitude and endY to maxLatitude.
            jsonObject.put("minLongitude", startX);
            jsonObject.put("minLatitude", startY);
            jsonObject.put("maxLongitude", endX);
            jsonObject.put("maxLatitude", endY);
            jsonObject.put("deviceUuid", deviceId);
            // devicePlan is sent as "manufacturer" and deviceFunction as "model", both as strings.
            jsonObject.put("manufacturer", devicePlan);
            jsonObject.put("model", deviceFunction);
            // currentTime is sent under the key "reservedStorage".
            jsonObject.put("reservedStorage", currentTime);
            // Here the X value goes to a latitude key: reqStartX is sent as "locationLat" and
            // reqStartY as "locationLon".
            jsonObject.put("locationLat", reqStartX);
            jsonObject.put("locationLon", reqStartY);
        } catch (JSONException e) {
            // A failed put is only printed, and the partly filled body is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        return getApiService().generateMapFile(token, body).compose(RxSchedulers.ioToMainTransformer());
    }
}
