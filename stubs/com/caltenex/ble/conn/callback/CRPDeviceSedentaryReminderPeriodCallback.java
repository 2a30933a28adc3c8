// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;

public interface CRPDeviceSedentaryReminderPeriodCallback {
    void onSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo info);
}
