/*
 * Game calls as an RxModel, each emitting a BaseEntity typed with its payload. They cover pay
 * state sync, order creation, one game's info, a paged game list and a paged order query.
 */
package contract2;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.util.List;

public interface GameApi extends RxModel {
    Flowable<BaseEntity<PayState>> syncStateNew3(String json, int page);

    Flowable<BaseEntity<PayClass>> addOrderNew3(PayClassOrderRequest req);

    /**
     * gameId, hasQr and channelId are all int, so a reordered call still compiles.
     */
    Flowable<BaseEntity<MySMGameInfo>> getGameInfo(String token, int gameId, int hasQr, int channelId);

    Flowable<BaseEntity<List<MySMGameInfo>>> getGames(String token, int type, int offset, int pageSize);

    /**
     * firmwareCode and deviceType are boxed Integers and may be null, while page and pageSize are primitive.
     */
    Flowable<BaseEntity<SMGameOrder>> queryGameOrder2(String token, Integer firmwareCode, Integer deviceType, int page, int pageSize);
}
