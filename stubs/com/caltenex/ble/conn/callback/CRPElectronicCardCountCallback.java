// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPElectronicCardCountCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;

public interface CRPElectronicCardCountCallback {
    void onElectronicCardCount(CRPElectronicCardCountInfo crpElectronicCardCountInfo);
}
