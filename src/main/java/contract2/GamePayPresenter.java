package contract2;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import presenter.BasePresenter2;

public interface GamePayPresenter extends BasePresenter2 {
    void payGame(String json, int type);

    void payClass(PayClassOrderRequest req);

    void onGameRecharge(int page, int size);

    /**
     * Selection and removal both take a bare int index.
     */
    void onGameSelected(int index);

    void onGameRemoved(int index);
}
