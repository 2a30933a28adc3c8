// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPFindPhoneListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPFindPhoneListener {
    void onFindPhone();

    void onFindPhoneComplete();
}
