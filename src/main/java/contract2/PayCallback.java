/*
 * Payment requests and events on a BasePresenter2, every one an empty default so an implementer
 * overrides only the ones it handles. Most take ids and amounts as longs in a fixed order, and
 * because the types match, a call with the id and amount swapped still compiles.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import presenter.BasePresenter2;

public interface PayCallback extends BasePresenter2 {
    default void onPayStart(long id, long amount) {
    }

    default void onPayProgress(long id, long amount, String channel) {
    }

    default void onPayCancel(long id, long amount) {
    }

    default void onWatchFacePaid(WatchFaceData data) {
    }

    default void onPayFailed(String msg) {
    }

    default void onPayStatusChanged(int status) {
    }

    default void onPayResult(String id, int code) {
    }

    default void onPayMessage(String msg) {
    }

    default void onClassOrder(PayClassOrderRequest req) {
    }

    default void onPayFinish(long id, long amount, String channel) {
    }

    default void onPayTypeSelected(int position) {
    }

    /**
     * Mixed long, String, int and String parameters; the two Strings can be swapped without a
     * compile error.
     */
    default void onPaySubmitted(long id, String json, int type, String value) {
    }

    default void onPayResultCode(int code1, int code2) {
    }

    default void onPayDone(long id, long amount) {
    }

    // The callbacks DialPayPresenter implement under these names.
    default void queryPayStatus(String dialCode) {
    }

    default void createPayClassOrder(PayClassOrderRequest request) {
    }

    /**
     * deviceMac and productId are both String, so swapping them still compiles.
     */
    default void checkToken(long time, String deviceMac, int payType, String productId) {
    }

    default void downloadDial(String url) {
    }

    default void queryPayState(String uid, int dialfaceCode) {
    }

    default void reportCoupon(int couponId) {
    }

    default void queryWatchFace(int productId) {
    }

    default void queryDialfacePay(int keyword, int pageNum) {
    }

    default void onWxPayProgress(long payOrderId, long userId, String payStatus) {
    }
}
