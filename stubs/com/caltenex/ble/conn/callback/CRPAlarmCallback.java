// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPAlarmCallback (not served)
package com.caltenex.ble.conn.callback;

import java.util.List;

public interface CRPAlarmCallback {
    void onAlarmList(List list);

    void onNewAlarmList(List list);
}
