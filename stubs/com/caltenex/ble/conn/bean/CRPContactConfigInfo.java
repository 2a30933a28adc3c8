// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPContactConfigInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPContactConfigInfo {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
