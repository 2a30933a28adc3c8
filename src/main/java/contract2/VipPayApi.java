/*
 * Payment, order and dial face queries returning untyped Flowables, plus one direct
 * DeviceAdapterData lookup by device plan and type.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;

import io.reactivex.Flowable;

public interface VipPayApi extends HealthDataApi {
    DeviceAdapterData queryDeviceAdapter(int devicePlan, int type);
    Flowable queryOrderStatus(int status);
    Flowable createVipOrder(VipOrderRequest vipOrderRequest);
    Flowable queryPayResult(String out_trade);
    Flowable queryPayHistory(String userId, int page);
    Flowable createClassOrder(PayClassOrderRequest payClassOrderRequest);
    /**
     * sort and type are boxed Integers, so null compiles; page and pageSize are plain ints.
     */
    Flowable queryDialfaceList(int page, int pageSize, Integer sort, Integer type);
    /**
     * width is a boxed Integer, but height is a plain int.
     */
    Flowable queryDialfacePageList(String name, Integer sort, Integer width, int height, int type);
    Flowable createVipRenewOrder(VipOrderRequest vipOrderRequest);
    Flowable queryPayPrice(int position, int vipTime);
    /**
     * Five positional arguments, four of them ints, so their order is unchecked.
     */
    Flowable queryDialfacePay2(String userId, int page, int pageSize, int installOnly, int mode);
}
