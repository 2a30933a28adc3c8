package data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BaseApiRepository;

import contract2.DiscoverApi;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sleep music of the discover page: the list under one discover entry (foundId), and one piece
 * with its audio by id.
 */
public class DiscoverRepository extends BaseApiRepository implements DiscoverApi {

    public DiscoverRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryDiscoverPage(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().querySleepMusicInfo(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDiscoverItems(DiscoverItemRequest req) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(req));
        return getApi().querySleepMusicList(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
