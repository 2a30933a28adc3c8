/*
 * Fetches the discover section's content (index, tabs, actions, plans, courses, breathing, sleep
 * music and health introductions) from getApi(). Every call reads the current token from
 * UserOperationManager at call time, and every result goes through ioToMainTransformer. Requests
 * with a single id build a one-key JSONObject body, while requests taking a request bean are
 * serialized with Gson.
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import contract2.DiscoverApi2;

import com.cylalia.lib_core.tool.RxSchedulers;

public class DiscoverService extends HealthRepository implements DiscoverApi2 {
    public DiscoverService(Context context) {
        super(context);
    }

    /**
     * The JSON body for one request: a bean or a JsonObject as Gson writes it.
     */
    protected static RequestBody json(Object body) {
        // A new Gson is made per call, and a null body serializes to the JSON literal null.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(body));
    }


    @Override
    public Flowable queryDiscoverAll() {
        // queryDiscoverAll is backed by the queryDiscoverIndex endpoint and sends no body.
        return getApi().queryDiscoverIndex(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryDiscoverByRequest(DiscoverRequest request) {
        // The whole DiscoverRequest bean is serialized by Gson, so each non-null field becomes a
        // key; with Gson's default settings, fields left null are omitted.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , new Gson().toJson(request));
        return getApi().queryDiscover(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryBreathInfo(int id) {
        // The breath id is passed as a direct argument, not in a JSON body.
        return getApi().queryBreath(UserOperationManager.get().getToken(),
                id).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryActionRange(int startDate, int endDate) {
        // startDate and endDate are ints passed as given, followed by the fixed values 1 and 1000.
        return getApi().queryTabInfo(UserOperationManager.get().getToken(), startDate, endDate, 1, 1000).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable querySleepMusicInfo(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON key differs per endpoint: "id" here and in queryHealthIntroduceInfo, and "actionId",
            // "foundId" and "courseId" in the others.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            // A failed put leaves an empty object, so the request body is {} and the call is still
            // made.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().querySleepMusicInfo(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryAction(int actionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionId", actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // Only the actionId key is sent; the token goes as a separate argument.
        return getApi().queryAction(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryPlanInfo(int foundId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("foundId", foundId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().queryPlanInfo(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryHealthIntroduceInfo(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        // Uses the same one-key body shape as querySleepMusicInfo, sent to the
        // queryHealthIntroduceInfo endpoint.
        return getApi().queryHealthIntroduceInfo(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());

    }

    @Override
    public Flowable queryTab() {
        // queryTab takes only the token, whereas queryActionRange passes a date range to the
        // queryTabInfo endpoint.
        return getApi().queryTab(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryActionList(ActionRequest actionRequest) {
        // The ActionRequest bean is serialized the same way as DiscoverRequest above.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , new Gson().toJson(actionRequest));
        return getApi().queryActionList(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryCourseInfo(int courseId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent to the queryCourse endpoint.
            jsonObject.put("courseId", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApi().queryCourse(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDiscoverIndex2() {
        // Calls a second index endpoint with only the token.
        return getApi().queryDiscoverIndex2(UserOperationManager.get().getToken()).compose(RxSchedulers.ioToMainTransformer());
    }

}
