/*
 * Builds a query frame for opcode -121 and a settings frame for opcode 119; both start with marker
 * 3.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPHandWashingPeriodInfo;

public class HandWashingCommand {
    public static final byte TYPE_HAND_WASHING = (byte) 3;
    public static final byte SUB_ON = (byte) 1;
    public static final byte SUB_OFF = (byte) 0;

    private HandWashingCommand() {
    }

    public static byte[] queryHandWashing() {
        byte[] bytes = new byte[]{TYPE_HAND_WASHING};
        return (CommandCodec.encode(-121, bytes));
    }

    public static byte[] setHandWashing(CRPHandWashingPeriodInfo handWashingInfo) {
        // The six bytes are marker, on/off flag, start hour, start minute, count and period, with
        // each int cut to its low 8 bits. A null info throws NullPointerException.
        byte[] bytes = new byte[6];
        bytes[0] = TYPE_HAND_WASHING;
        bytes[1] = handWashingInfo.isEnable() ? SUB_ON : SUB_OFF;
        bytes[2] = (byte) handWashingInfo.getStartHour();
        bytes[3] = (byte) handWashingInfo.getStartMinute();
        bytes[4] = (byte) handWashingInfo.getCount();
        bytes[5] = (byte) handWashingInfo.getPeriod();
        return (CommandCodec.encode(119, bytes));
    }
}
