package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;

import java.util.List;
import com.cylalia.lib_core.http.bean.VipConfig;

/**
 * Pay flow callbacks: loading, pending, done, cancel, retry and timeout each have their own
 * method.
 */
public interface PayResultView extends BaseDataView {
    void showPayLoading();
    void showPayCancel();
    void showVipOrder(VipOrderResult vipOrderResult);
    void showVipLoading();
    void showVipResult(VipOrderResult vipOrderResult);
    void showPayStatus(int status);
    void showVipRenew(VipOrderResult vipOrderResult);
    void showPayEmpty();
    void showTicketList(TicketResult ticketResult);
    void showVipTotal(VipTotal vipTotal);
    /**
     * Targets one position, unlike showVipOrder, which takes only the result.
     */
    void showVipOrderAt(int position, VipOrderResult vipOrderResult);
    void showPayRetry();
    void showPayDone();
    void showPayPending();
    void showPayState(PayState payState);
    void showPayTimeout();
    void showPayNotice();
    void showDialface(DialBean dialBean);
    void showGameOrder(SMGameOrder smGameOrder);
    void showOrderList(List<VipConfig> list);

    // The callbacks DialVIPFragment, VipActivity implement under these names.
    default void showOrderFailed() {
    }

    default void hidePayLoading() {
    }

    default void showPayResultCode(int code) {
    }


    default void showWxPayOrder(VipOrderResult vipOrderResult) {
    }

    default void showPayFailed() {
    }
}
