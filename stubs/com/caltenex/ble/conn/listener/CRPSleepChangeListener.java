// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPSleepChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

import java.util.List;

public interface CRPSleepChangeListener {
    void onSleepChange(CRPSleepInfo crpSleepInfo);

    void onHistoryNapSleepChange(CRPHistoryDay crpHistoryDay, List list);

    void onHistorySleepChange(CRPHistoryDay crpHistoryDayz, CRPSleepInfo crpSleepInfo);
}
