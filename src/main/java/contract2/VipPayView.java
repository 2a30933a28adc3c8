/*
 * Extends HealthDataView with order, payment and dial face calls, many of whose parameter lists
 * match VipPayApi's queries, plus a device adapter load.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;

public interface VipPayView extends HealthDataView {
    void setOrderStatus(int status);
    void onVipOrderCreated(VipOrderRequest vipOrderRequest);
    void onPayResult(String out_trade);
    void onPayHistory(String userId, int page);
    void onClassOrderCreated(PayClassOrderRequest payClassOrderRequest);
    void onDialfaceList(int page, int pageSize, Integer sort, Integer type);
    void onVipRenewCreated(VipOrderRequest vipOrderRequest);
    void onDeviceStatus(int page, int pageSize);
    /**
     * Unlike VipPayApi.queryDeviceAdapter, takes no arguments and returns the bean directly.
     */
    DeviceAdapterData loadDeviceAdapter();
    void onRangeResult(int start, int end);
    void onPriceResult(int position, int vipTime);
}
