/*
 * Payment and VIP callbacks; every method has a default body, so an implementer overrides only the
 * ones it needs. All are empty except showVipResult and showVipLoading, which forward to other
 * callbacks in this interface.
 */
package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;

import java.util.List;
import com.cylalia.lib_core.http.bean.VipConfig;

public interface PayResultView extends BaseDataView {
    /**
     * showPayLoading and hidePayLoading form a pair, but nothing here enforces calling them in
     * order.
     */
    default void showPayLoading() {
    }
    default void showPayCancel() {
    }
    default void showVipOrder(VipOrderResult vipOrderResult) {
    }
    /**
     * showPayStatus and showPayResultCode each take a bare int, and this interface gives no
     * meaning to its values.
     */
    default void showPayStatus(int status) {
    }
    default void showVipRenew(VipOrderResult vipOrderResult) {
    }
    default void showPayEmpty() {
    }
    default void showTicketList(TicketResult ticketResult) {
    }
    default void showVipTotal(VipTotal vipTotal) {
    }
    /**
     * Carries an int position alongside the order result.
     */
    default void showVipOrderAt(int position, VipOrderResult vipOrderResult) {
    }
    default void showPayRetry() {
    }
    default void showPayDone() {
    }
    default void showPayPending() {
    }
    default void showPayState(PayState payState) {
    }
    default void showPayTimeout() {
    }
    default void showPayNotice() {
    }
    default void showDialface(DialBean dialBean) {
    }
    default void showGameOrder(SMGameOrder smGameOrder) {
    }
    /**
     * Takes a typed List of VipConfig, unlike the raw Lists in the other contracts.
     */
    default void showOrderList(List<VipConfig> list) {
    }

    // The callbacks DialVIPFragment, VipActivity implement under these names.
    default void showOrderFailed() {
    }

    default void hidePayLoading() {
    }

    default void showPayResultCode(int code) {
    }


    /**
     * Default target of showVipResult, so overriding this alone also handles results passed to
     * showVipResult.
     */
    default void showWxPayOrder(VipOrderResult vipOrderResult) {
    }

    default void showPayFailed() {
    }

    // What DialfacePayPresenter reports, passed on under the names VipActivity implements.
    default void showVipResult(VipOrderResult vipOrderResult) {
        showWxPayOrder(vipOrderResult);
    }

    default void showVipLoading() {
        showPayFailed();
    }
}
