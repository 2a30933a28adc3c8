// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback (not served)
package com.caltenex.ble.conn.callback;

public interface CRPDeviceTimingMeasureHeartRateCallback {
    void onTimingMeasure(int measureInterval);
}
