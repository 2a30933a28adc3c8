/*
 * Wraps three track calls: searching tracks, and liking or unliking a single track. Each call
 * builds a small JSON body and sends it as UTF-8 JSON through the API service, then applies the
 * shared scheduler transformer. The token is not a parameter; it is read from the
 * UserOperationManager singleton at the moment of each call, so it reflects whoever is logged in
 * then.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.ProductApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class SportTrackRepository extends BaseApiRepository implements ProductApi {

    public SportTrackRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable searchTracks(String key, String location, Integer sportType, int page, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("keyword", key);
            json.put("prop", location);
            // Results are always requested in descending order on the field named by location,
            // which is sent as "prop". Page and pageSize pass through unchanged.
            json.put("order", "DESC");
            json.put("currentPage", page);
            json.put("pageSize", pageSize);
            new StringBuilder().append("sportType:").append(sportType);
            // sportType is a boxed Integer, and org.json's put with a null value removes the key,
            // so a null sportType sends no sportType field at all.
            json.put("sportType", sportType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().sportTracksFindTracks(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable likeTrack(int trackId) {
        JSONObject json = new JSONObject();
        try {
            // Like and unlike build identical bodies; only the endpoint called below differs.
            json.put("trackId", trackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().sportTracksLikes(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable unlikeTrack(int trackId) {
        JSONObject json = new JSONObject();
        try {
            json.put("trackId", trackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().sportTracksNoLikes(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
