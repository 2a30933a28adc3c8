/*
 * Builds frames that all go to opcode -71. Three methods send an empty payload and two send a
 * three-byte payload.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.type.CRPHistoryDay;

public class ReminderCommand {
    private static final byte TYPE_REMINDER = (byte) 0xa;
    public static final byte REMINDER_MAX = (byte) 26;
    public static final byte SUB_OFF = (byte) 0;
    public static final byte SUB_ON = (byte) 1;
    public static final byte SUB_QUERY = (byte) 2;
    public static final byte SUB_ADD = (byte) 3;

    private ReminderCommand() {
    }

    public static byte[] queryReminder() {
        return (CommandCodec.encode(-71, new byte[0]));
    }

    public static byte[] queryReminderList() {
        return (CommandCodec.encode(-71, new byte[0]));
    }

    public static byte[] buildReminderDay(CRPHistoryDay day) {
        // The payload is REMINDER_MAX (26), SUB_ADD (3) and the day value, so a day value of 2
        // gives {26, 3, 2}.
        byte[] bytes = {REMINDER_MAX, SUB_ADD, (byte) day.getValue()};
        return (CommandCodec.encode(-71, bytes));
    }

    public static byte[] setReminderTime(boolean enable) {
        // Enable maps to 0 and disable to -1. The payload starts with TYPE_REMINDER (10) and
        // SUB_OFF (0).
        byte dayValue = enable ? (byte) 0 : (byte) -1;
        return (CommandCodec.encode(-71, new byte[]{TYPE_REMINDER, SUB_OFF, dayValue}));
    }

    public static byte[] setReminderEnabled(boolean enable) {
        return (CommandCodec.encode(-71, new byte[0]));
    }
}
