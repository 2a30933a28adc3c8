/*
 * Builds frames for opcode 119 whose payload starts with TYPE_EXTENDED (4) followed by the
 * caller's bytes, plus one empty-payload frame for opcode -121. The variants differ in what
 * follows the copied bytes: nothing, a trailing flag, or an enable byte and a time field in a
 * fixed 12-byte layout.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class ExtendedCommand {

    /**
     * The most caller bytes buildTimedPayload copies, filling indices 1 through 6.
     */
    private static final int PAYLOAD_HEADER_LENGTH = 6;

    public static final byte TYPE_EXTENDED = (byte) 4;

    private ExtendedCommand() {
    }

    public static byte[] buildToggle(boolean isOn) {
        return (CommandCodec.encode(-121, new byte[0]));
    }

    public static byte[] buildFlaggedPayload(boolean isOn, byte[] payload) {
        // The two extra bytes are the leading type marker and the trailing flag. A null payload
        // throws NullPointerException.
        byte[] data = new byte[(payload.length + 2)];
        data[0] = TYPE_EXTENDED;
        System.arraycopy(payload, 0, data, 1, payload.length);
        // On maps to 0 and off maps to 1.
        byte flag = isOn ? (byte) 0 : (byte) 1;
        data[data.length - 1] = flag;
        return (CommandCodec.encode(119, data));
    }

    public static byte[] buildPayload(byte[] payload) {
        byte[] bytes = new byte[(payload.length + 1)];
        bytes[0] = TYPE_EXTENDED;
        System.arraycopy(payload, 0, bytes, 1, payload.length);
        return (CommandCodec.encode(119, bytes));
    }

    public static byte[] buildTimedPayload(byte[] payload, boolean enable, int timeSecond) {
        byte[] bytes = new byte[12];
        bytes[0] = TYPE_EXTENDED;
        // Copies at most six bytes. A shorter payload leaves the remaining header bytes zero, and
        // a longer one is cut.
        System.arraycopy(payload, 0, bytes, 1, payload.length < PAYLOAD_HEADER_LENGTH ? payload.length : PAYLOAD_HEADER_LENGTH);
        bytes[7] = enable ? (byte) 1 : (byte) 0;
        byte[] timeBytes = ByteUtils.longToShortBytes(timeSecond);
        // Time bytes start at index 8, so the 12-byte array has room for four of them.
        System.arraycopy(timeBytes, 0, bytes, 8, timeBytes.length);
        return (CommandCodec.encode(119, bytes));
    }
}
