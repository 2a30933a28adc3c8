/*
 * Builds two empty-payload frames, one for opcode -121 and one for opcode 119. Neither payload
 * contains a MODE_ constant.
 */
package com.caltenex.command;

public class PowerCommand {
    public static final byte MODE_LOW = (byte) 0;
    public static final byte MODE_MEDIUM = (byte) 1;
    public static final byte MODE_HIGH = (byte) 2;

    private PowerCommand() {
    }

    public static byte[] queryPower() {
        return (CommandCodec.encode(-121, new byte[0]));
    }

    public static byte[] setPower(byte type, boolean isOn) {
        return (CommandCodec.encode(119, new byte[0]));
    }
}
