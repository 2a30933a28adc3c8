package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;

/**
 * Several requests repeat the parameter lists of matching VipPayApi calls.
 */
public interface VipPayView extends HealthDataView {
    void loadVipConfigs(int type);
    void createVipOrder(VipOrderRequest vipOrderRequest);
    void queryPayResult(String outTradeNo);
    void queryPayState(String outTradeNo, int payType);
    void createClassOrder(PayClassOrderRequest payClassOrderRequest);
    void loadTickets(int page, int pageSize, Integer sort, Integer type);
    void createVipRenewOrder(VipOrderRequest vipOrderRequest);
    void loadGameOrders(int page, int pageSize);
    /**
     * This is the only member here that returns a value instead of void.
     */
    DeviceAdapterData loadDeviceAdapter();
    void loadDialface(int count, int pageIndex);
    void loadVipTotal(int number, int devicePlan);
}
