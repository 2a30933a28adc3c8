package contract2;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import presenter.BasePresenter2;

public interface IGamePayPresenter extends BasePresenter2 {
    void loadGames(int page);

    void loadGameInfo(int gameNo);

    void loadGameOrders(int page, int pageSize);

    void queryPayState(String orderId, int payMethod);

    void requestPayClass(PayClassOrderRequest payClassOrderRequest);
}
