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
 * Pay flow callbacks: each request's result and each request's failure have their own method.
 */
public interface PayResultView extends BaseDataView {
    default void showTicketListFailed() {
    }
    default void showGameOrderFailed() {
    }
    default void showVipOrder(VipOrderResult vipOrderResult) {
    }
    default void showDukPayOrderFailed(int payMethod) {
    }
    default void showVipRenew(VipOrderResult vipOrderResult) {
    }
    default void showVipTotalFailed() {
    }
    default void showTicketList(TicketResult ticketResult) {
    }
    default void showVipTotal(VipTotal vipTotal) {
    }
    /**
     * Targets one position, unlike showVipOrder, which takes only the result.
     */
    default void showVipOrderAt(int position, VipOrderResult vipOrderResult) {
    }
    default void showDialfaceFailed() {
    }
    default void showPayStateFailed() {
    }
    default void showWxPayOrderFailed() {
    }
    default void showPayState(PayState payState) {
    }
    default void showPaypalOrderFailed() {
    }
    default void showOrderListFailed() {
    }
    default void showDialface(DialBean dialBean) {
    }
    default void showGameOrder(SMGameOrder smGameOrder) {
    }
    default void showOrderList(List<VipConfig> list) {
    }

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

    // What DialfacePayPresenter reports, passed on under the names VipActivity implements.
    default void showVipResult(VipOrderResult vipOrderResult) {
        showWxPayOrder(vipOrderResult);
    }

    default void showAlipayOrderFailed() {
        showPayFailed();
    }
}
