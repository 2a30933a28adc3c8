// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPCustomKeyInfo (not served)
package com.caltenex.ble.conn.bean;

import com.caltenex.ble.conn.type.CRPCustomKeyType;

public class CRPCustomKeyInfo {
    private CRPCustomKeyType keyType;
    private byte state;
    private byte goalType;
    private int goalValue;

    public CRPCustomKeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(CRPCustomKeyType keyType) {
        this.keyType = keyType;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getGoalType() {
        return goalType;
    }

    public void setGoalType(byte goalType) {
        this.goalType = goalType;
    }

    public int getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }
}
