// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPWorldClockListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPSupportWorldClockInfo;
import com.caltenex.ble.conn.bean.CRPWorldClockInfo;

public interface CRPWorldClockListener {
    void onWorldClock(CRPWorldClockInfo crpWorldClockInfo);

    void onSupportWorldClock(CRPSupportWorldClockInfo crpSupportWorldClockInfo);
}
