// Stand-in for the watch SDK's type com.caltenex.ble.conn.type.CRPCustomKeyType (not served)
package com.caltenex.ble.conn.type;

public enum CRPCustomKeyType {
    KEY_STEPS((byte) 0), KEY_STOPWATCH((byte) 1);

    private final byte value;

    CRPCustomKeyType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
