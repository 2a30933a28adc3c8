/*
 * Builds one frame for opcode -8 with a null payload.
 */
package com.caltenex.command;

public class ResetCommand {

    private ResetCommand() {
    }

    public static byte[] resetDevice() {
        return (CommandCodec.encode(-8, null));
    }
}
