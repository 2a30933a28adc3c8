/*
 * Game, music and payment outcomes that a BaseView screen can receive, all empty defaults so it
 * overrides only what it handles. Order, pay-state and VIP-order results come as typed objects,
 * while list results are raw Lists.
 */
package contract2;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import mvp.BaseView;

import java.util.List;

public interface SportMusicCallback extends BaseView {
    default void onGameLoadFailed() {
    }

    default void onGameOrderFailed() {
    }

    default void onMusicSelected(int position) {
    }

    default void onGameInfo(MySMGameInfo info) {
    }

    default void onMusicList(List list) {
    }

    /**
     * onMusicOrder and onVipOrder share the same int plus VipOrderResult shape.
     */
    default void onMusicOrder(int position, VipOrderResult result) {
    }

    default void onMusicEmpty() {
    }

    default void onPayState(PayState state) {
    }

    default void onGameOrder(SMGameOrder order) {
    }

    // The callbacks GameOrderActivity implement under these names.
    default void showGameList(List gameList) {
    }

    default void onError(int result) {
    }

    default void onRequestDone() {
    }

    default void onVipOrder(int result, VipOrderResult bean) {
    }


    default void onPayStateError() {
    }

    default void onPayInfo(int value, VipOrderResult vipOrderResult) {
    }

    default void onPayClassError(int value) {
    }

    // What GamePayPresenter reports, passed on under the name the game list screens implement.
    default void onGames(List<MySMGameInfo> list) {
        // The List<MySMGameInfo> goes on unchanged to showGameList, whose raw List parameter drops
        // the element type.
        showGameList(list);
    }
}
