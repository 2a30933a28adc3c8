/*
 * Builds two frames: a query for opcode -120 with a null payload and a frame for opcode 120 with
 * an empty payload.
 */
package com.caltenex.command;

public class MiscQueryCommand {

    private MiscQueryCommand() {
    }

    public static byte[] queryMisc() {
        return CommandCodec.encode(-120, null);
    }

    public static byte[] setMisc(boolean isOn) {
        return CommandCodec.encode(120, new byte[0]);
    }
}
