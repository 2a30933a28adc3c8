/*
 * Wraps one caller-supplied byte as the whole payload of command 0x7B.
 */
package com.caltenex.command;

public class SimpleCommands {

    private SimpleCommands() {
    }

    public static byte[] buildSimpleCommand(byte commandType) {
        return CommandCodec.encode(0x7B, new byte[]{commandType});
    }
}
