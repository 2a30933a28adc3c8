// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPTrainingChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.bean.CRPTrainingRealtimeInfo;

import java.util.List;

public interface CRPTrainingChangeListener {
    void onHistoryTrainingChange(List<CRPHistoryTrainingInfo> list);

    void onTrainingChange(CRPTrainingInfo crpTrainingInfo);

    void onRealtimeTrainingChange(CRPTrainingRealtimeInfo crpTrainingRealtimeInfo);
}
