// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPStepChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

public interface CRPStepChangeListener {
    void onHistoryStepChange(CRPHistoryDay day, CRPStepInfo stepInfo);

    void onStepChange(CRPStepInfo crpStepInfo);
}
