package data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BaseApiRepository;

import contract2.DiscoverItemApi;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Health introduction articles of the discover page: a page of them (their titles) for a request,
 * and one article whole by its id.
 */
public class DiscoverItemApiImpl extends BaseApiRepository implements DiscoverItemApi {

    public DiscoverItemApiImpl(Context context) {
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
        return getApi().queryDiscoverItemInfo(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDiscoverItem(DiscoverItemRequest discoverItemRequest) {
        // Gson writes the whole request, so its field names (currentPage, pageSize, foundId, type)
        // become the JSON keys; an unset foundId or type is left out.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(discoverItemRequest));
        return getApi().queryDiscoverItem(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
