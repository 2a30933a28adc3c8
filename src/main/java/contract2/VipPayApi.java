package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;

import io.reactivex.Flowable;

/**
 * Server calls return Flowable streams, while queryDeviceAdapter returns its result directly.
 */
public interface VipPayApi extends HealthDataApi {
    DeviceAdapterData queryDeviceAdapter(int devicePlan, int type);
    Flowable queryVipConfigs(int type);
    Flowable createVipOrder(VipOrderRequest vipOrderRequest);
    Flowable queryPayResult(String outTradeNo);
    Flowable queryPayState(String outTradeNo, int payType);
    Flowable createClassOrder(PayClassOrderRequest payClassOrderRequest);
    /**
     * sort and type are boxed, so a null argument compiles here.
     */
    Flowable queryTickets(int page, int pageSize, Integer sort, Integer type);
    /**
     * firmwareCode and deviceType are Integer and accept null; page and pageSize are primitive and cannot.
     */
    Flowable queryGameOrders(String token, Integer firmwareCode, Integer deviceType, int page, int pageSize);
    Flowable createVipRenewOrder(VipOrderRequest vipOrderRequest);
    Flowable queryVipTotal(int number, int devicePlan);
    Flowable queryDialfacePay2(String userId, int page, int pageSize, int installOnly, int mode);
}
