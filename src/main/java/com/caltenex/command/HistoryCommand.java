/*
 * Builds history frames for opcodes -72, 50, 51, -74 and -68. Each payload starts with one of the
 * SUB_TYPE_ constants or with a day code.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.type.CRPHistoryDay;

public class HistoryCommand {
    public static final byte SUB_TYPE_COUNT = (byte) 1;
    public static final byte SUB_TYPE_SUMMARY = (byte) 2;
    public static final byte SUB_TYPE_DETAIL = (byte) 3;

    public static final byte DAY_TODAY = (byte) 1;
    /**
     * These day codes are what buildDayHistory sends; they differ from the CRPHistoryDay values
     * the caller passes in.
     */
    private static final byte DAY_YESTERDAY = (byte) 3;
    private static final byte DAY_BEFORE_YESTERDAY = (byte) 4;

    private HistoryCommand() {
    }

    public static byte[] queryHistoryDays() {
        byte[] bytes = {SUB_TYPE_DETAIL};
        return (CommandCodec.encode(-72, bytes));
    }

    public static byte[] queryHistory() {
        return (CommandCodec.encode(50, null));
    }

    public static byte[] buildDayHistory(byte day) {
        // A day value above THE_DAY_BEFORE_YESTERDAY's value is rejected with null.
        if (day > CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY.getValue()) {
            return null;
        }
        // Any accepted day other than the day before yesterday, today included, maps to
        // DAY_YESTERDAY (3).
        byte[] data = new byte[]{day == CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY.getValue() ? DAY_BEFORE_YESTERDAY : DAY_YESTERDAY};
        return (CommandCodec.encode(51, data));
    }

    public static byte[] setHistoryType(byte type) {
        return (CommandCodec.encode(-74, new byte[]{SUB_TYPE_COUNT, type}));
    }

    public static byte[] setHistoryRange(byte type, byte range) {
        return (CommandCodec.encode(-72, new byte[]{SUB_TYPE_SUMMARY, type, range}));
    }

    public static byte[] buildHistoryRequest(CRPHistoryDay type) {
        // Today sends two bytes. Any other day inserts an extra SUB_TYPE_COUNT, so a day value of
        // 2 gives {1, 1, 2}.
        byte[] data = {SUB_TYPE_COUNT, (byte) type.getValue()};
        if (type != CRPHistoryDay.TODAY) {
            data = new byte[]{SUB_TYPE_COUNT, SUB_TYPE_COUNT, (byte) type.getValue()};
        }
        return (CommandCodec.encode(-68, data));
    }

}
