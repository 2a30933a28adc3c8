package contract;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import presenter.BasePresenter2;

public interface PayPresenter extends BasePresenter2 {
    void queryPayStatus(String dialCode);

    void createPayClassOrder(PayClassOrderRequest request);

    void checkToken(long time, String deviceMac, int payType, String productId);

    void downloadDial(String url);

    void queryPayState(String uid, int dialfaceCode);

    void reportCoupon(int couponId);

    void queryWatchFace(int productId);

    void queryDialfacePay(int keyword, int pageNum);

    void onWxPayProgress(long payOrderId, long userId, String payStatus);
}
