// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPContactConfigCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPContactConfigInfo;

public interface CRPContactConfigCallback {
    void onContactConfig(CRPContactConfigInfo crpContactConfigInfo);
}
