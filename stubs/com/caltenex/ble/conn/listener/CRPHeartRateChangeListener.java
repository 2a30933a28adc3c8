// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPHeartRateChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import java.util.List;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int heartRate);

    void onMovementMeasureResult(List list);

    void onMeasureComplete(CRPHistoryDynamicRateType crpHistoryDynamicRateType, CRPHeartRateInfo crpHeartRateInfo);

    void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo);

    void onOnceMeasureComplete(int result);

    void onHistoryHeartRate(List list);
}
