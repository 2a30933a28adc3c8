package contract2;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface GameApi extends RxModel {
    Flowable syncStateNew3(String json, int page);

    Flowable addOrderNew3(PayClassOrderRequest req);

    /**
     * getGameInfo and getGames take an identical parameter list.
     */
    Flowable getGameInfo(String json, int id, int page, int size);

    Flowable getGames(String json, int id, int page, int size);

    /**
     * id and size are boxed Integers and may be null, while page and l are primitive.
     */
    Flowable queryGameOrder2(String json, Integer id, Integer size, int page, int l);
}
