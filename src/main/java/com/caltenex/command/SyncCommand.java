/*
 * Builds a query for opcode 43 with a null payload and a one-byte frame for opcode 27 from an int
 * cut to 8 bits.
 */
package com.caltenex.command;

public class SyncCommand {
    public static byte[] querySync() {
        return (CommandCodec.encode(43, null));
    }

    public static byte[] setSync(int value) {
        return (CommandCodec.encode(27, new byte[]{(byte) value}));
    }

    private SyncCommand() {
    }
}
