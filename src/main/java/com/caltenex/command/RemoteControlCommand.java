/*
 * Builds frames for opcode 127: a null payload to query, and one byte (an int cut to 8 bits) to
 * set.
 */
package com.caltenex.command;

public class RemoteControlCommand {
    private RemoteControlCommand() {
    }

    public static byte[] queryRemote() {
        return (CommandCodec.encode(127, null));
    }

    public static byte[] setRemote(int value) {
        return (CommandCodec.encode(127, new byte[]{(byte) value}));
    }
}
