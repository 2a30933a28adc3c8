/*
 * Builds command frames for opcodes -91 and -107. Each method packs a small payload whose first
 * byte is a subcommand and hands it to CommandCodec.encode. The class keeps no state and cannot be
 * instantiated.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class AlarmCommand {
    private AlarmCommand() {
    }

    public static byte[] queryAlarm() {
        byte[] bytes = new byte[]{1};
        return (CommandCodec.encode(-91, bytes));
    }

    public static byte[] buildAlarm(int alarmId) {
        return (CommandCodec.encode(-107, new byte[]{2, (byte) alarmId}));
    }

    public static byte[] buildAlarmIndex(int index) {
        return (CommandCodec.encode(-107, new byte[]{1, (byte) index}));
    }

    public static byte[] buildAlarmTime(int alarmId, int offset) {
        byte[] offsetBytes = ByteUtils.toShortBytes(offset);
        // Uses the same {2, id} prefix as buildAlarm and then adds the two bytes from toShortBytes
        // in reverse order, index 1 before index 0.
        return (CommandCodec.encode(-107, new byte[]{2, (byte) alarmId, offsetBytes[1], offsetBytes[0]}));
    }

    public static byte[] setAlarmEnabled(boolean enable) {
        // Enabling sends 0 and disabling sends -1 (0xFF).
        byte enableValue = enable ? (byte) 0 : (byte) -1;
        return (CommandCodec.encode(-107, new byte[]{4, enableValue}));
    }
}
