/*
 * Builds a one-byte frame for opcode 51 and a two-byte settings frame for opcode -74.
 */
package com.caltenex.command;

public class StatusCommand {
    public static final byte STATUS_OFF = (byte) 0;
    public static final byte STATUS_MAX = (byte) 2;

    private StatusCommand() {
    }

    public static byte[] buildStatus(byte status) {
        // Values above 2 give null. Negative bytes pass the check and are sent.
        if (status > STATUS_MAX) {
            return null;
        }
        byte[] bytes = new byte[]{status};
        return (CommandCodec.encode(51, bytes));
    }

    public static byte[] buildStatusSetting(byte status) {
        // The settings payload is a leading 0 followed by the status byte.
        byte[] bytes = new byte[]{0, status};
        return (CommandCodec.encode(-74, bytes));
    }
}
