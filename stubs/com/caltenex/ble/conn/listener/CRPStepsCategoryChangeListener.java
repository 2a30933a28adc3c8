// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPStepsCategoryChangeListener (not served)
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;

public interface CRPStepsCategoryChangeListener {
    void onStepsCategoryChange(CRPStepsCategoryInfo crpStepsCategoryInfo);
}
