/*
 * Payment, VIP and dial-install outcomes that a dial detail screen can receive, all empty defaults
 * on BaseView so a screen overrides only what it shows. The last group translates presenter
 * results into these screen names. Payment info goes to the channel hook, failures go to the
 * pay-failed or retry hooks, and a downloaded file goes to onPushStart. Overloads such as
 * onPayError(String) and onPayError(int, int) are separate methods, and the argument types pick
 * which one runs.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import mvp.BaseView;

public interface PayResultCallback extends BaseView {
    default void onPayError(String msg) {
    }

    default void onPayCancelled() {
    }

    default void onPayPending() {
    }

    default void onPayInProgress() {
    }

    default void onPayTimeout() {
    }

    default void onPayRetry() {
    }

    default void onPayStatus(int status) {
    }

    default void onWatchFaceBought(WatchFaceData data) {
    }

    default void onVipStart() {
    }

    default void onVipError(String msg) {
    }

    default void onVipEnd() {
    }

    default void onPayClosed() {
    }

    default void onPayStarted() {
    }

    default void onVipOrder(int position, VipOrderResult result) {
    }

    default void onVipSuccess() {
    }

    default void onVipFailed() {
    }

    default void onVipProgress(int total, int count) {
    }

    default void onVipCancelled() {
    }

    default void onPayFinished() {
    }

    default void onPayTicket(PayTicketResponse resp) {
    }

    default void onAliPay(AliPayInfo info) {
    }

    default void onWxPay(WXPayInfo info) {
    }

    default void onPayState(PayState state) {
    }

    default void onDialBought(DialBean dial) {
    }

    // The callbacks DialDetailsActivity2, DialDetailsActivity implement under these names.
    default void onLoading() {
    }

    default void onNoData() {
    }

    default void onProgressChanged(int current, int progress) {
    }

    default void onDialListEmpty() {
    }

    default void onWatchFaceLoaded(WatchFaceData watchFace) {
    }

    default void onDownloadProgress(final int progress) {
    }

    default void onDownloadFailed() {
    }

    default void onPushStart(final String filePath) {
    }

    default void onPushEnd() {
    }

    default void onDataLoadStart() {
    }

    default void onDataLoadEnd() {
    }

    default void onRetryLater() {
    }

    default void onRetryPay() {
    }

    default void onUnfinishedOrder() {
    }

    default void onPayFailed2() {
    }

    default void onPayFailed() {
    }

    default void onPayRejected() {
    }

    default void onPayQueryResult(String s) {
    }

    default void onPayResult(String state) {
    }

    /**
     * This overload is distinct from onPayError(String), so overriding one leaves the other empty.
     */
    default void onPayError(int type, int errCode) {
    }

    default void onPaymentStarted() {
    }

    default void onPushFinished() {
    }

    default void onDialogDismiss() {
    }

    default void onVipOrderCanceled() {
    }

    default void onLoadComplete() {
    }

    default void onLoadError() {
    }

    default void onDeviceDisconnected() {
    }

    default void showEmpty() {
    }

    // The callbacks DialPayPresenter implement under these names.
    default void onPayClassFailed(int value, int value2) {
    }

    /**
     * onPayParams and onVipOrder share the same int plus VipOrderResult shape.
     */
    default void onPayParams(int value, VipOrderResult vipOrderResult) {
    }

    default void onTokenValid() {
    }

    default void onTokenInvalid() {
    }


    default void onWatchFaceUploadFailed() {
    }

    default void onPayStateFailed() {
    }


    default void onWatchFaceFailed() {
    }

    // What DialPayPresenter reports, passed on under the names the dial detail screens implement.
    default void onAliPayInfo(AliPayInfo aliPayInfo) {
        // The payload passes unchanged to onAliPay.
        onAliPay(aliPayInfo);
    }

    default void onWxPayInfo(WXPayInfo wXPayInfo) {
        // The payload passes unchanged to onWxPay.
        onWxPay(wXPayInfo);
    }

    default void onAliPayFailed() {
        // This failure maps to onPayFailed while onWxPayFailed maps to onPayFailed2, so a screen
        // can tell the two channels apart.
        onPayFailed();
    }

    default void onWxPayFailed() {
        onPayFailed2();
    }

    default void onOrderError() {
        // An order error is reported to the screen as an unfinished order.
        onUnfinishedOrder();
    }

    default void onPayStatusFailed() {
        // A status failure asks for a retry under two names, with onRetryPay called first.
        onRetryPay();
        onPayRetry();
    }

    default void onPayTicketFailed() {
        // A failed ticket query asks the screen to retry later.
        onRetryLater();
    }

    default void onWatchFace(WatchFaceData watchFaceData) {
        // The loaded WatchFaceData goes to onWatchFaceLoaded.
        onWatchFaceLoaded(watchFaceData);
    }

    default void onDial(DialBean dialBean) {
        // The DialBean goes to onDialBought.
        onDialBought(dialBean);
    }

    default void onDialFailed() {
        // A failed dial lookup is shown as an empty dial list.
        onDialListEmpty();
    }

    default void onDownloadSuccess(String text) {
        // The downloaded text is passed as the path to onPushStart(String), so a finished download
        // starts the push.
        onPushStart(text);
    }
}
