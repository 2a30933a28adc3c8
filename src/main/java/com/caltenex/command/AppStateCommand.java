/*
 * Builds one fixed query frame: opcode -70 with the one-byte payload STATE_ACTIVE (1).
 */
package com.caltenex.command;

public class AppStateCommand {
    public static final byte STATE_ACTIVE = (byte) 1;

    private AppStateCommand() {
    }

    public static byte[] queryAppState() {
        return (CommandCodec.encode(-70, new byte[]{STATE_ACTIVE}));
    }
}
