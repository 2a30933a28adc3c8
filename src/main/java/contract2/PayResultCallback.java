package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import mvp.BaseView;

/**
 * Many callbacks take no arguments. An implementer must still provide every one.
 */
public interface PayResultCallback extends BaseView {
    void onPayError(String msg);

    void onPayCancelled();

    void onPayPending();

    void onPayInProgress();

    void onPayTimeout();

    void onPayRetry();

    void onPayStatus(int status);

    void onWatchFaceBought(WatchFaceData data);

    void onVipStart();

    void onVipError(String msg);

    void onVipEnd();

    void onPayClosed();

    void onPayStarted();

    /**
     * Same shape as SportMusicCallback.onMusicOrder(int, VipOrderResult), under a different name.
     */
    void onVipOrder(int position, VipOrderResult result);

    void onVipSuccess();

    void onVipFailed();

    /**
     * total comes before count here, the reverse of
     * WatchFaceManageView.onWatchFaceProgress(current, total).
     */
    void onVipProgress(int total, int count);

    void onVipCancelled();

    void onPayFinished();

    void onPayTicket(PayTicketResponse resp);

    void onAliPay(AliPayInfo info);

    void onWxPay(WXPayInfo info);

    /**
     * Same signature as SportMusicCallback.onPayState, so one method serves a class implementing
     * both.
     */
    void onPayState(PayState state);

    /**
     * Same signature as DialfaceView.onDialBought.
     */
    void onDialBought(DialBean dial);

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
}
