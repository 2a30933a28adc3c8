// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;

import java.util.List;

public interface CRPBloodPressureChangeListener {
    void onBloodPressureChange(int systolic, int diastolic);

    void onContinueBloodPressure(CRPBloodPressureInfo crpBloodPressureInfo);

    void onContinueState(boolean b);

    void onHistoryBloodPressure(List list);
}
