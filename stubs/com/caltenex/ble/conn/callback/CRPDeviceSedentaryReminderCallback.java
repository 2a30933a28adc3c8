// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback (not served)
package com.caltenex.ble.conn.callback;

public interface CRPDeviceSedentaryReminderCallback {
    void onSedentaryReminder(boolean b);
}
