/*
 * Builds frames for opcodes -114, 59, 63 and 126. Most opcode 59 frames carry a marker byte (3 or
 * 4), and sub queries add a selector after it.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.type.CRPTempTimeType;
import com.caltenex.util.TimeUtils;

public class TemperatureCommand {
    public static final byte TYPE_TEMP = (byte) 3;
    public static final byte SUB_TEMP_QUERY = (byte) 0;
    public static final byte SUB_TEMP_MAX = (byte) 19;

    private TemperatureCommand() {
    }

    public static byte[] queryTemperature() {
        return (CommandCodec.encode(-114, new byte[]{TYPE_TEMP}));
    }

    public static byte[] queryTemperatureList() {
        return (CommandCodec.encode(59, new byte[]{TYPE_TEMP}));
    }

    public static byte[] buildTemperatureSub(byte sub) {
        byte[] bytes = new byte[]{4, sub};
        // Marker 4 comes first, then the sub selector, so sub 2 gives {4, 2}.
        return (CommandCodec.encode(59, bytes));
    }

    public static byte[] queryTemperatureStatus(boolean enable) {
        // Same opcode and empty payload as resetTemperature.
        return (CommandCodec.encode(59, new byte[0]));
    }

    public static byte[] resetTemperature(boolean enable) {
        return (CommandCodec.encode(59, new byte[0]));
    }

    public static byte[] buildTemperatureLevel(int level) {
        // The level is cut to its low 8 bits.
        return (CommandCodec.encode(63, new byte[]{(byte) level}));
    }

    public static byte[] queryTemperatureByTime(CRPTempTimeType type) {
        // Yesterday's data is split into a morning and an afternoon part
        byte level = type == CRPTempTimeType.YESTERDAY ? (byte) (TimeUtils.getCurrentHour() >= 12 ? 2 : 1) : 0;
        // The selector is 0 for any type other than yesterday. For yesterday it is 2 when the
        // current hour is 12 or later and 1 before that, so at hour 9 the frame carries {4, 1}.
        return buildTemperatureSub(level);
    }

    public static byte[] setTemperature(boolean enable) {
        return (CommandCodec.encode(126, new byte[0]));
    }
}
