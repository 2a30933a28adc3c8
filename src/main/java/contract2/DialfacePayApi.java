package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * All methods return raw Flowables, so subscribers cast the emitted items themselves.
 */
public interface DialfacePayApi extends RxModel {
    /**
     * Adjacent ints and adjacent longs can be swapped without a compile error. Keep the argument
     * order exact.
     */
    Flowable queryPayInfo(String json, int id, int page, long size, long start, String json2);

    Flowable queryPayStatus(String json, String page);

    Flowable queryDialface2(int id);

    Flowable syncStateNew2(String json, int id);

    Flowable addOrderNew2(PayClassOrderRequest req);

    /**
     * Same parameter shape as payWXCreateWithTradeNo, so only the method name tells the two apart.
     */
    Flowable payAliCreateWithTradeNo(String json, int page, int size, long start, long end, String json2, String json3);

    Flowable themeSkinInstallUpload2(int id);

    Flowable insertWatchFace(int id1, int id2, int page, WatchFaceData data);

    Flowable dialInstallSucceedUpload2(String json, int page, int size, long amount, String json2);

    /**
     * Identical signature to DialfaceQueryApi.queryDialfacePay2. A class implementing both needs
     * only one method for the two.
     */
    Flowable queryDialfacePay2(String json, int page, int size, int l1, int l2);

    /**
     * payAliCreate2 and payWXCreate2 share this exact parameter list.
     */
    Flowable payAliCreate2(String json, int page, int size, long amount, long size2, String json2);

    Flowable payWXCreateWithTradeNo(String json, int page, int size, long l1, long l2, String json2, String json3);

    Flowable payWXCreate2(String json, int page, int size, long amount, long size2, String json2);
}
