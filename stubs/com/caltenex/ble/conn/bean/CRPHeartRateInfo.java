// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPHeartRateInfo (not served)
package com.caltenex.ble.conn.bean;

import com.caltenex.ble.conn.type.CRPHistoryDay;

public class CRPHeartRateInfo {
    private CRPHistoryDay historyDay;

    public CRPHistoryDay getHistoryDay() {
        return historyDay;
    }

    public void setHistoryDay(CRPHistoryDay historyDay) {
        this.historyDay = historyDay;
    }
}
