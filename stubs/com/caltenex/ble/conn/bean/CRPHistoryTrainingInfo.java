// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPHistoryTrainingInfo {
    private int id;

    public int getId() {
        return id;
    }
}
