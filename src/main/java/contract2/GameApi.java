package contract2;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import base.RxModel;

import io.reactivex.Flowable;

public interface GameApi extends RxModel {
    Flowable queryGameOrder(String json, int page);

    Flowable createGameOrder(PayClassOrderRequest req);

    /**
     * getGameInfo and getGames take an identical parameter list.
     */
    Flowable getGameInfo(String json, int id, int page, int size);

    Flowable getGames(String json, int id, int page, int size);

    /**
     * id and size are boxed Integers and may be null, while page and l are primitive.
     */
    Flowable queryGameRecords(String json, Integer id, Integer size, int page, int l);
}
