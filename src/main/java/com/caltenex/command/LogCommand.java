/*
 * Builds a query for opcode -116 with no payload and a one-byte settings frame for opcode 124.
 */
package com.caltenex.command;

public class LogCommand {

    private LogCommand() {
    }

    public static byte[] queryLog() {
        return (CommandCodec.encode(-116, null));
    }

    public static byte[] setLog(byte value) {
        return (CommandCodec.encode(124, new byte[]{value}));
    }
}
