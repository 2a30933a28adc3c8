package contract2;

import presenter.BasePresenter2;

/**
 * IntegralPresenter's side of the points screens. Each query answers through IntegralView.
 */
public interface VibrationView extends BasePresenter2 {
    void exchangeGoods(long goodsId);
    void queryHomePage();
    void queryIntegralLog(int page, int size);
    void queryMineIntegral(int page, int size);
    void queryIntegralTasks();
    void receiveIntegral(int taskId);
    void queryStoreGoods(int page, int size);
}
