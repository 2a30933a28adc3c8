// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

public interface CRPDevicePeriodTimeCallback {
    void onPeriodTime(int i, CRPPeriodTimeInfo crpPeriodTimeInfo);
}
