// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPElectronicCardCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;

public interface CRPElectronicCardCallback {
    void onElectronicCard(CRPElectronicCardInfo crpElectronicCardInfo);
}
