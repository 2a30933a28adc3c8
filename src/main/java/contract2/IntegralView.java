package contract2;

import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

import mvp.BaseView;

import java.util.List;

/**
 * Points screen callbacks. Each response type has its own show method, plus separate state signals
 * that take no arguments.
 */
public interface IntegralView extends BaseView {
    void showHomePage(IntegralHomePageResponse data);
    void showIntegralReceive(IntegralReceiveResponse data);
    void showStore(IntegralStoreResponse data);
    void showMine(IntegralMineResponse data);
    void showIntegralLog(IntegralLogResponse data);
    void showExchange(IntegralExchangeResponse data);
    void onIntegralRefresh();
    void onIntegralDone();
    void onIntegralError();
    void onIntegralCleared();
    void onIntegralSaved();
    /**
     * Takes an untyped List, unlike the typed response methods above.
     */
    void showIntegralList(List recipefoodlist);
    void onIntegralLoaded();
    void onIntegralEmpty();
    void onIntegralEnd();
}
