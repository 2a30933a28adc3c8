// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPTrainingDayInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPTrainingDayInfo {
    private boolean enable;
    private byte trainingDays;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getTrainingDays() {
        return trainingDays;
    }

    public void setTrainingDays(byte trainingDays) {
        this.trainingDays = trainingDays;
    }
}
