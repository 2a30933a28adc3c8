/*
 * Holds one outgoing byte buffer with two flags, isNeedCheck and isFirst, as a plain mutable
 * value. The constructor or the setters fill it, and the getters read it back without any checks.
 */
package com.cylalia.lib_core.bean.dial;

import java.util.Arrays;

public class RtkDialSendData {
    private boolean isNeedCheck;
    private boolean isFirst;
    private byte[] buffer;

    public byte[] getBuffer() {
        return buffer;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    /**
     * The array is stored by reference, so later writes to the caller's array show through
     * getBuffer and toString.
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setNeedCheck(boolean needCheck) {
        isNeedCheck = needCheck;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, or prints null when no buffer has been set.
        return "RtkDialSendData{" +
                "isNeedCheck=" + isNeedCheck +
                ", isFirst=" + isFirst +
                ", buffer=" + Arrays.toString(buffer) +
                '}';
    }

    public RtkDialSendData(boolean isNeedCheck, boolean isFirst, byte[] buffer) {
        this.isNeedCheck = isNeedCheck;
        this.isFirst = isFirst;
        this.buffer = buffer;
    }

    public RtkDialSendData() {
    }
}
