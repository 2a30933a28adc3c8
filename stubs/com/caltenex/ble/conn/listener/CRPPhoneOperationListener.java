// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPPhoneOperationListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPPhoneOperationListener {
    void onOperationChange(int operationState);
}
