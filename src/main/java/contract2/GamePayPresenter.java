/*
 * Extends IGamePayPresenter with five empty default hooks, so an implementer overrides only the
 * ones it serves.
 */
package contract2;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import presenter.BasePresenter2;

public interface GamePayPresenter extends IGamePayPresenter {
    default void payGame(String json, int type) {
    }

    default void payClass(PayClassOrderRequest req) {
    }

    default void onGameRecharge(int page, int size) {
    }

    default void onGameSelected(int index) {
    }

    default void onGameRemoved(int index) {
    }
}
