/*
 * Builds a payload-free query under code 0x66 and a setter that sends [0x0E] under code 0x53.
 */
package com.caltenex.command;

public class MiscCommands {

    public static final byte DEVICE_CMD_MISC = 0x0E;

    private MiscCommands() {
    }

    public static byte[] queryMisc() {
        return CommandCodec.encode(0x66, null);
    }

    public static byte[] setMisc() {
        return CommandCodec.encode(0x53, new byte[]{DEVICE_CMD_MISC});
    }

}
