/*
 * Wraps the game-store endpoints: paged game lists, one game's details, order creation,
 * payment-state sync and paged order history. Methods that take a token forward it, while the
 * order and sync calls read it from UserOperationManager. Each result is composed with
 * RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.GameApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GameApiImpl extends HealthRepository implements GameApi {

    public GameApiImpl(Context context) {
        super(context);
    }

    /**
     * type, offset and pageSize are forwarded unchanged; no bounds check is done here.
     */
    @Override
    public Flowable getGames(String token, int type, int offset, int pageSize) {
        return getApi().getGames(token, type, offset, pageSize).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Posts {"outTradeNo", "payType"} to syncStateNew, the same body
     * WatchFaceApiImpl.syncStateNew2 and VipOrderApiImpl.queryPayHistory build; a failed put is
     * only printed and a null tradeNo drops its key.
     */
    @Override
    public Flowable syncStateNew3(String tradeNo, int type) {
        // Create a JSON object to represent the request body
        JSONObject obj = new JSONObject();
        try {
            obj.put("outTradeNo", tradeNo);
            obj.put("payType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Create the RequestBody directly without Gson
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());

        // Use the API to send the request
        return getApi().syncStateNew(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable addOrderNew3(PayClassOrderRequest requestBody) {

        // Gson serializes the PayClassOrderRequest as is; the body and endpoint match
        // VipOrderApiImpl.createClassOrder and WatchFaceApiImpl.addOrderNew2.
        RequestBody req= RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(requestBody));
        return getApi().addOrderNew(UserOperationManager.get().getToken(), req).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getGameInfo(String token, int gameId, int hasQr, int channelId) {
        return getApi().getGameInfo(token,gameId,hasQr,channelId).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryGameOrder2(String token,Integer firmwareCode,Integer deviceType, int page, int pageSize) {
        return getApi().queryGameOrder(token, deviceType, firmwareCode, page, pageSize).compose(RxSchedulers.ioToMainTransformer());
    }
}
