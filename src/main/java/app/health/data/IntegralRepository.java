/*
 * Calls the server's points endpoints: store listing, home page, earned items, tabs, log, mission
 * reward claim and exchange. Each call reads the token from UserOperationManager when it is made.
 * The five read calls pass their arguments straight to getApiService, while the claim and exchange
 * wrap one id in a JSON body and compose the result with RxSchedulers.ioToMainTransformer().
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DataStatisticsApi;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分
 */
public class IntegralRepository extends BaseApiRepository implements DataStatisticsApi {
    public IntegralRepository(Context context) {
        super(context);
    }

    /**
     * 积分商城
     *
     * @param pageNum
     * @param pageSize
     * @param point
     * @param isCollect
     * @return
     */
    @Override
    public Flowable getIntegralStore(int pageNum, int pageSize, int point, int isCollect) {
        // Returned as getApiService gives it, without ioToMainTransformer, so any scheduling is
        // left to the caller.
        return getApiService().queryIntegralStore(UserOperationManager.get().getToken(), pageNum, pageSize, point, isCollect);
    }

    /**
     * 积分首页
     *
     * @param pageNum
     * @param pageSize
     * @param isAsc
     * @return
     */
    @Override
    public Flowable getIntegralHomePage(int pageNum, int pageSize, boolean isAsc) {
        // isAsc is passed through unchanged to set the sort direction of the page.
        return getApiService().queryIntegralHomePage(UserOperationManager.get().getToken(), pageNum, pageSize, isAsc);
    }

    /**
     * 任务积分领取
     */
    @Override
    public Flowable receiveMissionPoints(int taskNo) {
        JSONObject object = new JSONObject();
        try {
            // taskNo is sent under the key "missionId".
            object.put("missionId", taskNo);
        } catch (JSONException e) {
            // A failed put is only printed, and an empty object is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());

        return getApiService().pointReceive(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * 积分我的获得
     *
     * @param pageNum
     * @param pageSize
     * @param category
     * @param type
     * @return
     */
    @Override
    public Flowable getIntegralMineCard(int pageNum, int pageSize, int category, int type) {
        // Like the other read calls, no scheduler transformer is applied.
        return getApiService().queryIntegralMineCard(UserOperationManager.get().getToken(), pageNum, pageSize, category, type);
    }

    /**
     * 头部tabs
     *
     * @return
     */
    @Override
    public Flowable getIntegralTabs() {
        // Takes only the token and has no paging.
        return getApiService().queryTab(UserOperationManager.get().getToken());
    }

    /**
     * 积分日志
     *
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    public Flowable getIntegralLog(int pageNum, int pageSize) {
        // Paged by pageNum and pageSize, returned without ioToMainTransformer.
        return getApiService().queryIntegralLog(UserOperationManager.get().getToken(), pageNum, pageSize);
    }

    /**
     * 积分兑换
     *
     * @param pointShopId
     * @return
     */
    @Override
    public Flowable exchangeIntegral(long pointShopId) {
        JSONObject object = new JSONObject();
        try {
            // pointShopId is sent under the key "id".
            object.put("id", pointShopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());

        // Composed with ioToMainTransformer, as with receiveMissionPoints.
        return getApiService().integralExchange(UserOperationManager.get().getToken(), body).compose(RxSchedulers.ioToMainTransformer());
    }
}
