/*
 * Builds a query for opcode -84 with a null payload and a frame for opcode -100 with an empty
 * payload.
 */
package com.caltenex.command;

public class SwitchCommand {
    private SwitchCommand() {
    }

    public static byte[] querySwitch() {
        return (CommandCodec.encode(-84, null));
    }

    public static byte[] setSwitch(boolean enable) {
        return (CommandCodec.encode(-100, new byte[0]));
    }

}
