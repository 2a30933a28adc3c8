/*
 * Network calls, as an RxModel, for buying and installing dials. They cover pay info and pay
 * status, order creation and state sync, two pairs of channel-specific pay-order creation, dial
 * lookups and install reports. Every call returns a Flowable: most wrap a typed BaseEntity, and
 * insertWatchFace emits a bare Boolean. Many take json-named Strings followed by positional ints
 * and longs, so the order at each call site is all that ties a value to its meaning.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayStatus;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Dial payment, order and install calls; each emits what its subscriber in DialPayPresenter reads.
 */
public interface DialfacePayApi extends RxModel {
    /**
     * Two longs sit between an int pair and the trailing String, so swapping the longs still
     * compiles.
     */
    Flowable<BaseEntity<PayTicketResponse>> queryPayInfo(String json, int id, int page, long size, long start, String json2);

    Flowable<BaseEntity<PayStatus>> queryPayStatus(String json, String page);

    Flowable<BaseEntity<WatchFaceData>> queryDialface2(int id);

    Flowable<BaseEntity<PayState>> syncStateNew2(String json, int id);

    Flowable<BaseEntity<PayClass>> addOrderNew2(PayClassOrderRequest req);

    /**
     * Same parameter shape as payWXCreateWithTradeNo, so only the method name tells the two apart.
     */
    Flowable<BaseEntity<AliPayInfo>> payAliCreateWithTradeNo(String json, int page, int size, long start, long end, String json2, String json3);

    Flowable<BaseEntity> themeSkinInstallUpload2(int id);

    /**
     * Three leading ints come before the data, and any two of them can be swapped without a
     * compile error.
     */
    Flowable<Boolean> insertWatchFace(int id1, int id2, int page, WatchFaceData data);

    /**
     * Emits BaseEntity<Boolean>, unlike themeSkinInstallUpload2, whose BaseEntity is untyped.
     */
    Flowable<BaseEntity<Boolean>> dialInstallSucceedUpload2(String json, int page, int size, long amount, String json2);

    Flowable<BaseEntity<DialBean>> queryDialfacePay2(String json, int page, int size, int l1, int l2);

    /**
     * payAliCreate2 and payWXCreate2 share this exact parameter list.
     */
    Flowable<BaseEntity<AliPayInfo>> payAliCreate2(String json, int page, int size, long amount, long size2, String json2);

    Flowable<BaseEntity<WXPayInfo>> payWXCreateWithTradeNo(String json, int page, int size, long l1, long l2, String json2, String json3);

    Flowable<BaseEntity<WXPayInfo>> payWXCreate2(String json, int page, int size, long amount, long size2, String json2);
}
