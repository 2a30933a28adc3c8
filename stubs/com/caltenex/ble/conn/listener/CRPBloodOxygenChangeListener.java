// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;

import java.util.List;

public interface CRPBloodOxygenChangeListener {
    void onBloodOxygen(int bo);

    void onContinueBloodOxygen(CRPBloodOxygenInfo crpBloodOxygenInfo);

    void onContinueState(boolean b);

    void onHistoryBloodOxygen(List list);

    void onTimingMeasure(int i);
}
