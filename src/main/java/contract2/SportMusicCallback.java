package contract2;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import mvp.BaseView;

import java.util.List;

public interface SportMusicCallback extends BaseView {
    void onMusicStart();

    void onMusicStop();

    /**
     * position is a bare int index.
     */
    void onMusicSelected(int position);

    void onGameInfo(MySMGameInfo info);

    /**
     * list is a raw List, unchecked at compile time.
     */
    void onMusicList(List list);

    void onMusicOrder(int position, VipOrderResult result);

    void onMusicEmpty();

    /**
     * Same signature as PayResultCallback.onPayState.
     */
    void onPayState(PayState state);

    void onGameOrder(SMGameOrder order);

    // The callbacks GameOrderActivity implement under these names.
    default void showGameList(List gameList) {
    }

    default void onError(int result) {
    }

    default void onRequestDone() {
    }

    default void onVipOrder(int result, VipOrderResult bean) {
    }
}
